// Stand-in for Realm Java's io.realm.RealmObject: Realm is an Android-only native library that
// can't load on the JVM under Robolectric. No instance fields, since models are Gson-serialized.
package io.realm;

/**
 * Has none of Realm's methods.
 */
public abstract class RealmObject {
}
