package com.bytedance.bdtracker;

import java.util.Random;

public class RandomUtils {

    private static final Random random = new Random();

    /**
     * A random number from 0 up to but not including bound, for example a random index into a
     * list of that size. bound must be positive.
     */
    public static int nextInt(int bound) {
        // A bound of zero or less throws IllegalArgumentException.
        return random.nextInt(bound);
    }
}
