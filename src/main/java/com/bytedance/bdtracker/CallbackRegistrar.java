/*
 * Single hook through which a ResultCallback is handed to an implementer.
 */
package com.bytedance.bdtracker;

public interface CallbackRegistrar {
    void attachCallback(ResultCallback callback);
}
