package com.bytedance.bdtracker;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

/**
 * 应用信息、打开应用与下载安装包
 */
public class AppInfoUtil {

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * @return the app's label, or "" when the package is not installed
     */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Flags 0: only the label is needed, no extra package details.
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return the app's icon, or null when the package is not installed
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Starts the app's launcher activity, or brings its task to the front when it runs already.
     *
     * @return false when the package has no launcher activity
     */
    public static boolean openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // Required when context is not an activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Downloads the apk through the system's DownloadManager, with appName as the notification
     * title, and opens the installer when the download completes.
     */
    public static void downloadApk(String url, String appName, Context context) {
        // The application context keeps the receiver and manager from holding on to the calling
        // screen after it closes.
        final Context appContext = context.getApplicationContext();
        final DownloadManager manager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // Without the download service the call does nothing and reports nothing.
        if (manager == null) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(appName);
        request.setMimeType(APK_MIME_TYPE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        try {
            // The app's own external files directory needs no storage permission; the file is
            // named after appName.
            request.setDestinationInExternalFilesDir(appContext, Environment.DIRECTORY_DOWNLOADS, appName + ".apk");
        } catch (IllegalStateException e) {
            // No external storage: the DownloadManager keeps the file in its own cache.
        }
        final long downloadId = manager.enqueue(request);
        // Receives every completed download on the device; the id check below picks this one.
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts for other downloads leave the receiver registered.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) != downloadId) {
                    return;
                }
                // Unregistered first, so the installer opens at most once per download; until this
                // download completes the receiver stays registered.
                appContext.unregisterReceiver(this);
                // Null when the download did not succeed, and then no installer opens.
                Uri apk = manager.getUriForDownloadedFile(downloadId);
                if (apk != null) {
                    installApk(appContext, apk);
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private static void installApk(Context context, Uri apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apk, APK_MIME_TYPE);
        // The read grant lets the installer open the download's content uri; the new task is
        // needed from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
