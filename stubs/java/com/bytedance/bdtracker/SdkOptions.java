package com.bytedance.bdtracker;

// Stand-in for the Sigmob SDK's start options (flattened into bdtracker): a plain stand-in holding
// the app id and key that AdSdkManager starts with.
public class SdkOptions {
    private final String appId;
    private final String appKey;

    public SdkOptions(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
