package com.obraren.callshow.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obraren.callshow.util.RequestUtil;

import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

/**
 * Starts the local stand-in of the app's server once for the test run, on a free loopback port,
 * and points the app at it through {@link RequestUtil#SERVER_PROPERTY}.
 */
public final class LocalServer {
    private static LocalApiServer server;

    private LocalServer() {
    }

    /**
     * Synchronized so that concurrent callers share one server. The property is set only on the
     * first start, so later calls return the same base url.
     */
    public static synchronized LocalApiServer start() {
        if (server == null) {
            server = LocalApiServer.start();
            System.setProperty(RequestUtil.SERVER_PROPERTY, server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after five seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each pass drains the main looper so callbacks posted there run, then sleeps briefly
            // to give the server thread time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
