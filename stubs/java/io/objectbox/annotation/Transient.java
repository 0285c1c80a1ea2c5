// Pure-Java stand-in for ObjectBox (its native library is not served for Arm), written from this
// app's calls: marks a field that is not stored.
package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface Transient {
}
