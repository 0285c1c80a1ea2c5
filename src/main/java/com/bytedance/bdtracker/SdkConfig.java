package com.bytedance.bdtracker;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏SDK初始化时的配置：the same items as AppConfig, which AppConfigProvider falls back to, and
 * the H5 and CDN address settings.
 */
public class SdkConfig extends AppConfig {
    /**
     * Gson leaves a field null when the JSON has no such key, so either getter may return null.
     */
    @SerializedName("h5_url")
    private UrlConfig h5Url;
    @SerializedName("cdn_url")
    private UrlConfig cdnUrl;

    public UrlConfig getH5Url() {
        return h5Url;
    }

    public UrlConfig getCdnUrl() {
        return cdnUrl;
    }

    /**
     * An address setting; nothing in the app reads into it yet.
     */
    public static class UrlConfig {
    }
}
