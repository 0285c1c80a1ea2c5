package com.bytedance.bdtracker;

import android.net.Uri;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

/**
 * Local copies of media (theme videos) in the app's cache folder, one file per url. A url is
 * copied the first time it is played, in the background; later plays and copies use the local
 * file.
 */
public class MediaCache {

    /**
     * One client is shared by all downloads, so connections and threads are reused.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();

    /** Urls being copied right now, so each is downloaded once at a time. */
    private static final Set<String> filling = Collections.synchronizedSet(new HashSet<String>());

    /**
     * What to play url from: the file: uri of its local copy when there is one; otherwise url
     * itself, and the copy is started.
     */
    public static String getPlayUrl(String url) {
        File file = getCacheFile(url);
        if (file.exists()) {
            return Uri.fromFile(file).toString();
        }
        // The copy is only started; this play still streams from the network.
        fill(url, file);
        return url;
    }

    /**
     * The file: uri of url's local copy, or "" when there is none (yet).
     */
    public static String getCachedUri(String url) {
        File file = getCacheFile(url);
        return file.exists() ? Uri.fromFile(file).toString() : "";
    }

    private static File getCacheFile(String url) {
        // The name is the md5 of the url, so a url always maps to the same file and any url gives
        // a valid file name.
        return new File(new File(Utils.getApp().getCacheDir(), "media"), HashUtils.md5(url));
    }

    /**
     * Downloads to a side file and renames it when complete, so a copy that exists is always
     * whole.
     */
    private static void fill(final String url, final File file) {
        // add returns false while the url is already being copied, so a second play starts no
        // second download.
        if (!filling.add(url)) {
            return;
        }
        // Data goes to "<name>.part" until complete, so exists() is true only for a whole copy.
        final File part = new File(file.getPath() + ".part");
        httpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Removing the url lets a later play try again.
                filling.remove(url);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        // The media folder may not exist yet on the first download.
                        file.getParentFile().mkdirs();
                        try (BufferedSink sink = Okio.buffer(Okio.sink(part))) {
                            sink.writeAll(body.source());
                        }
                        part.renameTo(file);
                    }
                } finally {
                    // Also runs on an unsuccessful status, so the url can be retried.
                    filling.remove(url);
                }
            }
        });
    }
}
