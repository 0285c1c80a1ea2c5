package com.bytedance.bdtracker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.SparseArray;

import com.blankj.utilcode.util.Utils;
import com.test.rommatch.entity.AutoPermission;

import java.util.List;

/**
 * The system settings pages where the app's permissions are granted, by permission type, and the
 * app's own details page for every other case.
 */
public class ActivityIntents {

    /**
     * Built eagerly when the class loads, so every caller shares one map of pages.
     */
    private static final ActivityIntents instance = new ActivityIntents();

    /**
     * true once one of the app's own screens is back in front (after a settings page was opened
     * from it).
     */
    private static volatile boolean active;

    /**
     * SparseArray has no locking of its own; every access goes through a synchronized block on it.
     */
    private final SparseArray<Intent> intents = new SparseArray<>();

    public static ActivityIntents getInstance() {
        return instance;
    }

    /**
     * Screens call this with true when they come back to the front.
     */
    public static void setActive(boolean isActive) {
        active = isActive;
    }

    /**
     * Works out the settings page of each permission in the list, replacing the earlier ones.
     * Types with no standard settings page of their own (they depend on the phone maker's
     * system) get none, and open the app's details page instead.
     */
    public void init(Context context, List<AutoPermission> permissions) {
        String packageName = context.getPackageName();
        synchronized (intents) {
            // Cleared first so that a type missing from the new list no longer keeps a page from
            // an earlier call.
            intents.clear();
            for (AutoPermission permission : permissions) {
                Intent intent = createIntent(permission.getType(), packageName);
                if (intent != null) {
                    intents.put(permission.getType(), intent);
                }
            }
        }
    }

    /**
     * The settings page of a permission type, or null when it has none.
     */
    public Intent getIntent(int type) {
        synchronized (intents) {
            Intent intent = intents.get(type);
            // A copy is handed out, so a caller adding extras or flags leaves the stored page
            // unchanged for later callers.
            return intent == null ? null : new Intent(intent);
        }
    }

    /**
     * The app's details page in the system settings.
     */
    public Intent getDefaultIntent() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + Utils.getApp().getPackageName()));
        // Needed to start it from the application context, which is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private Intent createIntent(int type, String packageName) {
        Intent intent;
        switch (type) {
            case 1:
                // 显示浮窗
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return null;
                }
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
                break;
            case 2:
                // 通知使用权限
                intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                break;
            case 31:
                // 修改系统设置
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return null;
                }
                intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + packageName));
                break;
            default:
                return null;
        }
        // Every page gets a new task, since init's context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
