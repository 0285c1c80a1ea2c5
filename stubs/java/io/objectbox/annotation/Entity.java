// Pure-Java stand-in for ObjectBox (its native library is not served for Arm), written from this
// app's calls: marks a stored class.
package io.objectbox.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Entity {
}
