/*
 * Returns a fixed empty string as a shared default text.
 */
package com.bytedance.bdtracker;

/**
 * 默认文本
 */
public class DefaultText {

    public static String getEmpty() {
        return "";
    }
}
