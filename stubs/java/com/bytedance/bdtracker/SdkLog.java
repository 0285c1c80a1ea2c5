package com.bytedance.bdtracker;

import java.util.logging.Level;
import java.util.logging.Logger;

// Stand-in for the Sigmob SDK's log (flattened into bdtracker): a plain stand-in over a
// java.util.logging logger named "sigmob".
public class SdkLog {
    private static final Logger LOGGER = Logger.getLogger("sigmob");

    public static void setLevel(Level level) {
        LOGGER.setLevel(level);
    }

    public static void info(String message) {
        LOGGER.info(message);
    }

    public static void warn(String message) {
        LOGGER.warning(message);
    }

    public static void error(String message, Throwable e) {
        LOGGER.log(Level.SEVERE, message, e);
    }
}
