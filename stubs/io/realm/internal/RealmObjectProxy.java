// Stand-in for Realm's RealmObjectProxy: marks the generated managed subclasses of stored beans. No such
// proxies exist here, so beans never implement it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
