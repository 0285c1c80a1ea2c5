/*
 * Throws NullPointerException with the given message when the value is null.
 */
package com.bytedance.bdtracker;

final class NullChecks {
    static void checkNotNull(Object messageExtensionOrNull, String message) {
        if (messageExtensionOrNull == null) {
            throw new NullPointerException(message);
        }
    }
}
