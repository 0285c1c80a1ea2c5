package com.sigmob.sdk.base.common.point;

// Stand-in for the Sigmob tracking-point categories: a plain stand-in; each value is its own name.
public class PointCategory {
    public static final String WIND_INIT = "WIND_INIT";
    public static final String WIND_ERROR = "WIND_ERROR";
}
