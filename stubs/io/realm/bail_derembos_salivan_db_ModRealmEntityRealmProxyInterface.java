/* Stand-in for the interface that Realm's annotation processor generates for ModRealmEntity (see README.md). */
package io.realm;

public interface bail_derembos_salivan_db_ModRealmEntityRealmProxyInterface {
    String realmGet$title();

    void realmSet$title(String title);
}
