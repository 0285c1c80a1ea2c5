/*
 * Exposes ring-setting calls to a web page's JavaScript and takes each request through an optional
 * unlock step to a ringtone change. setRing accepts a request only from a page on the same host as
 * the first page loaded. It then applies the ring at once if that ring's reward ad was already
 * closed, or else opens a dialog whose unlock button plays a reward ad. After the ad closes or
 * fails, applyRing uses a cached file recorded under the ring's url or downloads one into the ring
 * directory, and the result ends in a success or permission dialog. The activity is held weakly
 * and checked again before each use.
 */
package com.obraren.callshow.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.bdtracker.DebugLog;
import com.bytedance.bdtracker.SpHelper;
import com.bytedance.bdtracker.ToastUtils;
import com.bytedance.bdtracker.JumpUtils;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.RingtoneHelper;
import com.bytedance.bdtracker.ThemeManager;
import com.bytedance.bdtracker.AdListener;
import com.bytedance.bdtracker.AdController;
import com.bytedance.bdtracker.AdContainer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.callshow.util.RequestUtil;
import com.obraren.callshow.view.dialog.SetRingDialog;
import com.obraren.callshow.view.dialog.SetSuccessDialog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class RingWebInterface {

    /**
     * Weak so the bridge does not keep the activity alive; every path re-reads it with get() and
     * stops on null.
     */
    private WeakReference<Activity> activityRef;
    private RingSetListener listener;
    /**
     * The one reward ad this bridge keeps; showRewardAd destroys the previous one before creating
     * the next.
     */
    private AdController rewardAd;

    /**
     * Ring ids whose reward ad has been closed, stored as true by onAdClosed; held only in memory
     * for the life of this bridge.
     */
    private LongSparseArray<Boolean> closedAdIds = new LongSparseArray<>();
    // the host of the first page the web view was given, and of the page it shows now
    private String ownHost;
    /**
     * Volatile so that a host written by the thread calling setPageUrl is seen by setRing, which
     * the WebView runs on its own bridge thread.
     */
    private volatile String pageHost;

    public RingWebInterface(Activity activity, RingSetListener listener) {
        activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    /**
     * Called with each page the web view loads: only pages on the host of the first one may set a
     * ring through this bridge.
     */
    public void setPageUrl(String url) {
        // getHost() returns null for a url without an authority; ownHost then stays null and the
        // first later url with a host becomes the allowed one, and setRing refuses while either
        // host is missing or the two differ.
        pageHost = Uri.parse(url).getHost();
        if (ownHost == null) {
            ownHost = pageHost;
        }
    }

    /**
     * Also called before each new reward ad, so no two stay alive at once.
     */
    public void destroyAd() {
        if (rewardAd != null) {
            rewardAd.destroy();
        }
    }

    /**
     * Only logs the call.
     */
    @JavascriptInterface
    public void closeWindow() {
        DebugLog.log("*** closeWindow");
    }

    @JavascriptInterface
    public void changePage(String params) {
        DebugLog.log("*** params = " + params);
    }

    @JavascriptInterface
    public void setRing(final String wno, final String wurl, final String wname) {
        DebugLog.log("*** wno = " + wno + "   wurl = " + wurl + "   wname = " + wname);
        // Requests from a page on another host, with an empty argument, or with the activity gone
        // are dropped without any reply.
        if (activityRef.get() == null || ownHost == null || !ownHost.equals(pageHost) || TextUtils.isEmpty(wno) || TextUtils.isEmpty(wurl) || TextUtils.isEmpty(wname)) {
            return;
        }
        // A wno that is not a number, e.g. "abc", leaves adKey at 0, so all such rings share one
        // entry in closedAdIds.
        long adKey = 0;
        try {
            adKey = Long.parseLong(wno);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //如果有激励视频关闭的时候，直接进行下一步设置铃声操作
        if (closedAdIds.indexOfKey(adKey) >= 0 && closedAdIds.get(adKey, false)) {
            applyRing(wurl, wname);
        } else {
            final long finalAdKey = adKey;
            // The dialog must be built on the UI thread; adKey is copied into a final local
            // because it is reassigned above.
            activityRef.get().runOnUiThread(() -> openRingDialog(finalAdKey, wurl, wname));
        }
    }

    /**
     * 此方法需在UI线程调用
     */
    private void openRingDialog(long adKey, String wurl, String wname) {
        //先展示设置铃声弹窗
        showRingDialog(adKey, wurl, wname);
    }


    /**
     * 判断铃声文件是否在本地已经存在缓存
     */
    private boolean isRingFileCached(String wurl) {
        // The url is the preferences key and the value is the absolute path saved by
        // applyDownloadedRing; an entry whose file no longer exists counts as not cached, so the
        // ring is downloaded again.
        if (!TextUtils.isEmpty(wurl)) {
            String filePath = SpHelper.getString(wurl);
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.isFile() && file.exists()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Every outcome except click and show ends in applyRing, so a failed ad still sets the ring,
     * but only a closed ad records adKey so the next request for that ring skips the dialog.
     */
    private void showRewardAd(final long adKey, final String wurl, final String wname) {
        if (activityRef.get() == null) {
            return;
        }
        AdContainer params = new AdContainer();
        params.setContainer(null);
        destroyAd();
        rewardAd = new AdController(activityRef.get(), "230", params, new AdListener() {
            @Override
            public void onAdLoaded() {
                DebugLog.log("onAdLoaded");
                rewardAd.show();
            }

            @Override
            public void onAdFailed(String reason) {
                DebugLog.log("onAdFailed");
                AnalyticsTracker.trackSceneAdResult(12, "设彩铃", "", "230", 0);
                applyRing(wurl, wname);
            }

            @Override
            public void onAdClicked() {
                DebugLog.log("onAdClicked");
            }

            @Override
            public void onAdShowed() {
                DebugLog.log("onAdShowed");
                AnalyticsTracker.trackSceneAdResult(12, "设彩铃", "", "230", 1);
            }

            @Override
            public void onAdShowFailed() {
                DebugLog.log("onAdShowFailed");
                AnalyticsTracker.trackSceneAdResult(12, "设彩铃", "", "230", 0);
                applyRing(wurl, wname);
            }

            @Override
            public void onAdClosed() {
                DebugLog.log("onAdClosed");
                // Recorded before applying, so a setRing arriving while the ring downloads already
                // finds the key.
                closedAdIds.put(adKey, true);
                applyRing(wurl, wname);
            }
        });
        rewardAd.load();
    }


    /**
     * 设置铃声
     */
    private void applyRing(final String wurl, final String wname) {
        if (activityRef.get() == null) {
            return;
        }
        //先判断文件是否在本地已经存在缓存了
        if (isRingFileCached(wurl)) {
            // The name is saved at once, before the posted ringtone change runs, so it is recorded
            // whether or not that change succeeds.
            final String filePath = SpHelper.getString(wurl);
            activityRef.get().runOnUiThread(() -> {
                onRingSetResult(filePath);
            });
            SpHelper.putString("currentRingName", wname);
            return;
        }
        //如果文件不存在缓存，先下载文件，再设置铃声
        String dirPath = ThemeManager.getRingDir() + File.separator;
        // The file name is the ring name plus .aac, so a name such as "../x" would resolve outside
        // the ring directory.
        String targetPath = dirPath + wname + ".aac";
        // A refused path goes through onRingDownloaded with a null file, so the user sees the same
        // failure toast as for a failed download.
        if (!isWithinDirectory(new File(dirPath), new File(targetPath))) {
            onRingDownloaded(wurl, wname, null);
            return;
        }
        // Whatever thread the callback arrives on, onRingDownloaded moves the rest of the work to
        // the UI thread.
        RequestUtil.downloadFile(wurl, targetPath,
                file -> onRingDownloaded(wurl, wname, file));
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and needs the directory
     * path plus a separator as prefix: with base /r, /r/a.aac passes but /rx/a.aac and /r itself
     * fail; an IOException counts as outside.
     */
    private static boolean isWithinDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @SensorsDataInstrumented
    private void onRingSetResult(String ringPath) {
        // A false result from RingtoneHelper leads to the dialog asking the user to grant the
        // ringtone permission.
        if (RingtoneHelper.setRingtoneFromFile(activityRef.get(), ringPath)) {
            showSuccessDialog();
        } else {
            showPermissionDialog();
        }
        SensorsDataAutoTrackHelper.trackTabHost(ringPath);
    }

    private void onRingDownloaded(String wurl, String wname, File file) {
        if (activityRef.get() == null)
            return;
        activityRef.get().runOnUiThread(() -> applyDownloadedRing(file, wurl, wname));
    }

    private void applyDownloadedRing(File file, String wurl, String wname) {
        // A null file comes from a refused path or a failed download; nothing is cached in that
        // case.
        if (file == null || !file.isFile() || !file.exists()) {
            ToastUtils.showShort("设置失败，请重试");
            return;
        }
        // Caching the path under the url lets isRingFileCached skip the download next time.
        SpHelper.putString(wurl, file.getAbsolutePath());
        SpHelper.putString("currentRingName", wname);
        if (RingtoneHelper.setRingtoneFromFile(activityRef.get(), file.getAbsolutePath())) {
            showSuccessDialog();
        } else {
            showPermissionDialog();
        }
    }

    /**
     * Unlock starts the reward ad; close only records analytics and leaves the ring unset.
     */
    private void showRingDialog(long adKey, final String wurl, final String wname) {
        new SetRingDialog(activityRef.get())
                .setOnUnlockClickListener(view -> onUnlockClick(adKey, wurl, wname, view))
                .setOnCloseClickListener(view -> onCloseClick(view)).showDialog();
        AnalyticsTracker.trackBuyDialog("铃声", 16);
    }


    private void onUnlockClick(long adKey, String wurl, String wname, View view) {
        if (listener != null) {
            // Stops the page's preview playback through the listener before the video ad plays.
            listener.stopPlay();
        }
        showRewardAd(adKey, wurl, wname);
        AnalyticsTracker.trackDialogClick("铃声", 16, "看视频解锁");
    }

    @SensorsDataInstrumented
    private static void onCloseClick(View view) {
        AnalyticsTracker.trackDialogClick("铃声", 16, "关闭");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 铃声权限申请
     */
    private void showPermissionDialog() {
        if (activityRef.get() == null) {
            return;
        }
        // The positive button opens the fix tool through onPermissionConfirm; the negative button
        // has no listener and only dismisses.
        new AlertDialog.Builder(activityRef.get()).setTitle("设置失败")
                .setMessage("请开启【修改手机来电铃声】权限").setPositiveButton("去开启", (di, i) -> onPermissionConfirm(di, i))
                .setNegativeButton("再想想", null).create().show();
    }

    @SensorsDataInstrumented
    private void onPermissionConfirm(DialogInterface di, int i) {
        if (activityRef.get() != null) {
            JumpUtils.openFixTool(activityRef.get());
        }
        SensorsDataAutoTrackHelper.trackDialog(di, i);
    }

    /**
     * 显示设置铃声成功弹窗
     */
    private void showSuccessDialog() {
        // The success dialog appears only when the held activity is a FragmentActivity; otherwise
        // success shows nothing.
        if (activityRef.get() == null ||
                !(activityRef.get() instanceof FragmentActivity)) {
            return;
        }
        SetSuccessDialog setSuccessDialog = new SetSuccessDialog(activityRef.get());
        setSuccessDialog.setText("来电铃声设置成功！");
        setSuccessDialog.showDialog();
        AnalyticsTracker.trackBuyDialog("铃声", 17);
    }


    /**
     * Asked to stop playback before the unlock ad starts.
     */
    public interface RingSetListener {
        void stopPlay();
    }
}
