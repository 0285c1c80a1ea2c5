/*
 * Receives a result either as an integer code or as a message.
 */
package com.bytedance.bdtracker;

public interface ResultCallback {
    void onCodeResult(int resultCode);

    void onMessageResult(String resultMessage);
}
