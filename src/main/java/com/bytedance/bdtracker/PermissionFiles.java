package com.bytedance.bdtracker;

import android.content.Context;

import java.io.File;

/**
 * Where the permission repair keeps the files it downloads (its config and one-touch scripts).
 */
public class PermissionFiles {

    /**
     * The folder is made on first use.
     */
    public static String getDownloadDir(Context context) {
        // The config and the one-touch scripts share this one "permission" folder.
        File dir = new File(FileStorage.getDataDir(context), "permission");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // An absolute path, so callers can build file paths from it without a context.
        return dir.getAbsolutePath();
    }
}
