/* Stand-in for Realm, whose native database has no JVM build: it keeps the objects in memory for the life of the process (see README.md). */
package io.realm;

public abstract class RealmObject {
}
