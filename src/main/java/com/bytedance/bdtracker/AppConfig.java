/*
 * Holds the app-wide settings that Gson fills from the server JSON, each field bound by its
 * @SerializedName key; with no setters, the values are only those read, and each getter hands back
 * the raw string.
 */
package com.bytedance.bdtracker;

import com.google.gson.annotations.SerializedName;

/**
 * app相关通用配置项，随游戏数据下发（见AppConfigProvider）；a key absent from the JSON reads as null.
 */
public class AppConfig {
    /**
     * The Java field names differ from the JSON keys; only the annotation decides which key is
     * read, so renaming a field keeps it working while editing the annotation does not.
     */
    @SerializedName("client_id")
    private String clientId;
    @SerializedName("app_key")
    private String appKey;
    @SerializedName("channel")
    private String channel;
    @SerializedName("version")
    private String version;
    @SerializedName("platform")
    private String platform;
    @SerializedName("region")
    private String region;
    @SerializedName("language")
    private String language;
    /**
     * These URLs are stored as given, unparsed and unchecked.
     */
    @SerializedName("privacy_url")
    private String privacyUrl;
    @SerializedName("user_agreement_url")
    private String userAgreementUrl;
    @SerializedName("service_url")
    private String serviceUrl;
    @SerializedName("report_url")
    private String reportUrl;

    public String getClientId() {
        return clientId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getVersion() {
        return version;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRegion() {
        return region;
    }

    public String getLanguage() {
        return language;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public String getReportUrl() {
        return reportUrl;
    }
}
