// Stand-in for Realm Java's io.realm.RealmQuery: Realm is an Android-only native library that
// can't load on the JVM under Robolectric. Filters the in-memory store by Java field name.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private static final Map<String, Field> fields = new ConcurrentHashMap<>();

    private final Realm.Store store;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return addEqual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return addEqual(fieldName, value);
    }

    private RealmQuery<E> addEqual(String fieldName, Object value) {
        conditions.add(object -> Objects.equals(fieldValue(object, fieldName), value));
        return this;
    }

    // An empty (or null) key matches every object; a null field matches no other key.
    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        conditions.add(object -> {
            if (value == null || value.isEmpty()) {
                return true;
            }
            Object fieldValue = fieldValue(object, fieldName);
            if (fieldValue == null) {
                return false;
            }
            if (casing == Case.INSENSITIVE) {
                return fieldValue.toString().toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
            }
            return fieldValue.toString().contains(value);
        });
        return this;
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    /**
     * Returns a list fixed when findAll runs, unlike Realm, whose RealmResults are live views that
     * update as the stored data changes.
     */
    public RealmResults<E> findAll() {
        List<E> matches = new ArrayList<>();
        for (E object : store.snapshot(clazz)) {
            if (matchesAll(object)) {
                matches.add(object);
            }
        }
        if (sortField != null) {
            sortList(matches, sortField, sortOrder);
        }
        return new RealmResults<>(matches);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private boolean matchesAll(Object object) {
        for (Predicate<Object> condition : conditions) {
            if (!condition.test(object)) {
                return false;
            }
        }
        return true;
    }

    // Stable sort on a Comparable field, nulls first in ascending order (last in descending).
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> void sortList(List<T> list, String fieldName, Sort sortOrder) {
        Comparator<Object> byValue = Comparator.nullsFirst((a, b) -> ((Comparable) a).compareTo(b));
        if (sortOrder == Sort.DESCENDING) {
            byValue = byValue.reversed();
        }
        Comparator<Object> order = byValue;
        list.sort((a, b) -> order.compare(fieldValue(a, fieldName), fieldValue(b, fieldName)));
    }

    static Object fieldValue(Object object, String fieldName) {
        Class<?> type = object.getClass();
        String key = type.getName() + "#" + fieldName;
        Field field = fields.get(key);
        if (field == null) {
            for (Class<?> c = type; c != null && field == null; c = c.getSuperclass()) {
                try {
                    field = c.getDeclaredField(fieldName);
                } catch (NoSuchFieldException ignored) {
                }
            }
            if (field == null) {
                throw new IllegalArgumentException("Invalid field name: '" + fieldName + "' in " + type.getSimpleName());
            }
            field.setAccessible(true);
            fields.put(key, field);
        }
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
