package com.sigmob.sdk.base.common.point;

// Stand-in for the Sigmob tracking-point types: a plain stand-in; the value is the constant's name.
public enum PointType {
    INIT("INIT");

    private final String value;

    PointType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
