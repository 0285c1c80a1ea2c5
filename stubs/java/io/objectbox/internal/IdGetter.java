// Pure-Java stand-in for ObjectBox (its native library is not served for Arm), written from this
// app's calls: reads an entity's id.
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T entity);
}
