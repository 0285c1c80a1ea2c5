package com.bytedance.bdtracker;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

import java.util.Locale;
import java.util.UUID;

/**
 * 设备与应用版本信息，用于请求公共参数和统计
 */
public class DeviceInfo {

    /**
     * Preference key of the fallback id; changing it gives every such device a new id.
     */
    private static final String KEY_PHONE_ID = "phoneId";

    /**
     * Readies the queries that take no context (getImsi, getImei) by handing the application to
     * Utils, which they read it from. Called when the ad SDK starts (AdSdkManager).
     */
    public static void init(Context context) {
        // The application context keeps Utils from holding an activity; the cast needs that
        // context to be an Application.
        Utils.init((Application) context.getApplicationContext());
    }

    /**
     * The device's ANDROID_ID; where the system gives none, an id made once and kept in SpHelper.
     */
    public static String getPhoneId(Context context) {
        String phoneId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty ANDROID_ID falls back just like a null one.
        if (!TextUtils.isEmpty(phoneId)) {
            return phoneId;
        }
        phoneId = SpHelper.getString(KEY_PHONE_ID);
        if (TextUtils.isEmpty(phoneId)) {
            // A random UUID without its four hyphens: 32 hex characters.
            phoneId = UUID.randomUUID().toString().replace("-", "");
            // Stored so later calls return the same id until the app's data is cleared.
            SpHelper.putString(KEY_PHONE_ID, phoneId);
        }
        return phoneId;
    }

    /**
     * @return the app's versionCode, or 0 when the package cannot be read
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * @return the app's versionName, or "" when the package cannot be read
     */
    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getLanguage() {
        // Only the language code, such as "zh", without the region.
        return Locale.getDefault().getLanguage();
    }

    /**
     * @return the SIM's subscriber id, or "" without a SIM or the phone-state permission
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return the device id, or "" where the system withholds it (no permission, Android 10 and up)
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Turned into null so callers get 0 or "" instead of the checked exception.
            return null;
        }
    }
}
