// Pure-Java stand-in for ObjectBox (its native library is not served for Arm), written from this
// app's calls: one write to the
// store. Rows a cursor finishes go into the store's table; commit writes the store's file.
package io.objectbox;

import java.util.HashMap;

public final class Transaction {
    private final BoxStore store;

    Transaction(BoxStore store) {
        this.store = store;
    }

    long putRow(EntityInfo<?> info, long id, HashMap<Integer, Object> row) {
        return store.table(info).put(id, row);
    }

    void commit() {
        store.save();
    }
}
