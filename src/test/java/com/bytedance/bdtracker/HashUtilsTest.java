/*
 * Pins the MD5 helper to lower-case, zero-padded hex for known inputs and to refusing content that
 * is only whitespace.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HashUtilsTest {

    @Test
    public void md5IsLowerCaseHexWithLeadingZeros() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.md5("abc"));
        // this digest starts with a zero byte half ("0cc1...")
        assertEquals("0cc175b9c0f1b6a831c399e269772661", HashUtils.md5("a"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void blankContentIsRefused() {
        HashUtils.md5("  ");
    }
}
