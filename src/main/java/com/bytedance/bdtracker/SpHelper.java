package com.bytedance.bdtracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.blankj.utilcode.util.Utils;
import com.obraren.callshow.util.DateTimeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 应用的本地配置，保存在 SharedPreferences 中
 */
public class SpHelper {

    /**
     * Installed apps already hold their settings under this file name. A new name starts every
     * setting from its default.
     */
    private static final String PREFS_NAME = "callshow_app";

    /**
     * Each key string is also stored on the device. Renaming one resets that setting on existing
     * installs.
     */
    private static final String KEY_CALL_SHOW_OPEN = "isCallShowOpen";
    private static final String KEY_NEW_USER_POPUP_PENDING = "newUserPopupPending";
    private static final String KEY_SHOW_LOCK = "showLock";
    private static final String KEY_SHOW_GUIDE = "showGuide";
    private static final String KEY_SHOW_SETUP_GUIDE = "showSetupGuide";
    private static final String KEY_SHOW_DETAILS_GUIDE = "showDetailsGuide";
    private static final String KEY_SET_SHOW_COUNT = "setShowCount";
    private static final String KEY_ONE_TOUCH_TIMES = "oneTouchTimes";
    private static final String KEY_ORIGINAL_CHANNEL = "originalChannel";
    private static final String KEY_FIX_GUIDE_CLOSED_TIME = "fixGuideClosedTime";

    /**
     * Android keeps one SharedPreferences instance per name in a process, so looking it up on each
     * call is cheap.
     */
    private static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply() updates memory at once and writes to disk later. The next get sees the value,
        // but a process killed straight away may lose it.
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * @return the stored string, or null when the key was never written
     */
    public static String getString(String key) {
        // The null default tells a key that was never written apart from one holding an empty
        // string.
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * @return the stored time, or 0 when the key was never written
     */
    public static long getLong(String key) {
        // The 0 default is what shouldShowFixGuide sees before the guide has ever been closed.
        return prefs().getLong(key, 0L);
    }

    /**
     * Stores a Serializable object as a Base64 string; null removes the key.
     */
    public static void putObject(String key, Object value) {
        // After removal, getObject returns null for this key.
        if (value == null) {
            prefs().edit().remove(key).apply();
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The object and everything it refers to must be Serializable. Otherwise the IOException
        // is printed, and whatever was stored before stays.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // NO_WRAP keeps the data on one line, matching the decode in getObject.
        putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
    }

    /**
     * @return the object stored by putObject, or null when there is none or it no longer reads
     */
    public static Object getObject(String key) {
        String data = getString(key);
        // An empty string written through putString reads as nothing stored, too.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 来电秀开关，默认打开
     */
    public static boolean isCallShowOpen() {
        // The default applies until the user's first change is stored.
        return getBoolean(KEY_CALL_SHOW_OPEN, true);
    }

    public static void setCallShowOpen(boolean open) {
        putBoolean(KEY_CALL_SHOW_OPEN, open);
    }

    /**
     * True until the new-user popup has been shown; while true the main screen asks the server
     * whether to show it, and the theme list may start the topic guide.
     */
    public static boolean isNewUserPopupPending() {
        return getBoolean(KEY_NEW_USER_POPUP_PENDING, true);
    }

    public static void setNewUserPopupPending(boolean pending) {
        putBoolean(KEY_NEW_USER_POPUP_PENDING, pending);
    }

    /**
     * Whether the call screen may show over the lock screen; the server's banner config switches it.
     */
    public static boolean isShowLockEnabled() {
        // Off until something stores true.
        return getBoolean(KEY_SHOW_LOCK, false);
    }

    public static void setShowLockEnabled(boolean enabled) {
        putBoolean(KEY_SHOW_LOCK, enabled);
    }

    /**
     * 设置弹窗中的引导，只显示一次
     */
    public static boolean shouldShowGuide() {
        return getBoolean(KEY_SHOW_GUIDE, true);
    }

    public static void setShouldShowGuide(boolean show) {
        putBoolean(KEY_SHOW_GUIDE, show);
    }

    /**
     * 设置弹窗显示后的设置引导
     */
    public static boolean shouldShowSetupGuide() {
        return getBoolean(KEY_SHOW_SETUP_GUIDE, true);
    }

    /**
     * Stores the flag read by shouldShowSetupGuide(); false once the guide is done with.
     */
    public static void setSetupGuideShown(boolean show) {
        putBoolean(KEY_SHOW_SETUP_GUIDE, show);
    }

    /**
     * 详情页的引导，只显示一次
     */
    public static boolean shouldShowDetailsGuide() {
        return getBoolean(KEY_SHOW_DETAILS_GUIDE, true);
    }

    public static void setShowDetailsGuide(boolean show) {
        putBoolean(KEY_SHOW_DETAILS_GUIDE, show);
    }

    /**
     * 设置来电秀的次数
     */
    public static int getSetShowCount() {
        return prefs().getInt(KEY_SET_SHOW_COUNT, 0);
    }

    public static void setSetShowCount(int count) {
        prefs().edit().putInt(KEY_SET_SHOW_COUNT, count).apply();
    }

    /**
     * 一键修复的次数
     */
    public static int getOneTouchTimes() {
        return prefs().getInt(KEY_ONE_TOUCH_TIMES, 0);
    }

    public static void setOneTouchTimes(int times) {
        prefs().edit().putInt(KEY_ONE_TOUCH_TIMES, times).apply();
    }

    /**
     * The channel the server first saw this device under; ChannelUtils prefers it to the build's.
     */
    public static String getOriginalChannel() {
        return getString(KEY_ORIGINAL_CHANNEL);
    }

    public static void setOriginalChannel(String channel) {
        putString(KEY_ORIGINAL_CHANNEL, channel);
    }

    /**
     * The fix guide stays hidden for the rest of the day it was closed on.
     */
    public static boolean shouldShowFixGuide() {
        // A key never written reads 0. The check compares the day of the stored time with today.
        return !DateTimeUtils.isToday(getLong(KEY_FIX_GUIDE_CLOSED_TIME));
    }

    public static void setFixGuideClosedTime(long time) {
        prefs().edit().putLong(KEY_FIX_GUIDE_CLOSED_TIME, time).apply();
    }
}
