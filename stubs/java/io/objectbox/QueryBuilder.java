// Pure-Java stand-in for ObjectBox (its native library is not served for Arm), written from this
// app's calls: equality conditions,
// all of which a row must meet. (Kept beside Box, as nothing in the app names this type.)
package io.objectbox;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder<T> {
    private final Box<T> box;
    private final List<Property<T>> properties = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    QueryBuilder(Box<T> box) {
        this.box = box;
    }

    /** Booleans are stored as numbers, 0 for false. */
    public QueryBuilder<T> equal(Property<T> property, boolean value) {
        return add(property, value ? 1L : 0L);
    }

    /** Case-sensitive; a null value matches no row, as null strings are not stored. */
    public QueryBuilder<T> equal(Property<T> property, String value) {
        return add(property, value);
    }

    private QueryBuilder<T> add(Property<T> property, Object value) {
        properties.add(property);
        values.add(value);
        return this;
    }

    public Query<T> build() {
        return new Query<>(box, new ArrayList<>(properties), new ArrayList<>(values));
    }
}
