/* Stand-in for Realm, whose native database has no JVM build: it keeps the objects in memory for the life of the process (see README.md). */
package io.realm;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final Class<E> clazz;
    private final Map<String, String> conditions = new HashMap<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.put(fieldName, value);
        return this;
    }

    /** The stored objects of the class whose fields hold the values asked for. */
    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        for (Object stored : Realm.store.getOrDefault(clazz, Collections.emptyList())) {
            boolean matches = true;
            for (Map.Entry<String, String> condition : conditions.entrySet()) {
                matches &= Objects.equals(valueOf(stored, condition.getKey()), condition.getValue());
            }
            if (matches) results.add(clazz.cast(stored));
        }
        return results;
    }

    static Object valueOf(Object object, String fieldName) {
        try {
            // Only public fields are found, while Realm also queries private ones.
            return object.getClass().getField(fieldName).get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + object.getClass(), e);
        }
    }
}
