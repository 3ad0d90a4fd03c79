/* Stand-in for Realm, whose native database has no JVM build: it keeps the objects in memory for the life of the process (see README.md). */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    /** The stored objects of each class. */
    static final Map<Class<?>, List<Object>> store = new HashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Starts the process's database, empty. */
    public static void init(Context context) {
        store.clear();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public void executeTransaction(Transaction transaction) {
        // A throw here keeps earlier changes, while Realm cancels the whole transaction.
        transaction.execute(this);
    }

    /** Inserts the object, or replaces the stored one whose @PrimaryKey field holds the same value. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        List<Object> objects = store.computeIfAbsent(object.getClass(), key -> new ArrayList<>());
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                Object key = RealmQuery.valueOf(object, field.getName());
                objects.removeIf(stored -> key.equals(RealmQuery.valueOf(stored, field.getName())));
            }
        }
        objects.add(object);
        return object;
    }
}
