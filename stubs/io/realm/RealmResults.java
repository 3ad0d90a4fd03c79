/* Stand-in for Realm, whose native database has no JVM build: it keeps the objects in memory for the life of the process (see README.md). */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults() {
    }

    /** Removes these objects from the store. */
    public boolean deleteAllFromRealm() {
        // Unlike Realm, deleted objects stay in this list.
        for (E object : this) {
            List<Object> objects = Realm.store.get(object.getClass());
            objects.removeIf(stored -> stored == object);
        }
        return !isEmpty();
    }
}
