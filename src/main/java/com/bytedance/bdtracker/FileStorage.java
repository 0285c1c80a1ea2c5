package com.bytedance.bdtracker;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * 游戏数据文件的存放目录与读取
 */
public class FileStorage {

    /**
     * The directory that data saved from the network goes to: the app's directory on external
     * storage. Null without a context or while external storage is unavailable.
     */
    public static File getDataDir(Context context) {
        // getExternalFilesDir needs no storage permission from Android 4.4 on, and its contents
        // are removed with the app.
        return context == null ? null : context.getExternalFilesDir(null);
    }

    /**
     * The file's whole text as UTF-8; null when there is no such file or it cannot be read.
     */
    public static String readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        // try-with-resources closes the stream on every path, including the read failing.
        try (InputStream in = new FileInputStream(file)) {
            return readText(in);
        } catch (IOException e) {
            return null;
        }
    }

    static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 only at the end of the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        // Decoded only once all the bytes are in, so a multi-byte character split across reads
        // stays whole.
        return new String(out.toByteArray(), Charset.forName("UTF-8"));
    }
}
