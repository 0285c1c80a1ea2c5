/*
 * Exposes app-level settings, each string resolved first from the app config carried in game data
 * and otherwise from the SDK configuration held by SdkContext. getRemoteConfig supplies the
 * game-data side: it tries the cached game info, then asks GameDataLoader, which reads and parses
 * the saved or bundled JSON again on every call. The string getters treat an empty remote value
 * like a missing one. The URL configs and the run flags (debug, log, test, sample rate) skip the
 * remote step and read SdkContext directly.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;

/**
 * app相关通用配置项
 * 优先使用游戏数据里的配置，没有则使用SDK初始化时的配置
 */
public class AppConfigProvider {
    /**
     * Tries the cache before GameDataLoader, whose path rereads and reparses a file each time;
     * returns null when neither source yields game info with a non-null app config.
     */
    private static AppConfig getRemoteConfig() {
        GameInfo cmGameInfo = GameInfoCache.getGameInfo();
        if (cmGameInfo != null && cmGameInfo.getAppConfig() != null) {
            return cmGameInfo.getAppConfig();
        }
        cmGameInfo = GameDataLoader.getGameInfo();
        if (cmGameInfo != null && cmGameInfo.getAppConfig() != null) {
            return cmGameInfo.getAppConfig();
        }
        return null;
    }

    public static String getClientId() {
        // getRemoteConfig may run up to three times here, repeating the whole lookup each time. A
        // remote client id that is null or empty falls through to the SDK value, so the remote
        // side can override a field but never blank it.
        if (getRemoteConfig() != null && !TextUtils.isEmpty(getRemoteConfig().getClientId())) {
            return getRemoteConfig().getClientId();
        }
        // The fallback reads SdkContext's config with no null check, so SdkContext must already
        // hold a config.
        return SdkContext.getInstance().getConfig().getClientId();
    }

    public static String getAppKey() {
        if (getRemoteConfig() != null && !TextUtils.isEmpty(getRemoteConfig().getAppKey())) {
            return getRemoteConfig().getAppKey();
        }
        return SdkContext.getInstance().getConfig().getAppKey();
    }

    public static String getChannel() {
        if (getRemoteConfig() != null && !TextUtils.isEmpty(getRemoteConfig().getChannel())) {
            return getRemoteConfig().getChannel();
        }
        return SdkContext.getInstance().getConfig().getChannel();
    }

    public static String getVersion() {
        if (getRemoteConfig() != null && !TextUtils.isEmpty(getRemoteConfig().getVersion())) {
            return getRemoteConfig().getVersion();
        }
        return SdkContext.getInstance().getConfig().getVersion();
    }

    public static String getPlatform() {
        if (getRemoteConfig() != null && !TextUtils.isEmpty(getRemoteConfig().getPlatform())) {
            return getRemoteConfig().getPlatform();
        }
        return SdkContext.getInstance().getConfig().getPlatform();
    }

    public static String getRegion() {
        if (getRemoteConfig() != null && !TextUtils.isEmpty(getRemoteConfig().getRegion())) {
            return getRemoteConfig().getRegion();
        }
        return SdkContext.getInstance().getConfig().getRegion();
    }

    public static String getLanguage() {
        if (getRemoteConfig() != null && !TextUtils.isEmpty(getRemoteConfig().getLanguage())) {
            return getRemoteConfig().getLanguage();
        }
        return SdkContext.getInstance().getConfig().getLanguage();
    }

    /**
     * There is no remote override for the URL configs, so changing game data never alters them.
     */
    public static SdkConfig.UrlConfig getH5Url() {
        return SdkContext.getInstance().getConfig().getH5Url();
    }

    public static SdkConfig.UrlConfig getCdnUrl() {
        return SdkContext.getInstance().getConfig().getCdnUrl();
    }

    /**
     * The run flags and sample rate come from SdkContext's run config, not from the config used by
     * the string getters.
     */
    public static boolean isDebugMode() {
        return SdkContext.getInstance().getRunConfig().isDebugMode();
    }

    public static boolean isLogEnabled() {
        return SdkContext.getInstance().getRunConfig().isLogEnabled();
    }

    public static boolean isTestMode() {
        return SdkContext.getInstance().getRunConfig().isTestMode();
    }

    public static int getSampleRate() {
        return SdkContext.getInstance().getRunConfig().getSampleRate();
    }

    public static String getPrivacyUrl() {
        if (getRemoteConfig() != null && !TextUtils.isEmpty(getRemoteConfig().getPrivacyUrl())) {
            return getRemoteConfig().getPrivacyUrl();
        }
        return SdkContext.getInstance().getConfig().getPrivacyUrl();
    }

    public static String getUserAgreementUrl() {
        if (getRemoteConfig() != null && !TextUtils.isEmpty(getRemoteConfig().getUserAgreementUrl())) {
            return getRemoteConfig().getUserAgreementUrl();
        }
        return SdkContext.getInstance().getConfig().getUserAgreementUrl();
    }

    public static String getServiceUrl() {
        if (getRemoteConfig() != null && !TextUtils.isEmpty(getRemoteConfig().getServiceUrl())) {
            return getRemoteConfig().getServiceUrl();
        }
        return SdkContext.getInstance().getConfig().getServiceUrl();
    }

    public static String getReportUrl() {
        if (getRemoteConfig() != null && !TextUtils.isEmpty(getRemoteConfig().getReportUrl())) {
            return getRemoteConfig().getReportUrl();
        }
        return SdkContext.getInstance().getConfig().getReportUrl();
    }

}
