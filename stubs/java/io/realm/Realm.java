// Stand-in for Realm Java's io.realm.Realm: Realm is an Android-only native library that can't load
// on the JVM under Robolectric; this keeps an in-memory store per (files dir + configuration name),
// so each Robolectric test (fresh files dir) starts empty while instances within one app share it.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {
    static volatile String filesDir;
    private static volatile RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> stores = new HashMap<>();

    // Objects per class; access is synchronized on data. Write transactions are serialized on the store.
    static class Store {
        final Map<Class<?>, List<RealmObject>> data = new HashMap<>();

        <E> List<E> snapshot(Class<E> clazz) {
            synchronized (data) {
                List<RealmObject> list = data.get(clazz);
                List<E> copy = new ArrayList<>();
                if (list != null) {
                    for (RealmObject object : list) {
                        copy.add(clazz.cast(object));
                    }
                }
                return copy;
            }
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    private final Store store;

    private Realm(Store store) {
        this.store = store;
    }

    public static void init(Context context) {
        filesDir = context.getFilesDir().getAbsolutePath();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (stores) {
            Store store = stores.get(configuration.storeKey());
            if (store == null) {
                store = new Store();
                stores.put(configuration.storeKey(), store);
            }
            return new Realm(store);
        }
    }

    public static Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init and setDefaultConfiguration first");
        }
        return getInstance(defaultConfiguration);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            // No rollback here if execute throws, unlike Realm.
            transaction.execute(this);
        }
    }

    /**
     * Works outside a transaction here, while Realm throws.
     */
    public void delete(Class<? extends RealmObject> clazz) {
        synchronized (store.data) {
            store.data.remove(clazz);
        }
    }

    public void insert(Collection<? extends RealmObject> objects) {
        synchronized (store.data) {
            for (RealmObject object : objects) {
                // Stores the object itself; Realm's insert copies it.
                store.data.computeIfAbsent(object.getClass(), c -> new ArrayList<>()).add(object);
            }
        }
    }

    @Override
    public void close() {
    }
}
