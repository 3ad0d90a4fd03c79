package bail.derembos.salivan.db;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.bail_derembos_salivan_db_ModRealmEntityRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class ModRealmEntity extends RealmObject implements bail_derembos_salivan_db_ModRealmEntityRealmProxyInterface {
    @PrimaryKey
    public String title;

    public ModRealmEntity() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$title("");
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
}
