// Pure-Java stand-in for ObjectBox (its native library is not served for Arm), written from this
// app's calls: runs its conditions over
// the stored columns each time it is used.
package io.objectbox;

import java.util.List;
import java.util.Map;

public class Query<T> {
    private final Box<T> box;
    private final List<Property<T>> properties;
    private final List<Object> values;

    Query(Box<T> box, List<Property<T>> properties, List<Object> values) {
        this.box = box;
        this.properties = properties;
        this.values = values;
    }

    boolean matches(Map<Integer, Object> row) {
        for (int i = 0; i < properties.size(); i++) {
            Object column = row.get(properties.get(i).id);
            Object value = values.get(i);
            boolean match = value instanceof Long
                    ? (column == null ? 0L : ((Number) column).longValue()) == (Long) value
                    : value != null && value.equals(column);
            if (!match) {
                return false;
            }
        }
        return true;
    }

    public List<T> find() {
        return box.find(this, false);
    }

    /** The matching entity with the lowest id, or null. */
    public T findFirst() {
        List<T> found = box.find(this, true);
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return box.count(this, false);
    }

    /** Removes the matching rows; returns how many. */
    public long remove() {
        return box.count(this, true);
    }
}
