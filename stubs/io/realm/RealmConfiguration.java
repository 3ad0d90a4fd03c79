/* Stand-in for Realm, whose native database has no JVM build: it keeps the objects in memory for the life of the process (see README.md). */
package io.realm;

public class RealmConfiguration {

    public static class Builder {
        /**
         * The flag is ignored, so no thread checks follow.
         */
        public Builder allowQueriesOnUiThread(boolean allow) {
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allow) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
