package com.bytedance.bdtracker;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取assets里的文本文件
 */
public class AssetReader {

    /**
     * The asset's whole text as UTF-8; null without a context, or when the asset is missing or
     * cannot be read.
     */
    public static String readAsset(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        // The stream is closed on every path, also when reading fails.
        try (InputStream in = context.getAssets().open(fileName)) {
            return FileStorage.readText(in);
        } catch (IOException e) {
            return null;
        }
    }
}
