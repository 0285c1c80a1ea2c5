package com.bytedance.bdtracker;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.blankj.utilcode.util.Utils;
import com.test.rommatch.entity.AutoPermission;
import com.test.rommatch.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the repair permissions by type (1 float window, 2 notification access, 3 auto start,
 * 31 system settings, 32 lock screen display, 100 background pop-up).
 */
public class PermissionUtils {

    /**
     * getStatus only ever returns one of these two values.
     */
    public static final int STATUS_DENIED = 2;
    public static final int STATUS_GRANTED = 3;

    /**
     * Mode in which a permission the system cannot report counts as granted once the user said so
     * in the fix tool (see PreferenceHelper).
     */
    public static final int MODE_WITH_USER_CONFIRM = 2;

    /**
     * STATUS_GRANTED or STATUS_DENIED. Float window and system settings are asked of the system;
     * auto start, lock screen display and background pop-up have no system check and rely on the
     * user's confirmation.
     */
    public static int getStatus(Context context, int type, int mode) {
        // A stored confirmation is read only in this mode; in any other mode types 3, 32 and 100
        // are always denied.
        boolean withConfirm = mode == MODE_WITH_USER_CONFIRM;
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        boolean granted;
        switch (type) {
            case 1:
                // Before Android 6 (M) the overlay right needs no runtime grant, so it always
                // counts as on.
                granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || Settings.canDrawOverlays(context)
                        || withConfirm && prefs.getBoolean("float_window_permission", false);
                break;
            case 2:
                // Notification access comes from the system alone; a user confirmation never
                // counts for it.
                granted = NotificationManagerCompat.getEnabledListenerPackages(context)
                        .contains(context.getPackageName());
                break;
            case 31:
                // As for type 1, writing system settings needs no grant before Android 6.
                granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || Settings.System.canWrite(context)
                        || withConfirm && prefs.getBoolean("write_system_setting", false);
                break;
            case 3:
                granted = withConfirm && prefs.getBoolean("cm_permission_auto_start", false);
                break;
            case 32:
                granted = withConfirm && prefs.getBoolean("screen_lock_display", false);
                break;
            case 100:
                granted = withConfirm && prefs.getBoolean("start_bg_activity", false);
                break;
            default:
                // An unknown type is always reported off.
                granted = false;
                break;
        }
        return granted ? STATUS_GRANTED : STATUS_DENIED;
    }

    /**
     * Whether the permission counts as on, the user's confirmation included.
     */
    public static boolean isGranted(Context context, int type) {
        return getStatus(context, type, MODE_WITH_USER_CONFIRM) == STATUS_GRANTED;
    }

    /**
     * Reads each permission's state again: 1 when on, 0 when off.
     */
    public static void refreshStates(Context context, List<AutoPermission> permissions) {
        for (AutoPermission permission : permissions) {
            // The items are changed in place.
            permission.setState(isGranted(context, permission.getType()) ? 1 : 0);
        }
    }

    /**
     * The permissions of the list that are still off, each with its state refreshed; a null list
     * stands for the app's needed permissions (PermissionUtil.getPermissions()).
     */
    public static ArrayList<AutoPermission> getPendingPermissions(ArrayList<AutoPermission> permissions) {
        // With a null list the app's own list is used, and its items are changed too.
        ArrayList<AutoPermission> source = permissions == null ? PermissionUtil.getPermissions() : permissions;
        ArrayList<AutoPermission> pending = new ArrayList<>();
        for (AutoPermission permission : source) {
            if (!isGranted(Utils.getApp(), permission.getType())) {
                // Only the items still off get a state written; those found on keep their old
                // state.
                permission.setState(0);
                pending.add(permission);
            }
        }
        return pending;
    }
}
