package com.obraren.callshow.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.Utils;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.BoxStoreHolder;
import com.bytedance.bdtracker.CrashHandler;
import com.bytedance.bdtracker.RomChecker;
import com.igexin.sdk.PushManager;
import com.obraren.callshow.receiver.HeartBeatReceiver;
import com.obraren.callshow.service.GAcceptService;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * The app's Application: holds the process-wide state that screens, receivers and helpers share,
 * and starts the app's parts once.
 */
public class CallShowApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static final String MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID";
    private static final String MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY";
    private static final String MEIZU_APP_ID = "YOUR_MEIZU_APP_ID";
    private static final String MEIZU_APP_KEY = "YOUR_MEIZU_APP_KEY";

    /**
     * Null until onCreate runs, so getAppContext throws a NullPointerException if called before
     * then.
     */
    private static CallShowApplication instance;

    private SharedPreferences prefs;
    private int startedActivities;
    /**
     * Defaults to false and lives only in memory, so every new process starts not ready.
     */
    private boolean ready;
    private boolean debugMode;
    /**
     * Kept in memory only, so a new process shows the scene entry again.
     */
    private boolean sceneEnabled = true;
    /**
     * Empty rather than null until a push channel reports its id; pushType stays 0 until then.
     */
    private String pushClientId = "";
    private int pushType;

    public static CallShowApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // Valid only after onCreate has assigned instance.
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else in onCreate starts, so code started below that calls
        // getInstance gets this object.
        instance = this;
        // The "firstOpen" flag lives in this file; renaming the file resets it to its default of
        // true.
        prefs = getSharedPreferences("callshow_app", MODE_PRIVATE);
        Utils.init(this);
        BoxStoreHolder.init(this);
        // Registered before any activity can start, so startedActivities begins at 0 and counts
        // every start and stop.
        registerActivityLifecycleCallbacks(this);
        CrashHandler.getInstance().init(this);
        // the first heartbeat; the receiver arms the next one each time it fires
        sendBroadcast(new Intent(this, HeartBeatReceiver.class).setAction("com.callshow.intent.action.HEART_BEAT"));
        // The SDK is started first, because auto-track and super properties are set on it in the
        // next two calls.
        SensorsDataAPI.startWithConfigOptions(this, new SAConfigOptions(AnalyticsTracker.getSensorsUrl()));
        AnalyticsTracker.enableAutoTrack();
        AnalyticsTracker.registerSuperProperties(this);
        // push: Getui on every phone, MiPush on Xiaomi's and Meizu's on Meizu's system; each hands its
        // id to its receiver (Huawei's connects from MainActivity)
        PushManager.getInstance().initialize(this);
        PushManager.getInstance().registerPushIntentService(this, GAcceptService.class);
        if (RomChecker.isXiaomi()) {
            MiPushClient.registerPush(this, MIPUSH_APP_ID, MIPUSH_APP_KEY);
        }
        if (RomUtils.isMeizu()) {
            com.meizu.cloud.pushsdk.PushManager.register(this, MEIZU_APP_ID, MEIZU_APP_KEY);
        }
    }

    /** True once the main screen is up and no first-run guide holds it. */
    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Set after a push is handled, so later intents no longer take the push branches; each push
     * receiver clears it before it shows a message.
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** True until the first main screen of the install is closed; kept across restarts. */
    public boolean isFirstOpen() {
        return prefs.getBoolean("firstOpen", true);
    }

    public void setFirstOpen(boolean firstOpen) {
        prefs.edit().putBoolean("firstOpen", firstOpen).apply();
    }

    /** The scene entry may be shown once per process. */
    public boolean isSceneEnabled() {
        return sceneEnabled;
    }

    public void setSceneEnabled(boolean sceneEnabled) {
        this.sceneEnabled = sceneEnabled;
    }

    /** True while one of the app's activities is started. */
    public boolean isForeground() {
        // Android starts the next activity before it stops the previous one, so the count stays
        // above 0 while moving between screens.
        return startedActivities > 0;
    }

    /**
     * The ad SDK's timer for ads shown outside the app is not rebuilt here (ads answer "no fill"),
     * so nothing is pending to cancel.
     */
    public void cancelOutsideAdTimer() {
    }

    /** The push client id and the push channel (1 Getui, 2 MiPush, 3 Huawei, 4 Meizu) last registered. */
    public void setPushClientId(int pushType, String pushClientId) {
        this.pushType = pushType;
        this.pushClientId = pushClientId;
    }

    public String getPushClientId() {
        return pushClientId;
    }

    public int getPushType() {
        return pushType;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Paired with the decrement in onActivityStopped; the counter holds the started activities
        // minus the stopped ones.
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
