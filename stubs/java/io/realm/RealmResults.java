// Stand-in for Realm Java's io.realm.RealmResults: Realm is an Android-only native library that
// can't load on the JVM under Robolectric. A snapshot list of the stored (live) objects.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final List<E> items;

    RealmResults(Collection<E> items) {
        // Copied once; Realm's own results update live.
        this.items = new ArrayList<>(items);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        List<E> sorted = new ArrayList<>(items);
        RealmQuery.sortList(sorted, fieldName, sortOrder);
        return new RealmResults<>(sorted);
    }
}
