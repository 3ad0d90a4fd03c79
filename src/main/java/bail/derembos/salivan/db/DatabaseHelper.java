/*
 * Keeps one shared Realm handle and uses it to list, upsert and delete ModRealmEntity records,
 * each keyed by title. Callers that go through getInstance share the Realm instance opened on the
 * first call.
 */
package bail.derembos.salivan.db;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class DatabaseHelper {
    private static DatabaseHelper databaseHelper;
    private Realm realm;

    public DatabaseHelper() {
        realm = Realm.getDefaultInstance();
    }

    public static DatabaseHelper getInstance() {
        if(databaseHelper == null) {
            databaseHelper = new DatabaseHelper();
            return databaseHelper;
        } else {
            return databaseHelper;
        }
    }

    public List<ModRealmEntity> getModRealmEntities() {
        return realm.where(ModRealmEntity.class).findAll();
    }

    public void addModRealmEntity(ModRealmEntity modRealmEntity) {
        // copyToRealmOrUpdate replaces a stored record with the same title instead of adding a
        // duplicate.
        realm.executeTransaction(realm1 -> {
            realm1.copyToRealmOrUpdate(modRealmEntity);
        });
    }

    public void deleteModRealmEntity(ModRealmEntity modRealmEntity) {
        // Title is the primary key, so this query matches at most one record.
        RealmResults<ModRealmEntity> results = realm
                .where(ModRealmEntity.class)
                .equalTo("title", modRealmEntity.title)
                .findAll();

        realm.executeTransaction(realm1 -> {
           results.deleteAllFromRealm();
        });
    }
}
