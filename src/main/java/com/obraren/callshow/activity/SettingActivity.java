/*
 * Runs the settings screen. On start it fills rows from stored preferences, theme lists and the
 * app version, asks the server whether an update exists, and measures the image cache on a pool
 * thread. A single onClick handles every row by view id. Request and cache results reach views
 * only after being posted to the main thread through AppExecutors.post or the main-looper handler.
 * The call-show and push switches are stored only after a success result and are reset otherwise.
 * updateConfig is shared between the update-request callback and the version-row click, which
 * shows either an up-to-date toast or the update dialog.
 */
package com.obraren.callshow.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.bytedance.bdtracker.DeviceInfo;
import com.bytedance.bdtracker.DebugHelper;
import com.bytedance.bdtracker.AppExecutors;
import com.bytedance.bdtracker.SpHelper;
import com.bytedance.bdtracker.StatusBarUtil;
import com.bytedance.bdtracker.ImageLoader;
import com.bytedance.bdtracker.FileHelper;
import com.bytedance.bdtracker.JumpUtils;
import com.bytedance.bdtracker.DebugLog;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.RingtoneHelper;
import com.bytedance.bdtracker.FeatureSwitch;
import com.bytedance.bdtracker.ThemeManager;
import com.annimon.stream.Optional;
import com.annimon.stream.function.ToBooleanFunction;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.callshow.R;
import com.obraren.callshow.base.base.BaseActivity;
import com.obraren.callshow.base.base.BaseModel;
import com.obraren.callshow.base.bean.ThemeData;
import com.obraren.callshow.bean.AppUpdateConfigInfo;
import com.obraren.callshow.bean.AppUpdateData;
import com.obraren.callshow.dialog.CheckCloseCallShowDialog;
import com.obraren.callshow.dialog.CheckUpdateDialog;
import com.obraren.callshow.util.RequestUtil;
import com.obraren.callshow.view.CommonActionBar;
import com.obraren.callshow.view.SettingItemSwitchView;

