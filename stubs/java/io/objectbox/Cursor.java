// Pure-Java stand-in for ObjectBox (its native library is not served for Arm), written from this
// app's calls: the entity's own cursor
// (ThemeDataCursor) writes a row through the static collect calls, which find the open cursor by
// its handle. Each call records (property id -> value) pairs, a property id of 0 skips the slot;
// flag 1 starts the row, flag 2 finishes it (collect004000, with the entity id, 0 meaning new).
package io.objectbox;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Cursor<T> {
    private static final AtomicLong HANDLES = new AtomicLong();
    private static final Map<Long, Cursor<?>> OPEN = new ConcurrentHashMap<>();

    protected final long cursor;
    private final Transaction tx;
    private final EntityInfo<T> entityInfo;
    private HashMap<Integer, Object> row;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        OPEN.put(cursor, this);
    }

    public abstract long put(T entity);

    protected abstract long getId(T entity);

    static long newHandle() {
        return HANDLES.incrementAndGet();
    }

    void close() {
        OPEN.remove(cursor);
    }

    private static Cursor<?> start(long cursor, int flags) {
        Cursor<?> c = OPEN.get(cursor);
        if (c == null) {
            throw new IllegalStateException("cursor " + cursor + " is not open");
        }
        if ((flags & 1) != 0 || c.row == null) {
            c.row = new HashMap<>();
        }
        return c;
    }

    private void set(int propertyId, Object value) {
        if (propertyId != 0) {
            row.put(propertyId, value);
        }
    }

    protected static void collect400000(long cursor, long keyOrId, int flags, int p1, String v1, int p2,
            String v2, int p3, String v3, int p4, String v4) {
        Cursor<?> c = start(cursor, flags);
        c.set(p1, v1);
        c.set(p2, v2);
        c.set(p3, v3);
        c.set(p4, v4);
    }

    protected static void collect313311(long cursor, long keyOrId, int flags, int p1, String v1, int p2,
            String v2, int p3, String v3, int p4, byte[] v4, int p5, long v5, int p6, long v6, int p7, long v7,
            int p8, int v8, int p9, int v9, int p10, int v10, int p11, float v11, int p12, double v12) {
        Cursor<?> c = start(cursor, flags);
        c.set(p1, v1);
        c.set(p2, v2);
        c.set(p3, v3);
        c.set(p4, v4);
        c.set(p5, v5);
        c.set(p6, v6);
        c.set(p7, v7);
        c.set(p8, v8);
        c.set(p9, v9);
        c.set(p10, v10);
        c.set(p11, v11);
        c.set(p12, v12);
    }

    protected static long collect004000(long cursor, long keyOrId, int flags, int p1, long v1, int p2, long v2,
            int p3, long v3, int p4, long v4) {
        Cursor<?> c = start(cursor, flags);
        c.set(p1, v1);
        c.set(p2, v2);
        c.set(p3, v3);
        c.set(p4, v4);
        if ((flags & 2) == 0) {
            return keyOrId;
        }
        long id = c.tx.putRow(c.entityInfo, keyOrId, c.row);
        c.row = null;
        return id;
    }
}
