/*
 * Runs the launch screen: an optional privacy dialog, then a splash ad and permission requests,
 * plus device and user reports and a notification channel on a normal launch. The permission
 * callbacks set permissionDone. The ad's failure, close or finish, or a 5 second timeout, set
 * adDone. Once both flags are set, tryFinishSplash schedules gotoMain 2 seconds later on the
 * shared Handler. A closed or finished ad exits at once if permissions are done, and a clicked ad
 * exits on resume. gotoMain starts MainActivity only on a normal launch, and always finishes this
 * page.
 */
package com.obraren.callshow.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.bytedance.bdtracker.AppInfoUtil;
import com.bytedance.bdtracker.ChannelUtils;
import com.bytedance.bdtracker.SpHelper;
import com.bytedance.bdtracker.ToastUtils;
import com.bytedance.bdtracker.StatusBarUtil;
import com.bytedance.bdtracker.DebugLog;
import com.bytedance.bdtracker.PermissionNotifier;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.ThemeManager;
import com.bytedance.bdtracker.AdListener;
import com.bytedance.bdtracker.AdController;
import com.bytedance.bdtracker.AdContainer;
import com.bytedance.bdtracker.SceneAdEntry;
import com.annimon.stream.function.Function;
import com.coloros.mcssdk.PushManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.test.rommatch.util.PermissionUtil;
import com.obraren.callshow.R;
import com.obraren.callshow.base.base.BaseActivity;
import com.obraren.callshow.bean.DeviceData;
import com.obraren.callshow.bean.UserData;
import com.obraren.callshow.service.PermissionDownloadService;
import com.obraren.callshow.util.RequestUtil;
import com.obraren.callshow.view.dialog.PrivacyAgreementDialog;

import java.util.Map;