import java.util.List;
import java.util.Map;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SettingActivity";
    /**
     * Preference key for the push switch. initViews reads it with default false, and
     * updatePushStatus writes it only after a request that did not fail.
     */
    private static final String KEY_PUSH_OPEN = "isPushOpen";
    @BindView(R.id.action_bar)
    CommonActionBar mActionBar;

    @BindView(R.id.item_call_show)
    SettingItemSwitchView mItemCallShow;

    //清理缓存
    @BindView(R.id.item_clean_cache)
    SettingItemSwitchView mItemCleanCache;

    //关于我们
    @BindView(R.id.item_about)
    SettingItemSwitchView mItemAbout;

    //我的来电秀
    @BindView(R.id.item_mine_theme)
    SettingItemSwitchView mItemMineTheme;

    //我喜欢的
    @BindView(R.id.item_mine_like)
    SettingItemSwitchView mItemMineLike;

    //常见问题
    @BindView(R.id.item_faq)
    SettingItemSwitchView mItemFaq;

    //反馈
    @BindView(R.id.item_feedback)
    SettingItemSwitchView mItemFeedback;

    //版本号
    @BindView(R.id.item_app_version)
    SettingItemSwitchView mItemAppVersion;

    @BindView(R.id.item_privacy_policy)
    SettingItemSwitchView mItemPrivacy;

    @BindView(R.id.item_service_list)
    SettingItemSwitchView mItemService;

    @BindView(R.id.item_call_push)
    SettingItemSwitchView mCallPush;

    @BindView(R.id.item_logout_account)
    SettingItemSwitchView mLogoutAccount;

    /**
     * initViews makes this row visible only when FeatureSwitch.isFeatureEnabled() is true, but it
     * gets the click listener either way.
     */
    @BindView(R.id.item_switch_environment)
    SettingItemSwitchView mItemSwitchEnvironment;
    /**
     * Main-looper handler used only to post the two cache-size results from pool threads back to
     * the UI thread; handleMessage acts on no message code.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }


    /**
     * initViews runs before fetchAppUpdate because it sets the plain version text, which a later
     * update result may replace with the red-point version.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarStyle(this, true);
        initViews();
        fetchAppUpdate();
        updateThemeCount();
        updateLikeCount();
        computeCacheSizeAsync();
    }

    /**
     * Non-null only after the last update check returned isUpdateFlag true together with a config.
     * Every other response shape resets it to null, and it is also null before any response
     * arrives.
     */
    private AppUpdateConfigInfo updateConfig;

    /**
     * Sends the client IP as "cip". The callback unwraps the Optional with orElse(null) and walks
     * data, getData(), isUpdateFlag() and getConfig(), leaving updateConfig null whenever a step
     * is missing or false.
     */
    private void fetchAppUpdate() {
        RequestUtil.postRequest("/callshow-account/api/sys/app/update", AppUpdateData.class,
                hashMap -> {
                    hashMap.put("cip", RequestUtil.getClientIp());
                }, result -> {
                    AppUpdateData data = (AppUpdateData) result.orElse(null);
                    if (null != data) {
                        AppUpdateData.Data updateData = data.getData();
                        if (null != updateData) {
                            if (updateData.isUpdateFlag()) {
                                updateConfig = updateData.getConfig();
                                if (null != updateConfig) {
                                    // The red-point change on the version row goes through AppExecutors.post,
                                    // the same route the other request callbacks here use for UI
                                    // work.
                                    AppExecutors.post(() -> {
                                        mItemAppVersion.setContentWithRedPoint("当前版本" + DeviceInfo.getAppVersion(SettingActivity.this), true);
                                    });
                                }
                            } else {
                                updateConfig = null;
                            }
                        } else {
                            updateConfig = null;
                        }
                    } else {
                        updateConfig = null;
                    }
                });
    }


    private void computeCacheSizeAsync() {
        //文件获取比较耗时 , 放在线程中执行
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> computeCacheSize());
    }

    /**
     * Runs on a pool thread: measures the image loader's cache directory, formats the byte count
     * with FileHelper.formatSize, then hands the text to the main looper because views may only be
     * changed there.
     */
    private void computeCacheSize() {
        String cachePathSize = FileHelper.formatSize(FileHelper.getPathSize(ImageLoader.getInstance().getCacheDir(getApplicationContext())));
        handler.post(() -> displayCacheSize(cachePathSize));
    }

    //显示 缓存大小
    @SensorsDataInstrumented
    private void displayCacheSize(String cachePathSize) {
        if (mItemCleanCache!=null && cachePathSize!=null) {
            mItemCleanCache.setContent(cachePathSize);
        }
        SensorsDataAutoTrackHelper.trackTabHost(cachePathSize);
    }

    /**
     * Shows the count from ThemeManager.getAllThemes(). A null list leaves the row text as it was;
     * an empty list shows "0".
     */
    private void updateThemeCount() {
        List<ThemeData> list = ThemeManager.getAllThemes();
        if (null != list) {
            mItemMineTheme.setContent(String.valueOf(list.size()));
        }
    }

    /**
     * Same as updateThemeCount but counts ThemeManager.getLikedThemes(); a null list leaves the
     * row unchanged.
     */
    private void updateLikeCount() {
        List<ThemeData> list = ThemeManager.getLikedThemes();
        if (null != list) {
            mItemMineLike.setContent(String.valueOf(list.size()));
        }
    }

    private void clearCacheAsync() {
        //清理缓存比较耗时 , 放在线程中执行
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> clearCache());
    }

    private void clearCache() {
        // The directory path is read before clearing, so the same path is measured again
        // afterwards. The row then shows the size left after clearing.
        String cacheDir = ImageLoader.getInstance().getCacheDir(getHostActivity().getApplicationContext());
        DebugLog.logError(TAG, "cacheDir = " + cacheDir);
        ImageLoader.getInstance().clearCache(getHostActivity());
        String cachePathSize = FileHelper.formatSize(FileHelper.getPathSize(cacheDir));
        // The size is measured on the pool thread and only the finished text crosses to the main
        // looper for the view update.
        handler.post(() -> refreshCacheSize(cachePathSize));
    }

    /**
     * Same null checks as displayCacheSize; this path is reached after a clear rather than at
     * start.
     */
    @SensorsDataInstrumented
    private void refreshCacheSize(String cachePathSize) {
        if (mItemCleanCache!=null && cachePathSize!=null) {
            mItemCleanCache.setContent(cachePathSize);
        }
        SensorsDataAutoTrackHelper.trackTabHost(cachePathSize);
    }

    //弹出提示框确认清除
    private void showClearCacheDialog() {
        // Only the positive button starts clearing. Both buttons dismiss the dialog and report the
        // click to tracking.
        new AlertDialog.Builder(this)
                .setMessage("确定清除所有缓存")
                .setPositiveButton("确定", (dialog, which) -> {
                    dialog.dismiss();
                    clearCacheAsync();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }).setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        }).create().show();
    }

    /**
     * Switch states come from SpHelper and DebugHelper before any listener is attached. All
     * thirteen bound rows other than the action bar get this activity as their click listener, and
     * initActionBar does the same for the back button.
     */
    private void initViews() {

        initActionBar();

        //来电秀
        boolean isOpen = SpHelper.isCallShowOpen();
        mItemCallShow.setChecked(isOpen);
        // push, as last set here (the server's default is off)
        mCallPush.setChecked(SpHelper.getBoolean(KEY_PUSH_OPEN, false));

        // Plain version text; fetchAppUpdate may later replace it with the red-point variant when
        // an update config arrives.
        mItemAppVersion.setContent("当前版本" + DeviceInfo.getAppVersion(this));

        //切换环境
        if (FeatureSwitch.isFeatureEnabled()) {
            mItemSwitchEnvironment.setVisibility(View.VISIBLE);
            // The switch shows the inverse of DebugHelper.isDebug(). The click handler writes the inverse back,
            // so display and stored value stay consistent.
            mItemSwitchEnvironment.setChecked(!DebugHelper.isDebug());
        }

        mItemCallShow.setOnClickListener(this);
        mItemCleanCache.setOnClickListener(this);
        mItemAbout.setOnClickListener(this);
        mItemSwitchEnvironment.setOnClickListener(this);
        mItemMineTheme.setOnClickListener(this);
        mItemMineLike.setOnClickListener(this);
        mItemAppVersion.setOnClickListener(this);
        mItemPrivacy.setOnClickListener(this);
        mItemService.setOnClickListener(this);
        mItemFaq.setOnClickListener(this);
        mItemFeedback.setOnClickListener(this);
        mLogoutAccount.setOnClickListener(this);
        mCallPush.setOnClickListener(this);


    }


    private void initActionBar() {
        mActionBar.setTitle("设置");
        // The back button goes through the same onClick as the rows.
        mActionBar.setBackButtonOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.item_clean_cache) {
            showClearCacheDialog();
        } else if (i == R.id.item_call_show) {
            boolean isCurrentCallShowOpen = mItemCallShow.isChecked();
            if (isCurrentCallShowOpen) {
                // Turning on waits for RingtoneHelper.applyAllRingtones's result. Turning off asks for confirmation first.
                // Only success or confirm stores the value through SpHelper.setCallShowOpen.
                RingtoneHelper.applyAllRingtones(this, (result) -> {
                    onCallShowSettingResult(isCurrentCallShowOpen, result);
                });
            } else {
                CheckCloseCallShowDialog.show(this, new CheckCloseCallShowDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // In this branch isCurrentCallShowOpen is always false, so confirming
                        // stores call show as closed.
                        SpHelper.setCallShowOpen(isCurrentCallShowOpen);
                        Toast.makeText(SettingActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                        // Cancel sets the switch to true, the opposite of the requested false, and
                        // storage is left untouched.
                        mItemCallShow.setChecked(!isCurrentCallShowOpen);
                    }
                });
            }
        } else if (i == R.id.item_about) {
            JumpUtils.openAbout(this);
        } else if (i == R.id.item_switch_environment) {
            //设置反向
            DebugHelper.setDebug(!mItemSwitchEnvironment.isChecked());
            //清理数据
            SpHelper.putObject("tabIconData", (Object) null);
            //重启应用
            ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).restartPackage(getPackageName());
        } else if (i == R.id.item_mine_theme) {
            ContactModifyActivity.start(this);
            AnalyticsTracker.trackAppClick("设置", "我的来电秀", "");
        } else if (i == R.id.item_mine_like) {
            JumpUtils.openMineLike(getHostActivity());
            AnalyticsTracker.trackAppClick("设置", "我喜欢的", "");
        } else if (i == R.id.item_app_version) {
            //检查更新
            if (null == updateConfig) {
                // null covers three cases: no update flag, no config, or no response yet.
                Toast.makeText(this, "已经是最新版本", Toast.LENGTH_SHORT).show();
            } else {
                // The config reaches the dialog as Bundle entries under the keys versionName,
                // apkSize, des and downloadUrl.
                CheckUpdateDialog dialog = new CheckUpdateDialog(this);
                Bundle bundle = new Bundle();
                bundle.putString("versionName", updateConfig.getVersionName());
                bundle.putFloat("apkSize", updateConfig.getSize());
                bundle.putString("des", updateConfig.getDescription());
                bundle.putString("downloadUrl", updateConfig.getDownUrl());
                dialog.setArguments(bundle);
                dialog.show(getSupportFragmentManager(), "check_update");
                AnalyticsTracker.trackBuyDialog("设置", 1);
            }
            // The version click is tracked whether or not an update was found.
            AnalyticsTracker.trackAppClick("设置", "版本更新", "");
        } else if (i == R.id.item_privacy_policy) {
            JumpUtils.openPrivacyPolicy(getHostActivity());
            AnalyticsTracker.trackAppClick("设置", "隐私政策", "");
        } else if (i == R.id.item_service_list) {
            JumpUtils.openServiceList(getHostActivity());
            AnalyticsTracker.trackAppClick("设置", "用户协议", "");
        } else if (i == R.id.item_faq) {
            JumpUtils.openHelpPage(getHostActivity());
            AnalyticsTracker.trackAppClick("设置", "常见问题", "");
        } else if (i == R.id.item_feedback) {
            JumpUtils.openFeedback(getHostActivity());
            AnalyticsTracker.trackAppClick("设置", "反馈", "");
        } else if (i == R.id.item_logout_account) {
            showLogoutDialog();
        } else if (i == R.id.item_call_push) {
            // The switch has already flipped, so isOpen is the state before the tap: push that was
            // on sends pushStatus 0 (off), paired with the "关闭" messages in updatePushStatus.
            boolean isOpen = !mCallPush.isChecked();
            RequestUtil.postRequest("/callshow-account/api/user/updatePushStatus", BaseModel.class,
                    hashMap -> {
                        hashMap.put("pushStatus", isOpen ? 0 : 1);
                    }, result -> {
                        // The pre-tap state is passed on so that updatePushStatus can put the
                        // switch back to it on failure.
                        updatePushStatus(isOpen, result);
                    });
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Reached from the RingtoneHelper callback only when the requested state is true. Success
     * stores true, and failure sets the switch back to false without storing anything.
     */
    private void onCallShowSettingResult(boolean isCurrentCallShowOpen, boolean result) {
        if (result) {
            SpHelper.setCallShowOpen(isCurrentCallShowOpen);
            Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
        } else {
            mItemCallShow.setChecked(!isCurrentCallShowOpen);
        }

    }

    /**
     * Reports the push-status request result on the UI side. A null result is shown as a
     * failure. Otherwise the isFailure check, which falls back to false through orElse(false), picks
     * the failure or success message, and a failure puts the switch back. The wording follows
     * isOpen: true reports closing and false reports opening.
     */
    private void updatePushStatus(boolean isOpen, Optional result) {
        AppExecutors.post(new Runnable() {
            @Override
            public void run() {
                // Called first, so both success and failure paths hide the loading state.
                hideLoadingDelayed();
                if (null != result) {
                    boolean failed = result.mapToBoolean((ToBooleanFunction<BaseModel>) BaseModel::isFailure).orElse(false);
                    if (failed) {
                        Toast.makeText(SettingActivity.this, isOpen ? "关闭失败" : "开启失败", Toast.LENGTH_SHORT).show();
                        // isOpen is the pre-tap state. For example, push was on, so isOpen is
                        // true, and this sets the switch back on.
                        mCallPush.setChecked(isOpen);
                    } else {
                        // Stores the new state, which is the negation of the pre-tap value. For
                        // example, isOpen true stores false.
                        SpHelper.putBoolean(KEY_PUSH_OPEN, !isOpen);
                        Toast.makeText(SettingActivity.this, isOpen ? "关闭成功" : "开启成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SettingActivity.this, isOpen ? "关闭失败" : "开启失败", Toast.LENGTH_SHORT).show();
                    mCallPush.setChecked(isOpen);
                }
            }
        });
    }

    /**
     * The logout request is attached to the negative button labelled "注销", while "取消" sits on the
     * positive button and only records tracking.
     */
    private void showLogoutDialog() {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("注销账户将清空账户金币，并解除微信绑定。此操作不可逆转，是否继续？")
                .setNegativeButton("注销", new DialogInterface.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes null where the other requests pass a parameter-filling lambda.
                        RequestUtil.postRequest("/callshow-account/api/user/logout",
                                BaseModel.class,
                                null, result -> {
                                    // Handled on the AppExecutors.post route like the other
                                    // request callbacks. A null result or isFailure() true shows
                                    // "注销失败" and keeps the screen open.
                                    AppExecutors.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoadingDelayed();
                                            if (null != result) {
                                                boolean failed = result.mapToBoolean((ToBooleanFunction<BaseModel>) BaseModel::isFailure).orElse(false);
                                                if (failed) {
                                                    Toast.makeText(SettingActivity.this, "注销失败", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    Toast.makeText(SettingActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
                                                    // On success the activity finishes and MainActivity
                                                    // is started with an intent carrying the extra
                                                    // exit=true.
                                                    finish();
                                                    Intent intent = new Intent();
                                                    intent.putExtra("exit", true);
                                                    MainActivity.start(SettingActivity.this, false, intent);
                                                }
                                            } else {
                                                Toast.makeText(SettingActivity.this, "注销失败", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                });
                        SensorsDataAutoTrackHelper.trackDialog(dialog,which);
                    }
                })
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @SensorsDataInstrumented
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SensorsDataAutoTrackHelper.trackDialog(dialog,which);
                    }
                })
                .show();
    }
}
