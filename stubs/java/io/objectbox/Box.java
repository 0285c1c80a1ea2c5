// Pure-Java stand-in for ObjectBox (its native library is not served for Arm), written from this
// app's calls: the rows of one entity
// class. put goes through the entity's own cursor; reads build entities back from the stored
// columns, setting each property's field (by its name in the entity info) by reflection.
package io.objectbox;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> info;
    private final Field[] fields;

    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.info = info;
        Property<T>[] properties = info.getAllProperties();
        fields = new Field[properties.length];
        try {
            for (int i = 0; i < properties.length; i++) {
                fields[i] = info.getEntityClass().getDeclaredField(properties[i].name);
                fields[i].setAccessible(true);
            }
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns the entity's id; a new entity (id 0) gets the next id, which its cursor writes back. */
    public long put(T entity) {
        // Every box locks the one store, so reads wait on writes; ObjectBox lets reads run
        // alongside a write.
        synchronized (store) {
            Transaction tx = new Transaction(store);
            Cursor<T> cursor = info.getCursorFactory().createCursor(tx, Cursor.newHandle(), store);
            try {
                long id = cursor.put(entity);
                tx.commit();
                return id;
            } finally {
                cursor.close();
            }
        }
    }

    public void remove(T entity) {
        synchronized (store) {
            if (store.table(info).rows.remove(info.getIdGetter().getId(entity)) != null) {
                store.save();
            }
        }
    }

    public List<T> find(Property<T> property, String value) {
        return query().equal(property, value).build().find();
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    /** The entities whose rows the query matches, in id order; with first, at most one. */
    List<T> find(Query<T> query, boolean first) {
        synchronized (store) {
            List<T> entities = new ArrayList<>();
            for (Map.Entry<Long, HashMap<Integer, Object>> row : store.table(info).rows.entrySet()) {
                if (query.matches(row.getValue())) {
                    entities.add(read(row.getKey(), row.getValue()));
                    if (first) {
                        break;
                    }
                }
            }
            return entities;
        }
    }

    /** Counts the matching rows, or removes them when remove is set; returns how many. */
    long count(Query<T> query, boolean remove) {
        synchronized (store) {
            long n = 0;
            Iterator<HashMap<Integer, Object>> rows = store.table(info).rows.values().iterator();
            while (rows.hasNext()) {
                if (query.matches(rows.next())) {
                    n++;
                    if (remove) {
                        rows.remove();
                    }
                }
            }
            if (remove && n > 0) {
                store.save();
            }
            return n;
        }
    }

    private T read(long id, Map<Integer, Object> row) {
        try {
            T entity = info.getEntityClass().getDeclaredConstructor().newInstance();
            Property<T>[] properties = info.getAllProperties();
            for (int i = 0; i < properties.length; i++) {
                Property<T> p = properties[i];
                Object value = p == info.getIdProperty() ? (Object) id : row.get(p.id);
                if (value != null) {
                    fields[i].set(entity, convert(value, p.type));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Numbers are stored as the cursor passed them (int or long); the field may want another type. */
    private static Object convert(Object value, Class<?> type) {
        if (type == boolean.class) {
            return ((Number) value).longValue() != 0;
        } else if (type == int.class) {
            return ((Number) value).intValue();
        } else if (type == long.class) {
            return ((Number) value).longValue();
        }
        return value;
    }
}
