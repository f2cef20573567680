// Stand-in for Realm Java's io.realm.Sort: Realm is an Android-only native library that can't load
// on the JVM under Robolectric.
package io.realm;

public enum Sort {
    ASCENDING, DESCENDING
}
