/*
 * Runs the app's main screen: a bottom TabLayout bound to a ViewPager whose pages are chosen per
 * tab from a cached server tab list or a built-in default list. initData builds the tabs, then
 * fires network requests whose callbacks store configuration in SpHelper or SlotConfigStore, then
 * routes the launching intent to a tab, web page or push action. The page listener, the tab
 * listeners, the bus subscriber and setFirstPageActive share the styling state (topTabMode,
 * firstTabActive, tabPopup, moneyTabPosition) and keep the bar's colours, visibility and cash-tip
 * popup in step. Every network callback returns early once onDestroy has set destroyed.
 */
package com.obraren.callshow.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bytedance.bdtracker.PauseHelper;
import com.bytedance.bdtracker.DebugLog;
import com.bytedance.bdtracker.AppInfoUtil;
import com.bytedance.bdtracker.DeviceInfo;
import com.bytedance.bdtracker.AppExecutors;
import com.bytedance.bdtracker.RandomUtils;
import com.bytedance.bdtracker.RomChecker;
import com.bytedance.bdtracker.SpHelper;
import com.bytedance.bdtracker.StatusBarUtil;
import com.bytedance.bdtracker.CallManager;
import com.bytedance.bdtracker.ImageLoader;
import com.bytedance.bdtracker.DisplayImageOptions;
import com.bytedance.bdtracker.SlotConfigStore;
import com.bytedance.bdtracker.AdSdkInitializer;
import com.bytedance.bdtracker.ThemeListGuide;
import com.bytedance.bdtracker.LockScreenAndRedirects;
import com.bytedance.bdtracker.EarnCashTipsPopup;
import com.bytedance.bdtracker.JumpUtils;
import com.bytedance.bdtracker.PermissionNotifier;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.RingtoneHelper;
import com.bytedance.bdtracker.BusMessage;
import com.bytedance.bdtracker.ActionReporter;
import com.bytedance.bdtracker.EventMessage;
import org.greenrobot.eventbus.EventBus;
import com.annimon.stream.Optional;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.huawei.android.hms.agent.HMSAgent;
import com.igexin.sdk.PushManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.test.rommatch.util.PermissionUtil;
import com.obraren.callshow.R;
import com.obraren.callshow.adapter.FragmentAdapter;
import com.obraren.callshow.base.CallShowApplication;
import com.obraren.callshow.base.base.BaseActivity;
import com.obraren.callshow.bean.AppUpdateConfigInfo;
import com.obraren.callshow.bean.AppUpdateData;
import com.obraren.callshow.bean.BannerData;
import com.obraren.callshow.bean.FloatAdData;
import com.obraren.callshow.bean.IconData;
import com.obraren.callshow.bean.NewUserGuideBean;
import com.obraren.callshow.bean.PushMessageInfo;
import com.obraren.callshow.bean.VideoActivityData;
import com.obraren.callshow.dialog.CheckUpdateDialog;
import com.obraren.callshow.dialog.ExitSceneSdkDialog;
import com.obraren.callshow.dialog.NewUserGuideDialog;
import com.obraren.callshow.fragment.BaoQuGameFragment;
import com.obraren.callshow.fragment.ChengYuFragment;
import com.obraren.callshow.fragment.FuLiFragment;
import com.obraren.callshow.fragment.HomeFragment;
import com.obraren.callshow.fragment.MineFragment;
import com.obraren.callshow.fragment.NewsFragment;
import com.obraren.callshow.fragment.SceneSdkWebFragment;
import com.obraren.callshow.fragment.TabWebFragment;
import com.obraren.callshow.util.RequestUtil;
import com.obraren.callshow.view.MainTabViewPager;
import com.obraren.callshow.view.VideoItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class MainActivity extends BaseActivity {

    /**
     * Butter Knife injects these three views, which is why they are package-visible rather than
     * private; mViewPager holds one page per entry of tabIcons.
     */
    @BindView(R.id.activity_main_viewpager)
    MainTabViewPager mViewPager;
    @BindView(R.id.activity_main_tablayout)
    TabLayout mTabLayout;
    @BindView(R.id.tab_line)
    View mTabLine;

    /**
     * Created empty in initTabs and filled later by buildFragments; its primaryFragment is what
     * the back key and the tab-0 double tap are forwarded to.
     */
    private FragmentAdapter fragmentAdapter;
    // 点击返回键时的时间
    private long lastBackPressTime;
    // 上次重复点击tab的时间，连续点击时通知首页
    private long lastTabReselectTime;
    /**
     * The cash-tip popup anchored on the money tab; showTabGuide creates it at most once, because
     * scheduleTabGuide stops once it is non-null, and it is hidden whenever topTabMode is on.
     */
    private EarnCashTipsPopup tabPopup;
    private PauseHelper pauseHelper;
    // 首个tab是否是首页模块
    private boolean firstTabActive = true;
    // false 深色的底部栏 true 半透明 字体白色
    private boolean topTabMode = true;
    /**
     * One entry per tab, in tab order: index i is tab position i and fragment i, and handleIntent,
     * onTabSelectionChanged and selectMoneyTab all rely on that. loadTabIcons either replaces the
     * list with the cached one or addDefaultTabs appends to this empty one.
     */
    private List<IconData.IconInfo> tabIcons = new ArrayList<>();
    /**
     * Stays -1 until bindTabView binds a tab whose redirect type is 4; with -1, getTabAt returns
     * null, so scheduleTabGuide does nothing and onTabSelected never matches.
     */
    private int moneyTabPosition = -1;
    /**
     * Set in onDestroy; every request callback checks it first so late responses cannot touch the
     * finished screen.
     */
    private boolean destroyed = false;
    /**
     * Last full-screen state reported by VideoItemView through the bus; onSubscribe combines it
     * with topTabMode to decide whether the tab bar is shown.
     */
    private boolean videoFullScreen = true;
    /**
     * Cleared the first time the exit dialog is shown, so each activity instance offers it at most
     * once and later back presses use the double-press rule.
     */
    private boolean exitDialogPending = true;
    /**
     * Set in initData just before the first handleIntent call; while it is false, handleIntent
     * only takes its h5/exit branch and never handles push extras.
     */
    private boolean initialized = false;
    /**
     * Gates scheduleTabGuide so the cash tip is not shown while ThemeListGuide.shouldShow() is
     * true; recomputed in every onResume.
     */
    private boolean needsPermissionCheck = !ThemeListGuide.shouldShow();

    /**
     * Copies every extra of the given intent and then writes isStoreCheckHide, so that flag
     * overrides any same-named extra; loadTabIcons and onKeyDown read it back from getIntent().
     */
    public static void start(final Activity activity, boolean isStoreCheckHide, Intent intent) {
        Intent mainIntent = new Intent(activity, MainActivity.class);
        mainIntent.putExtras(intent);
        mainIntent.putExtra("isStoreCheckHide", isStoreCheckHide);
        activity.startActivity(mainIntent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * The order matters: initTabs fills tabIcons synchronously before handleIntent searches it,
     * and initialized becomes true first so handleIntent may act on push extras.
     */
    @Override
    public void initData(Bundle bundle) {
        StatusBarUtil.setStatusBarStyle(this, true);
        connectHms();
        initTabs();
        loadTabAndBanners();
        checkAppUpdate();
        loadNewUserGuide();
        reportPermissions();
        initialized = true;
        handleIntent();
        initAdSdk();
        registerContext();
    }

    private void registerContext() {
        // The context is registered with CallManager only on API level 23 and below; newer versions skip
        // it.
        if (Build.VERSION.SDK_INT <= 23) {
            // 注册上下文
            CallManager.getInstance().setContext(this);
        }
    }

    private void loadNewUserGuide() {
        // 新用户弹窗配置
        if (SpHelper.isNewUserPopupPending()) {
            // The new-user popup config is only requested when SpHelper.isNewUserPopupPending() is true; otherwise the
            // guideline flag is recorded straight away.
            RequestUtil.postRequest("/callshow-account/api/feature/config", NewUserGuideBean.class, null, this::onUserGuideLoaded);
        } else {
            recordGuidelinesShown();
        }
    }

    /**
     * Both branches mark the application ready; only a response with the popup flag on clears the
     * pending flag, so any other response leaves it set and loadNewUserGuide requests again next
     * launch. If the activity is already destroyed, only the guideline action is reported and
     * ready is not set.
     */
    private void onUserGuideLoaded(final Optional result) {
        if (destroyed) {
            recordGuidelinesShown();// 回调可能在onDestroy之后才到达
            return;
        }
        NewUserGuideBean bean = (NewUserGuideBean) result.orElse(null);
        // If the response, its data or its popup section is null, or the popup flag is off, the
        // else branch runs and the app is still marked ready, so readiness never waits on a
        // successful response.
        if (bean != null && bean.getData() != null && bean.getData().getNewUserRedEnvelopePop() != null
                && bean.getData().getNewUserRedEnvelopePop().isPop()) {
            // Clearing the flag stops loadNewUserGuide from requesting this config on later
            // launches.
            SpHelper.setNewUserPopupPending(false);
            CallShowApplication.getInstance().setReady(true);
            selectMoneyTab();//选中现金签到
            // the new-user popup; its dismissal clears ready and starts the list's guide
            new NewUserGuideDialog().show(getSupportFragmentManager(), "NewUserGuideDialog");
        } else {
            SpHelper.setNewUserPopupPending(true);
            CallShowApplication.getInstance().setReady(true);
        }
    }

    private void connectHms() {
        // HMS 推送配置,初始化华为的HMS 服务
        if (RomChecker.isHuawei()) {
            // 华为推送
            HMSAgent.connect(this, MainActivity::requestHmsToken);
        }
    }

    /**
     * The connect result rst is not checked; the token is requested whatever it is.
     */
    private static void requestHmsToken(int rst) {
        HMSAgent.Push.getToken(MainActivity::logHmsToken);
    }

    private static void logHmsToken(int rtn) {
        DebugLog.log("华为推送 connect = " + rtn);
    }

    /**
     * String.hashCode is fixed by the Java spec, so the same int is reported on every run and
     * device.
     */
    private void recordGuidelinesShown() {
        ActionReporter.report("key_TopicListGuidelines".hashCode());
    }

    /**
     * The adapter starts empty and setupWithViewPager creates the tabs from it; loadTabIcons then
     * posts buildFragments, which fills the adapter and only afterwards binds each tab's custom
     * view. The selection listener is added after that call, so the initial setCurrentItem(0)
     * fires no tab analytics.
     */
    private void initTabs() {
        fragmentAdapter = new FragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(fragmentAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 gets the translucent bar only while the home module is active there;
                // every other case, including page 0 after setFirstPageActive(false), gets the
                // dark bar.
                if (position == 0 && MainActivity.this.firstTabActive) {
                    applyTabBarStyle(true);
                } else {
                    applyTabBarStyle(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        loadTabIcons();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                onTabSelectionChanged(tab, false);
            }

            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                // Order on selection: clear this tab's red dot, dismiss the cash tip if it is
                // anchored on this tab, let the popup react when the money tab itself is chosen,
                // then restyle.
                hideRedDot(tab.getCustomView());
                dismissTabGuide(tab);
                if (tab.getPosition() == moneyTabPosition && tabPopup != null) {
                    tabPopup.onClick();
                }
                onTabSelectionChanged(tab, true);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Two reselections of tab 0 within 600 ms count as a double tap. Example: a
                // reselect at t=1000 stores 1000; one at t=1400 gives 400 ≤ 600, so the time
                // resets to 0 and the HomeFragment is told, and a third tap at t=1700 starts a new
                // pair instead of firing again.
                if (mViewPager.getCurrentItem() == 0) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - lastTabReselectTime <= 600L) {
                        MainActivity.this.lastTabReselectTime = 0L;
                        if (MainActivity.this.fragmentAdapter.primaryFragment instanceof HomeFragment) {
                            ((HomeFragment) MainActivity.this.fragmentAdapter.primaryFragment).onTabDoubleClick();
                        }
                    } else {
                        MainActivity.this.lastTabReselectTime = currentTimeMillis;
                    }
                }
            }
        });
    }

    /**
     * Three independent requests; none of them changes the visible tabs, their callbacks only
     * store configuration or post an event.
     */
    private void loadTabAndBanners() {
        RequestUtil.postRequest("/callshow-account/api/app/tab/list", IconData.class,
                map -> map.put("tabType", 1), this::onTabListLoaded);
        RequestUtil.postRequest("/callshow-account/api/banner/list", BannerData.class, null, this::onBannerLoaded);
        RequestUtil.postRequest("/callshow-account/api/banner/fprbFloatWindow", FloatAdData.class, null, this::onFloatAdLoaded);
    }

    /**
     * A non-empty tab list is saved under "tabIconData" for loadTabIcons to use when the activity
     * is next created; the tabs already on screen stay as they are.
     */
    private void onTabListLoaded(final Optional result) {
        // tab list
        if (destroyed) {
            return;
        }
        IconData data = (IconData) result.orElse(null);
        if (data != null && !data.isFailure()) {
            IconData.Data tabData = data.getData();
            if (tabData != null && tabData.getTabList() != null && !tabData.getTabList().isEmpty()) {
                SpHelper.putObject("tabIconData", tabData);
            }
        }
    }

    /**
     * Banner configs replace those in SlotConfigStore only when the whole response chain is
     * non-null and not a failure; otherwise the stored configs and lock flags are left unchanged.
     */
    private void onBannerLoaded(final Optional result) {
        // banners
        if (destroyed) {
            return;
        }
        BannerData data = (BannerData) result.orElse(null);
        if (data != null && !data.isFailure()) {
            BannerData.Data bannerData = data.getData();
            if (bannerData != null) {
                Map<String, List<BannerData.BannerInfo>> bannerConfigs = bannerData.getBannerConfigs();
                if (bannerConfigs != null) {
                    SlotConfigStore.getInstance().setBannerConfigs(bannerConfigs);
                    // Banner config key "9" switches both the SpHelper and lock-screen flags on; without it
                    // both are turned off.
                    if (bannerConfigs.containsKey("9")) {
                        SpHelper.setShowLockEnabled(true);
                        LockScreenAndRedirects.setLockScreenEnabled(true);
                    } else {
                        SpHelper.setShowLockEnabled(false);
                        LockScreenAndRedirects.setLockScreenEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * A missing or failed response posts no event, so subscribers keep whatever float-ad configs
     * SlotConfigStore already holds.
     */
    private void onFloatAdLoaded(final Optional result) {
        // float ads
        if (destroyed) {
            return;
        }
        FloatAdData data = (FloatAdData) result.orElse(null);
        if (data != null && !data.isFailure()) {
            Map<String, FloatAdData.FloatAdInfo> floatAds = data.getData();
            if (floatAds != null) {
                SlotConfigStore.getInstance().setFloatAdConfigs(floatAds);
                EventMessage eventMessage = new EventMessage();
                // The event carries code 2 so subscribers know that the float-ad data in SlotConfigStore has
                // been refreshed.
                eventMessage.setCode(2);
                EventBus.getDefault().post(eventMessage);
            }
        }
    }

    /**
     * Sends the client IP from RequestUtil.getClientIp() under the key "cip" with the update
     * check.
     */
    private void checkAppUpdate() {
        RequestUtil.postRequest("/callshow-account/api/sys/app/update", AppUpdateData.class,
                map -> map.put("cip", RequestUtil.getClientIp()), this::onAppUpdateLoaded);
    }

    /**
     * Nothing happens unless the response says an update exists. forceUpdate == 1 starts the APK
     * download at once with no dialog; any other value shows CheckUpdateDialog, built inside
     * AppExecutors.post.
     */
    private void onAppUpdateLoaded(final Optional result) {
        if (destroyed) {
            return;
        }
        AppUpdateData data = (AppUpdateData) result.orElse(null);
        if (data != null) {
            AppUpdateData.Data updateData = data.getData();
            if (updateData != null && updateData.isUpdateFlag()) {
                AppUpdateConfigInfo config = updateData.getConfig();
                if (config.getForceUpdate() == 1) {
                    // 强制更新
                    AppInfoUtil.downloadApk(config.getDownUrl(), getResources().getString(R.string.app_name), this);
                } else {
                    // The dialog gets the version name, size, description and download URL as
                    // arguments under the keys below.
                    AppExecutors.post(() -> {
                        CheckUpdateDialog dialog = new CheckUpdateDialog(this);
                        Bundle bundle = new Bundle();
                        bundle.putString("versionName", config.getVersionName());
                        bundle.putFloat("apkSize", config.getSize());
                        bundle.putString("des", config.getDescription());
                        bundle.putString("downloadUrl", config.getDownUrl());
                        dialog.setArguments(bundle);
                        dialog.show(getSupportFragmentManager(), "check_update");
                        // The selected tab's title becomes the page name in the analytics event,
                        // with "主页" used when the custom view has no title view.
                        View customView = mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition()).getCustomView();
                        TextView title = customView.findViewById(R.id.view_main_tab_title);
                        AnalyticsTracker.trackBuyDialog(title != null ? title.getText().toString() : "主页", 1);
                    });
                }
            }
        }
    }

    private void initAdSdk() {
        AdSdkInitializer.init(this);
    }

    /**
     * setIntent is needed because handleIntent reads getIntent(); without it a re-delivered intent
     * would route the old extras.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent();
    }

    /**
     * Four mutually exclusive routes: a "tab" extra switches page; debug mode, not yet
     * initialized, no extras, or no push extras leads to the h5/exit handling; otherwise push
     * extras are parsed as JSON "msg" when the coloros mcssdk reports push support, or read as a
     * Serializable "pushMsg".
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("tab")) {
            // The value is matched against each tab's redirect type, defaulting to 7. Example:
            // tab=4 with the default list 7, 4, 6, 102, 9 selects page 1; a type that no tab has
            // leaves the page unchanged.
            int tabAction = intent.getIntExtra("tab", 7);
            //for 循环 找到对应的tab 切换到对应的位置
            for (int i = 0; i < tabIcons.size(); i++) {
                IconData.IconInfo info = tabIcons.get(i);
                int redirectType = info.getRedirectType();
                // A tab whose own type is 0 or less is matched by its redirectDto's type, the same
                // fallback buildFragments uses.
                if (redirectType <= 0) {
                    if (info.getRedirectDto() != null) {
                        redirectType = info.getRedirectDto().getRedirectType();
                    }
                }
                if (redirectType == tabAction) {
                    mViewPager.setCurrentItem(i);
                    if (intent.getIntExtra("homeTab", -1) == 200) {
                        ActionReporter.report(22);
                    }
                    return;
                }
            }
        } else if (CallShowApplication.getInstance().isDebugMode() || !initialized || intent.getExtras() == null || (intent.getExtras().get("msg") == null && !intent.hasExtra("pushMsg"))) {
            // An h5 flag with a non-empty url opens that page; otherwise an "exit" extra closes
            // the activity through the overridden finish.
            String stringExtra = intent.getStringExtra("url");
            if (intent.getBooleanExtra("h5", false) && !TextUtils.isEmpty(stringExtra)) {
                JumpUtils.openWebPage(this, stringExtra);
            } else if (intent.hasExtra("exit")) {
                finish();
            }
        } else if (com.coloros.mcssdk.PushManager.isSupportPush(this)) {
            if (intent.getExtras().get("msg") != null) {
                try {
                    String msg = intent.getExtras().getString("msg");
                    // Malformed JSON throws inside the try and is only printed, so a bad push
                    // payload leaves the screen as it is.
                    PushMessageInfo pushMessageInfo = new Gson().fromJson(msg, PushMessageInfo.class);
                    if (pushMessageInfo != null) {
                        handlePushMessage(pushMessageInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Push extras of any other type are ignored.
            if (intent.hasExtra("pushMsg")
                    && intent.getSerializableExtra("pushMsg") != null
                    && intent.getSerializableExtra("pushMsg") instanceof PushMessageInfo) {
                handlePushMessage((PushMessageInfo) intent.getSerializableExtra("pushMsg"));
            }
        }
    }

    /**
     * Pass-through messages with launch params take all routing fields from those nested params;
     * every other message uses its top-level fields and sends the igexin feedback call. The click
     * is then tracked, and redirectType picks the action: 1 opens redirectUrl as a web page, 2
     * branches on actionType, 4 and 5 hand redirectUrl to LockScreenAndRedirects, and other values
     * do nothing.
     */
    private void handlePushMessage(PushMessageInfo pushInfo) {
        int pushSource;
        int redirectType;
        String redirectUrl;
        int actionType;
        String actionId;
        String newActionId;
        String pagePath;
        if (pushInfo.getPass_through() == 1 && pushInfo.getResponseParams() != null
                && pushInfo.getResponseParams().getLaunchParams() != null) {
            pushSource = pushInfo.getResponseParams().getLaunchParams().getPushSource();
            redirectType = pushInfo.getResponseParams().getLaunchParams().getRedirectType();
            redirectUrl = pushInfo.getResponseParams().getLaunchParams().getRedirectUrl();
            actionType = pushInfo.getResponseParams().getLaunchParams().getActionType();
            actionId = pushInfo.getResponseParams().getLaunchParams().getActionId();
            newActionId = pushInfo.getResponseParams().getLaunchParams().getNewActionId();
            pagePath = pushInfo.getResponseParams().getLaunchParams().getLabel();
        } else {
            pushSource = pushInfo.getPushSource();
            redirectType = pushInfo.getRedirectType();
            redirectUrl = pushInfo.getRedirectUrl();
            actionType = pushInfo.getActionType();

            actionId = pushInfo.getActionId();
            newActionId = pushInfo.getNewActionId();
            pagePath = pushInfo.getLabel();

            // 个推的消息反馈要求
            PushManager.getInstance().sendFeedbackMessage(this, pushInfo.getTaskId(), pushInfo.getMessageId(), 90011);
        }
        AnalyticsTracker.trackPushClick(pushInfo.getMessageId(), pushInfo.getTitle(), pushInfo.getContent(),
                pagePath, pushSource);
        switch (redirectType) {
            case 1:
                if (!TextUtils.isEmpty(redirectUrl)) {
                    JumpUtils.openWebPage(MainActivity.this, redirectUrl);
                }
                break;
            case 2:
                if (actionType == 1) {
                    String actionIdToUse = !TextUtils.isEmpty(newActionId) ? newActionId : actionId;
                    if (!TextUtils.isEmpty(actionIdToUse)) {
                    }
                } else if (actionType == 2) {
                    // newActionId 有值则以此为准
                    String actionIdToUse = !TextUtils.isEmpty(newActionId) ? newActionId : actionId;
                    if (!TextUtils.isEmpty(actionIdToUse)) {
                        ThemeDetailsActivity.startWithTemplateId(MainActivity.this, new VideoActivityData("push_click", "推送点击"), actionIdToUse);
                    }
                } else if (actionType == 3) {
                    if (mTabLayout != null) {
                        // The money tab is selected 1000 ms later on the tab layout's queue rather
                        // than at once.
                        mTabLayout.postDelayed(MainActivity.this::selectMoneyTab, 1000); //延时点击现金签到标签
                    }
                } else if (actionType == 4) {
                    mTabLayout.postDelayed(MainActivity::reportTabAction, 1000);
                }
                break;
            case 4:
                LockScreenAndRedirects.handleJumpProtocol(redirectUrl);
                break;
            case 5:
                LockScreenAndRedirects.handleOwnerProtocol(redirectUrl);
                break;
            default:
                break;
        }
        CallShowApplication.getInstance().setDebugMode(true);
    }

    /**
     * Static so it can be posted as a method reference without holding the activity.
     */
    private static void reportTabAction() {
        ActionReporter.report(23);
    }

    /**
     * The store-check-hide flag forces the built-in tabs even when a cached list exists, and a
     * missing or empty cached list also falls back to them. A usable cached list replaces tabIcons
     * outright.
     */
    private void loadTabIcons() {
        boolean storeCheckHide = getIntent().getBooleanExtra("isStoreCheckHide", false);
        final IconData.Data tabData = (IconData.Data) SpHelper.getObject("tabIconData");
        if (tabData == null || storeCheckHide) {
            addDefaultTabs(storeCheckHide);
            return;
        }
        final List<IconData.IconInfo> list = tabData.getTabList();
        if (list == null || list.size() <= 0) {
            addDefaultTabs(storeCheckHide);
        } else {
            tabIcons = list;
            AppExecutors.post(this::buildFragments);
        }
    }

    /**
     * Without the hide flag this yields five tabs with types 7, 4, 6, 102, 9; with it only the
     * first and last, types 7 and 9. The R ids and colours set here are only fallbacks used when
     * an entry has no remote icon URL.
     */
    private void addDefaultTabs(final boolean isStoreCheckHide) {
        IconData.IconInfo iconInfo = new IconData.IconInfo();
        iconInfo.setRedirectType(7);
        iconInfo.setTabName("首页");
        iconInfo.setDefaultAfterTabIcon(R.mipmap.ic_tab_main_select);
        iconInfo.setDefaultBeforeTabIcon(R.mipmap.ic_tab_main_unselect);
        iconInfo.setTabIconTransparent(R.mipmap.ic_tab_main_transparent);
        iconInfo.setTabTextColorTransparent(Color.WHITE);
        tabIcons.add(iconInfo);
        if (!isStoreCheckHide) {
            IconData.IconInfo iconInfo2 = new IconData.IconInfo();
            iconInfo2.setRedirectType(4);
            iconInfo2.setTabName("现金签到");
            iconInfo2.setDefaultAfterTabIcon(R.mipmap.ic_tab_money_select);
            iconInfo2.setDefaultBeforeTabIcon(R.mipmap.ic_tab_money_unselect);
            iconInfo2.setTabIconTransparent(R.mipmap.ic_tab_money_transparent);
            iconInfo2.setTabTextColorTransparent(0xFF74747A);
            tabIcons.add(iconInfo2);
            IconData.IconInfo iconInfo3 = new IconData.IconInfo();
            iconInfo3.setRedirectType(6);
            iconInfo3.setTabName("阅读赚钱");
            iconInfo3.setDefaultAfterTabIcon(R.mipmap.ic_tab_newfragment_selected);
            iconInfo3.setDefaultBeforeTabIcon(R.mipmap.ic_tab_newfragment_unselected);
            iconInfo3.setTabIconTransparent(R.mipmap.ic_tab_money_transparent);
            iconInfo3.setTabTextColorTransparent(0xFF333333);
            tabIcons.add(iconInfo3);
            // 成语答题 cyfragment
            IconData.IconInfo iconInfo4 = new IconData.IconInfo();
            iconInfo4.setRedirectType(102);
            iconInfo4.setTabName("成语答题");
            iconInfo4.setDefaultAfterTabIcon(R.mipmap.ic_tab_chenyufragment_selected);
            iconInfo4.setDefaultBeforeTabIcon(R.mipmap.ic_tab_chenyufragment_unselected);
            iconInfo4.setTabIconTransparent(R.mipmap.ic_tab_money_transparent);
            iconInfo4.setTabTextColorTransparent(0xFF333333);
            tabIcons.add(iconInfo4);
        }
        IconData.IconInfo iconInfo5 = new IconData.IconInfo();
        iconInfo5.setRedirectType(9);
        iconInfo5.setTabName("我的");
        iconInfo5.setDefaultBeforeTabIcon(R.mipmap.ic_tab_mine_unselect);
        iconInfo5.setDefaultAfterTabIcon(R.mipmap.ic_tab_mine_select);
        iconInfo5.setTabIconTransparent(R.mipmap.ic_tab_mine_transparent);
        iconInfo5.setTabTextColorTransparent(0xFF74747A);
        tabIcons.add(iconInfo5);
        // Fragments are built through AppExecutors.post instead of in this call.
        AppExecutors.post(this::buildFragments);
    }

    /**
     * Maps each tab's redirect type to its page: 1 web tab, 4 FuLi, 5 game, 6 news, 7 home, 9
     * mine, 10 SceneSdk web, 102 idiom quiz. Only types 1 and 10 receive arguments, a Bundle
     * holding the tab's redirectDto string.
     */
    private void buildFragments() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        Fragment fragment;
        Bundle tab;
        for (IconData.IconInfo iconInfo : tabIcons) {
            fragment = null;
            tab = null;
            int tabType = iconInfo.getRedirectType();
            // Writing the redirectDto type back into the entry lets later readers of
            // getRedirectType, such as bindTabView's money-tab check and showRedDot, see the
            // resolved type.
            if (tabType <= 0) {
                if (iconInfo.getRedirectDto() == null) {
                    tabType = iconInfo.getRedirectType();
                } else {
                    tabType = iconInfo.getRedirectDto().getRedirectType();
                    iconInfo.setRedirectType(tabType);
                }
            }
            switch (tabType) {
                case 1:
                    tab = new Bundle();
                    fragment = new TabWebFragment();
                    break;
                case 4:
                    fragment = new FuLiFragment();
                    break;
                case 7:
                    fragment = new HomeFragment();
                    break;
                case 5:
                    fragment = new BaoQuGameFragment();
                    break;
                case 6:
                    fragment = new NewsFragment();
                    break;
                case 9:
                    fragment = new MineFragment();
                    break;
                case 10:
                    tab = new Bundle();
                    fragment = new SceneSdkWebFragment();
                    break;
                case 102:
                    fragment = new ChengYuFragment();
                    break;
            }
            if (fragment != null && tab != null) {
                tab.putString("redirectDto", iconInfo.getRedirectDtoString());
                fragment.setArguments(tab);
            }
            // Null fragments are still added so that list indices stay equal to tab positions;
            // onTabSelectionChanged reads both by the same index.
            fragments.add(fragment);
        }
        fragmentAdapter.setFragments(fragments);
        if (mViewPager != null) {
            // A limit of size minus one keeps every page alive off screen; for example five tabs
            // give 4, and an empty list gives 0.
            mViewPager.setOffscreenPageLimit(fragments.size() > 0 ? fragments.size() - 1 : 0);
        }
        // Runs after setFragments so the TabLayout already has one tab per fragment for getTabAt
        // to find.
        for (int i = 0; i < tabIcons.size(); i++) {
            IconData.IconInfo iconInfo = tabIcons.get(i);
            bindTabView(iconInfo, i);
        }
    }

    /**
     * Gives the tab the view_main_tab layout. A non-empty remote icon URL is loaded through
     * ImageLoader, otherwise a positive resource id is set, and if both are absent the icon view
     * is left as inflated. The selected state decides which pair, after or before, is used.
     */
    private void bindTabView(IconData.IconInfo iconInfo, int position) {
        TabLayout.Tab tab;
        View customView;
        ImageView icon;
        String beforeTabIcon;
        int transparentIcon;
        if (mTabLayout == null) {
            return;
        }
        tab = mTabLayout.getTabAt(position);
        if (tab == null) {
            return;
        }
        tab.setCustomView(R.layout.view_main_tab);
        customView = tab.getCustomView();
        if (customView != null) {
            TextView textView = customView.findViewById(R.id.view_main_tab_title);
            textView.setText(iconInfo.getTabName());
            // Selected tabs use white text and unselected ones use 0xFF6E5399, the same colours
            // onTabSelectionChanged applies.
            textView.setTextColor(tab.isSelected() ? Color.WHITE : 0xFF6E5399);
            icon = customView.findViewById(R.id.view_main_tab_icon);
            beforeTabIcon =
                    tab.isSelected() ? iconInfo.getAfterTabIcon() : iconInfo.getBeforeTabIcon();
            transparentIcon =
                    tab.isSelected() ? iconInfo.getDefaultAfterTabIcon() : iconInfo.getDefaultBeforeTabIcon();
            if (!TextUtils.isEmpty(beforeTabIcon)) {
                ImageLoader.loadImage(this, icon, beforeTabIcon, 0);
            } else if (transparentIcon > 0) {
                icon.setImageResource(transparentIcon);
            }
            showRedDot(iconInfo, customView);
            if (iconInfo.getRedirectType() == 4) {
                moneyTabPosition = position;
            }
        }
    }

    /**
     * Only type-6 tabs get the badge; hideRedDot hides it again the first time that tab is
     * selected.
     */
    private void showRedDot(IconData.IconInfo iconInfo, View customView) {
        TextView redDot;
        if (iconInfo.getRedirectType() == 6) {
            redDot = customView.findViewById(R.id.view_main_tab_reddot);
            redDot.setVisibility(View.VISIBLE);
            // The badge shows RandomUtils.nextInt(18) plus 3.
            redDot.setText(String.valueOf(RandomUtils.nextInt(18) + 3));
        }
    }

    /**
     * Shows the cash tip only when the money tab has been bound, no popup exists yet, and the
     * theme list guide is not pending.
     */
    private void scheduleTabGuide() {
        if (mTabLayout != null && tabPopup == null && needsPermissionCheck) {
            TabLayout.Tab tab = mTabLayout.getTabAt(moneyTabPosition);
            if (tab == null) {
                return;
            }
            final View customView = tab.getCustomView();
            if (customView != null) {
                // Deferred to the anchor view's own message queue instead of running inside the
                // focus callback.
                customView.post(() -> showTabGuide(customView));
            }
        }
    }

    /**
     * The popup is stored as the anchor's tag so dismissTabGuide can tell which tab owns it. If
     * show throws, tabPopup stays null and the next focus gain retries; in topTabMode the popup is
     * created hidden and applyTabBarStyle reveals it later.
     */
    @SensorsDataInstrumented
    private void showTabGuide(View view) {
        try {
            tabPopup = EarnCashTipsPopup.show(view);
            view.setTag(tabPopup);
            if (topTabMode) {
                tabPopup.setVisible(false);
            }
        } catch (Exception ignored) {
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The tag is compared by identity, so only selecting the popup's own anchor tab dismisses it.
     * tabPopup keeps its value afterwards, which stops scheduleTabGuide from creating another.
     */
    private void dismissTabGuide(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        if (tabPopup != null && customView != null && customView.getTag() == tabPopup) {
            tabPopup.dismiss();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each time focus returns, scheduling is retried through AppExecutors.postDelayed with delay 0; the
            // tabPopup null check keeps it to one popup.
            AppExecutors.postDelayed(this::scheduleTabGuide, 0L);
        }
    }

    /**
     * Expects the view_main_tab layout, which holds the red-dot view that bindTabView's inflation
     * provides.
     */
    private void hideRedDot(@Nullable View customView) {
        if (customView == null) {
            return;
        }
        TextView redDot = customView.findViewById(R.id.view_main_tab_reddot);
        if (redDot.getVisibility() == View.VISIBLE) {
            redDot.setVisibility(View.GONE);
        }
    }

    /**
     * Called for both the tab being left and the tab being chosen; TabLayout reports the
     * unselected tab before the selected one, so the last status-bar style and analytics call come
     * from the new tab. Text colour follows the selected argument, while the icon follows
     * tab.isSelected().
     */
    private void onTabSelectionChanged(TabLayout.Tab tab, boolean selected) {
        if (tab == null) {
            return;
        }
        View customView = tab.getCustomView();
        if (customView != null) {
            int position = tab.getPosition();
            TextView textView = customView.findViewById(R.id.view_main_tab_title);
            textView.setTextColor(selected ? Color.WHITE : 0xFF6E5399);
            final String icon;
            ImageView imageView = customView.findViewById(R.id.view_main_tab_icon);
            IconData.IconInfo iconInfo = tabIcons.get(position);
            icon = tab.isSelected() ? iconInfo.getAfterTabIcon() : iconInfo.getBeforeTabIcon();
            int tabSelectIcon = tab.isSelected() ? iconInfo.getDefaultAfterTabIcon() : iconInfo.getDefaultBeforeTabIcon();
            if (!TextUtils.isEmpty(icon)) {
                ImageLoader.loadImage(this, imageView, icon, 0);
            } else if (tabSelectIcon > 0) {
                imageView.setImageResource(tabSelectIcon);
            }
            // The second argument is false only when a built fragment at this position is a
            // TabWebFragment; a position beyond the fragment list or a null slot counts as true.
            StatusBarUtil.setStatusBarStyle(this, !(position < fragmentAdapter.getFragments().size()
                    && fragmentAdapter.getFragments().get(position) != null
                    && fragmentAdapter.getFragments().get(position) instanceof TabWebFragment));

            AnalyticsTracker.trackAppClick("首页", textView.getText() + "tab", "");
        }
    }

    /**
     * The first tab is drawn with the home module's transparent icon and white title whatever its
     * tabIcons entry holds.
     */
    private void styleFirstTab() {
        TabLayout.Tab tab = mTabLayout.getTabAt(0);

        if (tab != null && tab.getCustomView() != null) {
            View customView = tab.getCustomView();
            ImageView iconView = customView.findViewById(R.id.view_main_tab_icon);
            //无色模式
            DisplayImageOptions options = new DisplayImageOptions.DisplayOptionsBuilder()
                    .resource(Integer.valueOf(R.mipmap.ic_tab_main_transparent))
                    .build();
            ImageLoader.getInstance().getLoader().load(iconView, options, this);
            TextView title = customView.findViewById(R.id.view_main_tab_title);
            title.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pauseHelper != null) {
            pauseHelper.onPause();
        }
    }

    /**
     * The current page may consume the back press first. Otherwise the first eligible press shows
     * the exit dialog once; later presses need two within 2000 ms. Example: a press at t=5000
     * toasts and stores 5000; one at t=6500 (gap 1500) stores the time and falls through to super,
     * giving the default back behaviour; one at t=8100 (gap 3100) would toast again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled, so each press is handled once and not again on
        // release.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (fragmentAdapter != null && fragmentAdapter.primaryFragment != null) {
                if (fragmentAdapter.primaryFragment.onKey(keyCode, event)) {
                    return true;
                }
            }
            final boolean isStoreCheckHide = getIntent().getBooleanExtra("isStoreCheckHide", false);
            // 审核版本不需要显示弹窗

            if (!exitDialogPending || isStoreCheckHide || isDestroyed() || isFinishing()) {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastBackPressTime > 2000) {
                    Toast.makeText(this, "再按一次退出" + getResources().getString(R.string.app_name)
                            , Toast.LENGTH_SHORT).show();
                    this.lastBackPressTime = currentTimeMillis;
                    return true;
                }
                // Stored even on the exiting press, so the gap is always measured from the latest
                // press.
                this.lastBackPressTime = currentTimeMillis;
            } else {
                exitDialogPending = false;
                ExitSceneSdkDialog dialog = new ExitSceneSdkDialog(this);
                // The first button keeps the user in the app on the money tab; the second closes
                // the app.
                dialog.setButtonListeners(v -> {
                    onExitClaim(dialog, v);
                }, v -> {
                    onExitAbandon(v);
                });
                dialog.show();
                AnalyticsTracker.trackBuyDialog("首页", 12);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The activity stays open; the dialog is closed only after the tab switch is requested.
     */
    private void onExitClaim(ExitSceneSdkDialog dialog, View v) {
        selectMoneyTab();
        dialog.dismiss();
        AnalyticsTracker.trackDialogClick("首页", 12, "立即领取");
    }

    @SensorsDataInstrumented
    private void onExitAbandon(View v) {
        AnalyticsTracker.trackDialogClick("首页", 12, "放弃领取");
        // Goes through the overridden finish, so the permission notification check still runs.
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Messages tagged VideoItemView.classHash carry a Boolean full-screen state, or null to just
     * re-apply visibility, as applyTabBarStyle does. The bar is hidden (INVISIBLE) only when
     * topTabMode is on and video is not full screen. Code 1 re-reports permissions, 13 opens the
     * money tab, and 17 reports the one-touch result with its Boolean value.
     */
    @Subscribe
    public void onSubscribe(BusMessage info) {
        if (info.getWhat() == VideoItemView.classHash) {
            if (info.getValue() != null) {
                videoFullScreen = (boolean) info.getValue();
            }
            if (mTabLayout != null) {
                boolean isVisible = topTabMode && !videoFullScreen;
                mTabLayout.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
            }
        }
        if (info.getWhat() == 1) {
            reportPermissions();
        } else if (info.getWhat() == 13) {
            selectMoneyTab();
        } else if (info.getWhat() == 17) {
            boolean isAlwaysReject = (boolean) info.getValue();
            AnalyticsTracker.trackOnetouchResult(PermissionUtil.areAllPermissionsGranted(), isAlwaysReject);
        }

    }

    /**
     * Flattens all permission groups and sends one type-1 event per permission, a type-3 event for
     * being the default dialer, a type-1 summary, one type-2 event per entry of
     * getPermissionStates, and a type-2 summary. A permission listed in two groups is reported
     * twice. Example: three permissions and two states give 3+1+1+2+1 = 8 events.
     */
    private void reportPermissions() {
        Map<String, List<String>> permissionMap = PermissionUtil.getPermissionGroups();
        List<String> permissions = new ArrayList<>();
        for (String key : permissionMap.keySet()) {
            permissions.addAll(permissionMap.get(key));
        }
        boolean hasAllPermission = true;
        for (String key : permissions) {
            boolean success = PermissionUtil.isPermissionGranted(key, this);
            if (!success) {
                hasAllPermission = false;
            }
            reportAuthority(key, 1, success);
        }

        boolean success = RingtoneHelper.isDefaultDialer(this);
        reportAuthority("设置为默认应用", 3, success);
        // 上报获取所有权限情况
        reportAllAuthority(1, hasAllPermission);
        // 上报开启权限情况

        Map<Integer, Boolean> permissionOpens = PermissionUtil.getPermissionStates(this);
        for (Map.Entry<Integer, Boolean> entry : permissionOpens.entrySet()) {
            reportAuthority(AnalyticsTracker.getPermissionName(entry.getKey().intValue()), 2, entry.getValue().booleanValue());
        }
        // 上报开启所有权限情况
        reportAllAuthority(2, PermissionUtil.areAllPermissionsGranted());
    }

    /**
     * @param appAuthorityType 1 获取权限 2 开启权限 3 设置为默认应用
     */
    private void reportAuthority(String type, int appAuthorityType, boolean isOpenSuccess) {
        // If a put throws, the event is still sent with the fields added before the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_model", DeviceInfo.getModel());
            jsonObject.put("app_android_version", DeviceInfo.getOsVersion());
            jsonObject.put("app_authority_name", type);
            jsonObject.put("app_authority_type", appAuthorityType);
            jsonObject.put("is_open_authority", isOpenSuccess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsTracker.track("CSAppAuthority", jsonObject);
    }

    /**
     * Same device fields as reportAuthority but no permission name, and the result goes under
     * is_open_success rather than is_open_authority.
     */
    private void reportAllAuthority(int appAuthorityType, boolean hasAllPermission) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_model", DeviceInfo.getModel());
            jsonObject.put("app_android_version", DeviceInfo.getOsVersion());
            jsonObject.put("app_authority_type", appAuthorityType);
            jsonObject.put("is_open_success", hasAllPermission);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsTracker.track("CSAppAllAuthority", jsonObject);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with ActionReporter.unregister in onDestroy so this instance is not held after it
        // ends.
        ActionReporter.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so the cash tip can appear once ThemeListGuide stops asking
        // to be shown.
        needsPermissionCheck = !ThemeListGuide.shouldShow();
        CallShowApplication.getInstance().cancelOutsideAdTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy; request callbacks that arrive later see it and return early.
        destroyed = true;

        ActionReporter.unregister(this);
        if (CallShowApplication.getInstance().isFirstOpen()) {
            CallShowApplication.getInstance().setFirstOpen(false);
        }
    }

    /**
     * Finds the money tab by its name, "现金签到" or "赚现金", not by its redirect type, and only when
     * there are at least three tabs and one tabIcons entry per tab. With the default list it
     * selects index 1; the two-tab store-check list selects nothing.
     */
    public void selectMoneyTab() {
        if (mTabLayout != null && mTabLayout.getTabCount() >= 3) {
            if (tabIcons != null && tabIcons.size() == mTabLayout.getTabCount()) {
                for (IconData.IconInfo iconInfo : tabIcons) {
                    if (!TextUtils.isEmpty(iconInfo.getTabName()) && (iconInfo.getTabName().equals("现金签到") ||
                            iconInfo.getTabName().equals("赚现金"))) {
                        int indexOf = tabIcons.indexOf(iconInfo);
                        if (indexOf >= 0 && indexOf < mTabLayout.getTabCount() && mTabLayout.getTabAt(indexOf) != null) {
                            mTabLayout.getTabAt(indexOf).select();
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the style already matches. The first-page style gives a translucent black
     * bar, no divider and a hidden cash tip; the other style gives an opaque dark bar, the divider
     * and a visible tip, and reports action 9.
     */
    private void applyTabBarStyle(boolean isFirstPage) {
        if (topTabMode == isFirstPage) {
            return;
        }
        if (mTabLayout == null || mViewPager == null) {
            return;
        }
        topTabMode = isFirstPage;
        // Passing null keeps videoFullScreen and only re-applies bar visibility for the new
        // topTabMode.
        onSubscribe(new BusMessage(VideoItemView.classHash, null));
        if (isFirstPage) {
            //首页模块
            styleFirstTab();
            mTabLayout.setBackgroundColor(Color.parseColor("#33000000"));
            mTabLine.setVisibility(View.GONE);
            if (tabPopup != null) {
                tabPopup.setVisible(false);
            }
        } else {
            ActionReporter.report(9);
            //非首页模块
            mTabLayout.setBackgroundColor(Color.parseColor("#1C0F2D"));
            mTabLine.setVisibility(View.VISIBLE);
            if (tabPopup != null) {
                tabPopup.setVisible(true);
            }
        }
    }

    public void setFirstPageActive(boolean b) {
        firstTabActive = b;
        // Losing the home module restyles the bar at once, and tab 0 is redrawn as selected with
        // onTabSelectionChanged.
        applyTabBarStyle(firstTabActive);
        if (!firstTabActive && mTabLayout != null) {
            // 不是首页模块,
            onTabSelectionChanged(mTabLayout.getTabAt(0), true);
        }

    }

    @Override
    public void finish() {
        // The check and its PermissionNotifier.showPermissionNotification call run before super.finish, on every finish path, including
        // the exit dialog and the "exit" extra.
        if (!PermissionUtil.areAllPermissionsGranted()) {
            PermissionNotifier.showPermissionNotification(this);
        }
        super.finish();
    }
}
