package com.bytedance.bdtracker;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

/**
 * 渠道号
 */
public class ChannelUtils {

    /**
     * The manifest meta-data the build writes its channel to (the key the Umeng SDK reads too).
     */
    private static final String META_CHANNEL = "UMENG_CHANNEL";

    /**
     * Read once and kept; two threads racing just read the same meta-data twice.
     */
    private static String buildChannel;

    /**
     * The device's original channel once the server has told it (see SpHelper.setOriginalChannel),
     * otherwise the build's channel; "" when neither is known.
     */
    public static String getChannel() {
        String original = SpHelper.getOriginalChannel();
        if (!TextUtils.isEmpty(original)) {
            // Read on every call, not cached, so a channel stored later takes effect at once.
            return original;
        }
        return getBuildChannel();
    }

    private static String getBuildChannel() {
        if (buildChannel == null) {
            buildChannel = readMetaChannel(Utils.getApp());
        }
        return buildChannel;
    }

    private static String readMetaChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A numeric value such as 161010 is parsed as an Integer by the system.
            Object value = info.metaData == null ? null : info.metaData.get(META_CHANNEL);
            // "" is kept in buildChannel too, so missing meta-data is not looked up again.
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
