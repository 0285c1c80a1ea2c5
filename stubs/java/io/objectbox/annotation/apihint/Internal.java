// Pure-Java stand-in for ObjectBox (its native library is not served for Arm), written from this
// app's calls: marks generated plumbing.
package io.objectbox.annotation.apihint;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface Internal {
}
