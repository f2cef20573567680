// Stand-in for Realm Java's io.realm.RealmConfiguration: Realm is an Android-only native library
// that can't load on the JVM under Robolectric. Only the name (with the files dir taken at
// Realm.init) selects the in-memory store; the other options are accepted and ignored.
package io.realm;

public class RealmConfiguration {
    final String dir;
    final String name;

    private RealmConfiguration(String dir, String name) {
        this.dir = dir;
        this.name = name;
    }

    String storeKey() {
        return dir + "/" + name;
    }

    public static class Builder {
        /**
         * Unlike Realm, no throw before init; dir is then null.
         */
        private final String dir = Realm.filesDir;
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public Builder allowWritesOnUiThread(boolean allow) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(dir, name);
        }
    }
}
