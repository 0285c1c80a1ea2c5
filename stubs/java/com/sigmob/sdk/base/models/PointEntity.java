package com.sigmob.sdk.base.models;

// Stand-in for the Sigmob tracking-point log record: a plain stand-in with no log database.
public class PointEntity {
    /** Trims the stored point logs; the stand-in stores none, so it does nothing. */
    public static void cleanLogsDBByLogCount() {
    }
}
