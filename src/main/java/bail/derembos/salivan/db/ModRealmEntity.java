/*
 * Realm record identified only by its title, the primary key.
 */
package bail.derembos.salivan.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class ModRealmEntity extends RealmObject {
    @PrimaryKey
    public String title = "";
}
