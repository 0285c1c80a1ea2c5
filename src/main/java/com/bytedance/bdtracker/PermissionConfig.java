package com.bytedance.bdtracker;

import android.content.Context;

import com.annimon.stream.Optional;
import com.annimon.stream.function.Consumer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Reads the downloaded permission config: which permission types the app needs ("permission")
 * and which the repair lists ("allpermission").
 */
public class PermissionConfig {

    /**
     * File name inside PermissionFiles.getDownloadDir.
     */
    static final String CONFIG_FILE = "necessary_permission_config.json";

    /**
     * Hands the config to the callback, or an empty Optional when it has not been downloaded or
     * cannot be read.
     */
    public static void load(Context context, Consumer<Optional<Map<String, List<Integer>>>> callback) {
        String json = FileStorage.readFile(new File(PermissionFiles.getDownloadDir(context), CONFIG_FILE).getPath());
        Map<String, List<Integer>> config = null;
        // A null read means the file is missing or unreadable, and the callback gets an empty
        // Optional.
        if (json != null) {
            try {
                config = new Gson().fromJson(json, new TypeToken<Map<String, List<Integer>>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The callback always runs exactly once, on the calling thread, before load returns.
        callback.accept(Optional.ofNullable(config));
    }
}
