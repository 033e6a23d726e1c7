// Stand-in for Realm's RealmList: the list type of the stored beans' list fields; a plain (unmanaged) list.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
        super();
    }

    @SafeVarargs
    public RealmList(E... objects) {
        super(Arrays.asList(objects));
    }

    public boolean isManaged() {
        return false;
    }
}
