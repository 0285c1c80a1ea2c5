package com.bytedance.bdtracker;

import android.app.Activity;
import android.content.Context;

import com.annimon.stream.function.IntConsumer;
import com.blankj.utilcode.util.Utils;
import com.test.rommatch.entity.AutoPermission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry to the permission repair requests and to the one-touch script downloaded for this phone.
 */
public class DialogStateManager {

    /**
     * Created with the class, so getInstance needs no lock.
     */
    private static final DialogStateManager instance = new DialogStateManager();

    public static DialogStateManager getInstance() {
        return instance;
    }

    /**
     * The name of the downloaded one-touch script (its file name without extension), or null when
     * none has been downloaded.
     */
    public String getOneTouchName() {
        return findOneTouchName(Utils.getApp());
    }

    static String findOneTouchName(Context context) {
        // listFiles gives null when the folder is missing or unreadable, and the result is then
        // null.
        File[] files = new File(PermissionFiles.getDownloadDir(context)).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // The config file shares the folder and is skipped. The first other file found
                // wins, and listFiles gives no fixed order.
                if (file.isFile() && !PermissionConfig.CONFIG_FILE.equals(name)) {
                    int dot = name.lastIndexOf('.');
                    // dot > 0 keeps a name that starts with a dot whole; "script.js" gives
                    // "script".
                    return dot > 0 ? name.substring(0, dot) : name;
                }
            }
        }
        return null;
    }

    public Request with(Activity activity, List<AutoPermission> permissions) {
        return new Request(activity, permissions);
    }

    /**
     * A repair request for a list of permissions from one screen.
     */
    public static class Request {

        private final Activity activity;
        private final List<AutoPermission> permissions;

        Request(Activity activity, List<AutoPermission> permissions) {
            this.activity = activity;
            this.permissions = permissions;
        }

        /**
         * Opens the settings page of the first permission still off, and reports how many are
         * still off to the callback (as a code) and to the listener. With none off, nothing opens.
         */
        public void request(ResultCallback callback, IntConsumer listener) {
            List<AutoPermission> pending = new ArrayList<>();
            for (AutoPermission permission : permissions) {
                if (!PermissionUtils.isGranted(activity, permission.getType())) {
                    pending.add(permission);
                }
            }
            if (!pending.isEmpty()) {
                // Only the first pending permission gets its page on each call.
                JumpUtils.openTabOrFallback(activity, pending.get(0).getType());
            }
            // Both get the same count; 0 means every permission is granted.
            callback.onCodeResult(pending.size());
            listener.accept(pending.size());
        }
    }
}
