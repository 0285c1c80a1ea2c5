// Pure-Java stand-in for ObjectBox (its native library is not served for Arm), written from this
// app's calls: one stored property
// of an entity. id is the column's property id, name the entity field it is read back into.
package io.objectbox;

public final class Property<T> {
    public final int id;
    final Class<?> type;
    final String name;

    public Property(int id, Class<?> type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }
}
