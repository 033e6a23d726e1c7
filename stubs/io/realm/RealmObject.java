// Stand-in for Realm's RealmObject: base class of the app's stored beans (UserInfo, CarInfo). No Realm
// database is used here; the beans are plain objects.
package io.realm;

public abstract class RealmObject {

    /** Without a Realm every object is unmanaged and always valid. */
    public boolean isValid() {
        return true;
    }

    public boolean isManaged() {
        return false;
    }
}