public class StartActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "StartActivity";

    @BindView(R.id.iv_start_slogan)
    ImageView mIvSlogan;

    @BindView(R.id.iv_start_logo)
    ImageView mIvStartLogo;

    @BindView(R.id.iv_first_launch_view)
    ImageView mIvFirstLaunch;

    @BindView(R.id.ad_container)
    ViewGroup mAdContainer;

    /**
     * One Handler carries both the ad timeout and the delayed exit; each
     * removeCallbacksAndMessages(null) call clears both at once.
     */
    private Handler handler = new Handler();
    private boolean permissionDone = false;
    private boolean adDone = false;
    /**
     * Set when the ad is tapped; onResume then leaves for the main screen when the page comes back
     * to the foreground.
     */
    private boolean adClicked = false;
    private AdController adController;
    /**
     * Filled from the user info reply and passed to MainActivity; it stays false if gotoMain runs
     * before that reply arrives.
     */
    private boolean storeCheckHide = false;
    /**
     * True when the intent's "type" extra is set. Such launches skip the device, user,
     * permission-report and channel steps, and do not start MainActivity on exit.
     */
    private boolean launchedFromOther;

    @Override
    public int getLayoutId() {
        return R.layout.activity_start;
    }

    /**
     * Back is ignored, so the page leaves only through gotoMain.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        StatusBarUtil.setStatusBarStyle(this, false);

        //指定渠道且是首次使用APP时才提醒
        if (ChannelUtils.getChannel().equals("161010") && SpHelper.getBoolean("isFirstLoad", true)) {
            PrivacyAgreementDialog privacyAgreementDialog = new PrivacyAgreementDialog(this);
            privacyAgreementDialog.setCancelEnabled(false);
            privacyAgreementDialog.setOnAgreeClickListener((v) -> {
                startLaunch();
                AnalyticsTracker.trackDialogClick("启动页", 21, "同意");
                privacyAgreementDialog.dismiss();
            }).setOnDisagreeClickListener(view -> {
                ToastUtils.showLong("请您同意授权，否则将无法使用" + AppInfoUtil.getAppName(this, getPackageName()) + "APP功能");
                AnalyticsTracker.trackDialogClick("启动页", 21, "不同意");
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }).showDialog();
            AnalyticsTracker.trackBuyDialog("启动页", 21);
        } else {
            startLaunch();
        }
    }

    private void startLaunch() {
        launchedFromOther = getIntent().getBooleanExtra("type", false);
        if (launchedFromOther) {
            loadSplashAd();
        } else {
            AnalyticsTracker.trackPushSwitch(PermissionNotifier.areNotificationsEnabled(getApplicationContext()));
            // The user info request is chained inside this reply's callback, so it is sent after
            // the device info reply whatever that reply contained, including an empty one.
            RequestUtil.postRequest("/callshow-account/api/user/setDeviceInfo", DeviceData.class, null, t -> {
                DeviceData deviceData = (DeviceData) t.orElse(null);
                if (null != deviceData) {
                    DeviceData.Data data = deviceData.getData();
                    if (null != data && data.getOriginalChannel() != null) {
                        try {
                            SpHelper.setOriginalChannel(String.valueOf(data.getOriginalChannel()));
                            SceneAdEntry.setChannel(ChannelUtils.getChannel());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                requestUserInfo();
            });
            // The splash ad and the permission requests start without waiting for either network
            // reply.
            loadSplashAd();

            reportPermissionState();

            createNotificationChannelIfNeeded();
        }
    }

    private void reportPermissionState() {

        int deniedPermissionCount = countDeniedPermissions();

        boolean hasThemes = !ThemeManager.getAllThemes().isEmpty();
        if (hasThemes) {
            PermissionNotifier.showPromotionDialog(true, deniedPermissionCount);
        } else {
            PermissionNotifier.showPromotionDialog(false, deniedPermissionCount);
        }
    }

    // 只有一项权限未授予时返回该权限的负值，否则返回未授予的数量
    private int countDeniedPermissions() {
        Map<Integer, Boolean> permissionStates = PermissionUtil.getPermissionStates(this);
        int deniedCount = 0;
        int deniedPermission = 0;
        for (Integer key : permissionStates.keySet()) {
            if (permissionStates != null && !permissionStates.get(key)) {
                deniedCount++;
                deniedPermission = 0 - key;
            }
        }
        // Example: states {3: false, 5: true} give deniedCount 1 and deniedPermission -3, so -3 is
        // returned. {3: false, 5: false} returns 2, and no denials return 0.
        if (deniedCount == 1) {
            deniedCount = deniedPermission;
        }
        return deniedCount;
    }

    private void loadSplashAd() {
        // The ad and the permission request run side by side, and each sets its own flag when
        // done.
        loadAd("20", this);

        requestPermissions();
    }

    private void requestUserInfo() {
        RequestUtil.postRequest("/callshow-account/api/user/userInfo", UserData.class, null, t -> {
            UserData.UserInfo value = (UserData.UserInfo) t.map((Function<UserData, UserData.UserInfo>) UserData::getData).orElse(null);
            if (value != null) {
                storeCheckHide = value.isStoreCheckHide();
            }
        });
    }

    private void tryFinishSplash() {

        // The first of the two steps to finish only records itself. Clearing the handler drops the
        // pending 5 second ad timeout before the 2 second exit is posted. Example: permissions
        // answered at 1 s and the ad failing at 2 s schedule gotoMain for 4 s.
        if (permissionDone && adDone) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> onSplashTimeout(), 2000);
        }
    }

    private void onSplashTimeout() {
        gotoMain();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adClicked) {
            gotoMain();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the ad and drops any pending timeout or exit callback once the page is gone.
        releaseAd();
        handler.removeCallbacksAndMessages(null);
    }

    private void requestPermissions() {
        // From API 23 permissions are asked at run time; below that they count as done at once.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                PermissionUtil.requestAll(this, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        permissionDone = true;
                        tryFinishSplash();
                    }

                    @Override
                    public void onDenied() {
                        // A denial still counts as done, so the splash continues either way; an
                        // exception from the request is treated the same.
                        permissionDone = true;
                        tryFinishSplash();
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
                permissionDone = true;
                tryFinishSplash();
            }
        } else {
            permissionDone = true;
            tryFinishSplash();
        }
    }

    /**
     * 加载广告
     *
     * @param activity
     */
    public void loadAd(String adPositionId, Activity activity) {

        // Any earlier controller is destroyed first, so only one ad is live at a time.
        releaseAd();

        AdContainer adContainer = new AdContainer();
        adContainer.setContainer(mAdContainer);
        if (null != activity) {
            adController = new AdController(activity, adPositionId, adContainer, new AdListener() {

                @Override
                public void onAdLoaded() {
                    DebugLog.logError(TAG, "onAdLoaded");
                    // Another callback may already have released the controller, and then show is
                    // skipped. The slogan view is looked up directly if the bound field is null.
                    if (adController != null) {
                        if (mIvSlogan == null) {
                            findViewById(R.id.iv_start_slogan).setVisibility(View.GONE);
                        } else {
                            mIvSlogan.setVisibility(View.GONE);
                        }

                        adController.show();
                    }
                    AnalyticsTracker.trackSceneAdResult(2, "", "", "20", 1);
                }

                @Override
                public void onAdFailed(String s) {

                    DebugLog.logError(TAG, "onAdFailed");

                    // A failed ad counts as done, so the splash can finish once permissions are
                    // answered.
                    adDone = true;
                    releaseAd();
                    tryFinishSplash();

                    AnalyticsTracker.trackSceneAdResult(2, "", "", "20", 0);
                }

                @Override
                public void onAdClicked() {
                    DebugLog.logError(TAG, "onAdClicked");
                    AnalyticsTracker.trackExposureClick("", 2, 0, "20", 2, "");
                    adClicked = true;
                }

                @Override
                public void onAdShowed() {
                    DebugLog.logError(TAG, "onAdShowed");
                    // Once the ad is on screen, the timeout and any scheduled exit are cancelled.
                    // From then on the page leaves only through close, video finish, or a click
                    // followed by resume.
                    handler.removeCallbacksAndMessages(null);
                    AnalyticsTracker.trackExposure("", 2, 0, "20", 2, "");
                }

                @Override
                public void onAdClosed() {
                    DebugLog.logError(TAG, "onAdClosed");
                    adDone = true;
                    releaseAd();
                    handler.removeCallbacksAndMessages(null);

                    // If permissions are still pending this path does not exit; the later
                    // permission callback runs tryFinishSplash, which sees both flags set and
                    // schedules the exit.
                    if (permissionDone) {
                        gotoMain();
                    }
                }

                @Override
                public void onVideoFinished() {
                    DebugLog.logError(TAG, "onVideoFinish");
                    adDone = true;
                    releaseAd();
                    handler.removeCallbacksAndMessages(null);
                    if (permissionDone) {
                        gotoMain();
                    }
                }

                @Override
                public void onRewarded() {
                    DebugLog.logError(TAG, "onStimulateSuccess");
                }
            });
            adController.load();
        }
        // Posted even when no controller was created. It marks the ad done after 5 seconds unless
        // onAdShowed, onAdClosed, onVideoFinished or tryFinishSplash cleared it first.
        handler.postDelayed(() -> onAdTimeout(), 5000);
    }

    private void onAdTimeout() {

        adDone = true;
        tryFinishSplash();
    }

    private void releaseAd() {
        if (adController != null) {
            adController.destroy();
            adController = null;
        }
    }

    private void gotoMain() {

        // Clearing both flags keeps a later callback from meeting the tryFinishSplash condition
        // again after the exit has begun.
        adDone = false;
        permissionDone = false;

        if (!launchedFromOther) {
            AnalyticsTracker.trackInstall();
            PermissionDownloadService.start(this, null, null);
            MainActivity.start(this, storeCheckHide, getIntent());
            SpHelper.putBoolean("isFirstLoad", false);
        }

        finish();
    }

    @TargetApi(26)
    private void createNotificationChannel(String id, String name, int importance) {
        try {
            NotificationManager mManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            // Existence is checked under the id "1000", the same id
            // createNotificationChannelIfNeeded passes in. Any failure is printed and ignored.
            NotificationChannel existNotificationChannel = mManager.getNotificationChannel("1000");
            if (null == existNotificationChannel) {
                NotificationChannel channel = new NotificationChannel(id, name, importance);
                channel.setShowBadge(true);
                channel.setDescription("抖抖来电秀通知");
                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setShowBadge(true);
                channel.setLightColor(Color.GREEN);
                mManager.createNotificationChannel(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createNotificationChannelIfNeeded() {
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel is created only on API 26 and above, and only when
            // PushManager.isSupportPush returns true.
            if (PushManager.isSupportPush(this)) {
                String channelId = "1000";
                String channelName = "抖抖来电秀通知";
                createNotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Tapping the first-launch view asks for permissions again, which sets permissionDone
        // again and rechecks tryFinishSplash.
        if (v.getId() == R.id.iv_first_launch_view) {
            requestPermissions();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
