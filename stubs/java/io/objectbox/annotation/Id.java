// Pure-Java stand-in for ObjectBox (its native library is not served for Arm), written from this
// app's calls: marks the entity id field (a long, 0 until first put).
package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
public @interface Id {
}
