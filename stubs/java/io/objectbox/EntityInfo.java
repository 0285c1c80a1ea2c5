// Pure-Java stand-in for ObjectBox (its native library is not served for Arm), written from this
// app's calls: what the store knows
// of an entity class (ThemeData_ is written by hand in this shape).
package io.objectbox;

import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public interface EntityInfo<T> {
    Class<T> getEntityClass();

    /** Every stored property, the id property included. */
    Property<T>[] getAllProperties();

    Property<T> getIdProperty();

    IdGetter<T> getIdGetter();

    CursorFactory<T> getCursorFactory();
}
