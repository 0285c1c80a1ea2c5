/*
 * Robolectric tests that drive the app's push receivers, its WeChat answer screens and its
 * start-up background work, then check what the user would see or what reached the local server.
 * Each test first calls Host.prepare, which resets the static state kept between tests and returns
 * the LocalApiServer whose received() list records request paths. Push and SDK messages are built
 * by setting their fields through ReflectionHelpers and handed straight to the receiver or
 * service. Time moves only through Host.step and Host.runUntil, which also open the screens the
 * app starts. Server checks slice received() from an index noted earlier, so only requests after
 * that point count.
 */
package com.obraren.callshow.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.bdtracker.CrashHandler;
import com.huawei.hms.support.api.push.PushReceiver;
import com.igexin.sdk.message.GTTransmitMessage;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.obraren.callshow.activity.StartActivity;
import com.obraren.callshow.activity.WebViewActivity;
import com.obraren.callshow.base.CallShowApplication;
import com.obraren.callshow.receiver.HeartBeatReceiver;
import com.obraren.callshow.service.receiver.HuaweiPushRevicer;
import com.obraren.callshow.service.receiver.MeiZuPushMsgReceiver;
import com.obraren.callshow.service.receiver.MiMessageReceiver;
import com.obraren.callshow.testing.Host;
import com.obraren.callshow.wxapi.WXEntryActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import localapi.LocalApiServer;

/** Jobs 12 to 14: push messages and ids, and what runs in the background from start-up. */
@RunWith(RobolectricTestRunner.class)
public class PushAndBackgroundTest {

    private static final String PAGE = "{\"title\": \"新主题\", \"content\": \"来看看\", \"redirectType\": 1, "
            + "\"redirectUrl\": \"http://127.0.0.1/page\"}";

    /** The user taps the notification of the message with this id: the system sends its intent. */
    private static void tapNotification(String messageId) {
        // Finds the posted notification whose tap intent carries a "msg" extra containing the id
        // in quotes, then opens that intent as the system would; fails if no notification matches.
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (android.app.Notification posted : shadowOf(notifications).getAllNotifications()) {
            // A notification without a content intent cannot be tapped, so it is skipped rather
            // than dereferenced.
            Intent tap = posted.contentIntent == null ? null : shadowOf(posted.contentIntent).getSavedIntent();
            // String.valueOf turns a missing extra into "null", which never contains the quoted
            // id, so such a notification is passed over instead of throwing.
            if (tap != null && String.valueOf(tap.getStringExtra("msg")).contains("\"" + messageId + "\"")) {
                Host.open(tap);
                Host.step();
                return;
            }
        }
        throw new AssertionError("no notification for " + messageId);
    }

    private static void getuiPassThrough(String payload, String messageId) {
        GTTransmitMessage message = new GTTransmitMessage();
        ReflectionHelpers.setField(message, "payload", payload.getBytes(StandardCharsets.UTF_8));
        ReflectionHelpers.setField(message, "messageId", messageId);
        ReflectionHelpers.setField(message, "taskId", "t1");
        // The service is created through Robolectric so it has a context, but its callback is
        // called directly, not through a started intent.
        Robolectric.buildService(GAcceptService.class).create().get()
                .onReceiveMessageData(RuntimeEnvironment.getApplication(), message);
    }

    @Test
    public void aGetuiPassThroughOpensTheAppOnItsRedirectAndAMiPushOneDoesToo() {
        // Host.prepare must come first so the local server is up and no state from an earlier test
        // remains.
        Host.prepare();
        getuiPassThrough(PAGE, "m1");
        tapNotification("m1");
        assertTrue(Host.foreground() instanceof WebViewActivity);
        assertEquals("http://127.0.0.1/page", Host.foreground().getIntent().getStringExtra("url"));
        assertTrue(CallShowApplication.getInstance().isDebugMode());

        // after that push, a MiPush pass-through is still handled on its tap
        MiPushMessage message = new MiPushMessage();
        // The same PAGE with a different path lets the second assertion prove the MiPush message,
        // not the earlier Getui one, opened the page.
        ReflectionHelpers.setField(message, "content", PAGE.replace("/page", "/mi"));
        ReflectionHelpers.setField(message, "messageId", "m2");
        new MiMessageReceiver().onReceivePassThroughMessage(RuntimeEnvironment.getApplication(), message);
        tapNotification("m2");
        assertEquals("http://127.0.0.1/mi", Host.foreground().getIntent().getStringExtra("url"));
    }

    /** WeChat answers as its SDK sends: to the package's entry screen, with the answer in the extras. */
    private static Activity answerFromWeChat(BaseResp answer, Class<?> entry) {
        // Builds the answer as the WeChat SDK would, aimed at the given entry activity of this
        // package; the SDK starts that activity on the application, and the shadow records it for
        // Host.open.
        Application app = RuntimeEnvironment.getApplication();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = new Bundle();
        answer.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        MMessageActV2.send(app, args);
        Activity opened = Host.open(shadowOf(app).getNextStartedActivity());
        // The step lets an entry screen that finishes itself be closed and destroyed, and opens
        // whatever screen it started.
        Host.step();
        return opened;
    }

    @Test
    public void weChatsMiniProgramAnswerOpensTheAppAndAShareAnswerIsHandedOn() {
        Host.prepare();
        // WXEntryActivity finishes on a mini-program answer and starts StartActivity, so after the
        // step it is destroyed and StartActivity is on top.
        assertTrue(answerFromWeChat(new WXLaunchMiniProgram.Resp(), WXEntryActivity.class).isDestroyed());
        assertTrue(Host.foreground() instanceof StartActivity);
        // the other package's entry hands a share answer to Umeng's screen, which closes
        Activity entry = answerFromWeChat(new SendMessageToWX.Resp(), com.obraren.doucallshow.wxapi.WXEntryActivity.class);
        assertTrue(entry instanceof com.obraren.doucallshow.wxapi.WXEntryActivity);
        assertTrue(entry.isDestroyed());
    }

    /**
     * Both the id and its channel type must match, since the application keeps them as one pair.
     */
    private static void assertPushId(int type, String id) {
        assertEquals(id, CallShowApplication.getInstance().getPushClientId());
        assertEquals(type, CallShowApplication.getInstance().getPushType());
    }

    @Test
    public void eachChannelsIdIsKeptWithItsTypeAndReachesTheServer() {
        LocalApiServer server = Host.prepare();
        // Requests made by Host.prepare are excluded; only those after this index count toward the
        // start-up registration.
        int startUp = server.received().size();
        Host.step(); // start-up's Getui id comes first
        Host.runUntil(() -> server.received().subList(startUp, server.received().size()).contains("user/setDeviceInfo"),
                Duration.ofSeconds(5));
        Application app = RuntimeEnvironment.getApplication();
        // From here each channel that yields a new id should add exactly one setDeviceInfo
        // request.
        int before = server.received().size();
        MiPushCommandMessage registered = new MiPushCommandMessage();
        ReflectionHelpers.setField(registered, "command", "register");
        ReflectionHelpers.setField(registered, "commandArguments", List.of("mi-reg-1"));
        new MiMessageReceiver().onReceiveRegisterResult(app, registered);
        assertPushId(2, "mi-reg-1");
        // a failed registration keeps the id there is
        ReflectionHelpers.setField(registered, "commandArguments", List.of("mi-reg-2"));
        // The message object is reused with a new argument and this result code, so only the
        // result code explains why mi-reg-1 stays.
        ReflectionHelpers.setField(registered, "resultCode", 70000001L);
        new MiMessageReceiver().onReceiveRegisterResult(app, registered);
        assertPushId(2, "mi-reg-1");

        new HuaweiPushRevicer().onToken(app, "hw-token", new Bundle());
        assertPushId(3, "hw-token");
        RegisterStatus meizu = new RegisterStatus();
        meizu.setPushId("mz-id");
        new MeiZuPushMsgReceiver().onRegisterStatus(app, meizu);
        assertPushId(4, "mz-id");
        // Three ids were accepted (mi-reg-1, hw-token, mz-id) and the failed registration sent
        // nothing, so exactly three setDeviceInfo requests are expected after the index noted
        // above.
        Host.runUntil(() -> server.received().subList(before, server.received().size()).stream()
                .filter("user/setDeviceInfo"::equals).count() == 3, Duration.ofSeconds(5));
    }

    /**
     * True only when a WebViewActivity is on top and its "url" extra is the loopback host plus
     * this path.
     */
    private static boolean pageOpen(String path) {
        return Host.foreground() instanceof WebViewActivity
                && ("http://127.0.0.1" + path).equals(Host.foreground().getIntent().getStringExtra("url"));
    }

    @Test
    public void huaweiMeizuAndMiPushTapsOpenTheirPageThroughTheSplashOneAfterAnother() {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        Bundle huawei = new Bundle();
        // The Huawei receiver is given the payload wrapped in a JSON array.
        huawei.putString("pushMsg", "[" + PAGE.replace("/page", "/hw") + "]");
        new HuaweiPushRevicer().onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, huawei);
        Host.step();
        // A tap first brings up StartActivity; the page opens from there, so the wait allows up to
        // 10 seconds.
        assertTrue(Host.foreground() instanceof StartActivity);
        Host.runUntil(() -> pageOpen("/hw"), Duration.ofSeconds(10));

        // Meizu's content may carry its response parameters as a string
        MzPushMessage meizu = new MzPushMessage();
        // PAGE contains a single closing brace, so replacing "}" appends a responseParams field
        // whose value is the string "{}" at the end of the object.
        ReflectionHelpers.setField(meizu, "selfDefineContentString",
                PAGE.replace("/page", "/mz").replace("}", ", \"responseParams\": \"{}\"}"));
        new MeiZuPushMsgReceiver().onNotificationClicked(app, meizu);
        Host.runUntil(() -> pageOpen("/mz"), Duration.ofSeconds(10));

        MiPushMessage mi = new MiPushMessage();
        ReflectionHelpers.setField(mi, "content", PAGE.replace("/page", "/mi"));
        new MiMessageReceiver().onNotificationMessageClicked(app, mi);
        Host.runUntil(() -> pageOpen("/mi"), Duration.ofSeconds(10));
    }

    @Test
    public void startUpInstallsTheCrashHandlerArmsTheHourlyHeartbeatAndRegistersGetui() throws Exception {
        LocalApiServer server = Host.prepare();
        int before = server.received().size();
        Application app = RuntimeEnvironment.getApplication();
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // When another handler wraps the crash handler, the one it delegates to is read from its
        // field before comparing.
        if (!(installed instanceof CrashHandler)) {
            // SensorsData, started after it, wraps the handler once per process
            installed = ReflectionHelpers.getField(installed, "mDefaultExceptionHandler");
        }
        assertSame(CrashHandler.getInstance(), installed);
        // The step lets the Getui client id arrive at start-up.
        Host.step();
        // Getui's client id reaches GAcceptService, which keeps it and registers it with the server
        assertEquals(1, CallShowApplication.getInstance().getPushType());
        // The id is expected to be 32 characters long, with type 1 for this channel.
        assertEquals(32, CallShowApplication.getInstance().getPushClientId().length());
        Host.runUntil(() -> server.received().subList(before, server.received().size()).contains("user/setDeviceInfo"),
                Duration.ofSeconds(5));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm heartbeat = alarms.getNextScheduledAlarm();
        assertNotNull(heartbeat);
        // The delay is measured against the current time, so a trigger time up to one minute in
        // the past still counts as an hour ahead.
        long inAnHour = heartbeat.triggerAtTime - System.currentTimeMillis();
        assertTrue(inAnHour > 59 * 60 * 1000 && inAnHour <= 60 * 60 * 1000);
        // when it fires, the next one is armed
        new HeartBeatReceiver().onReceive(app, shadowOf(heartbeat.operation).getSavedIntent());
        assertNotNull(alarms.getNextScheduledAlarm());

        // a crash is written to the log, then handed to the handler there was before
        List<Throwable> passedOn = new ArrayList<>();
        // The handler the crash handler delegates to is replaced with a collector, so the test can
        // see the exception handed on without ending the run.
        ReflectionHelpers.setField(CrashHandler.getInstance(), "defaultHandler",
                (Thread.UncaughtExceptionHandler) (t, e) -> passedOn.add(e));
        IllegalStateException crash = new IllegalStateException("boom");
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
        // The crash handler writes to CallShow/errorlog.log under the app's external cache
        // directory, which Host.prepare mounted.
        String log = new String(Files.readAllBytes(new File(app.getExternalCacheDir(), "CallShow/errorlog.log").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(log.contains("错误原因：java.lang.IllegalStateException: boom"));
        // The list must hold this exception exactly once: delegated a single time and not wrapped.
        assertEquals(List.of(crash), passedOn);
    }

    @Test
    public void theLaunchsEventsReachTheStartedSensorsDataSdkWithTheAppsProperties() throws Exception {
        Host.prepare();
        Map<String, JSONObject> tracked = new ConcurrentHashMap<>();
        // The callback records each tracked event's properties and returns true only the first
        // time that event name is seen, since put returns null for a new key.
        SensorsDataAPI.sharedInstance().setTrackEventCallBack((event, properties) -> tracked.put(event, properties) == null);
        try {
            Host.launch();
            // The push-switch event is sent some time after launch, so the test waits up to five
            // seconds for it.
            Host.runUntil(() -> tracked.containsKey("CSAppPushSwitch"), Duration.ofSeconds(5));
            JSONObject pushSwitch = tracked.get("CSAppPushSwitch");
            assertTrue(pushSwitch.getBoolean("app_push_is_open"));
            // with the super properties registered at start-up
            assertEquals("15202", pushSwitch.getString("b_channel"));
            assertEquals("Android", pushSwitch.getString("platformType"));
        } finally {
            // The SDK instance outlives the test, so the callback is cleared even when an
            // assertion fails.
            SensorsDataAPI.sharedInstance().setTrackEventCallBack(null);
        }
    }

    @Test
    public void overOtherAppsTheFirstLaunchOffersAGiftOnceAndItsButtonOpensTheApp() {
        Host.prepare();
        // Overlay permission is granted before launch, so the first launch shows the gift dialog.
        ShadowSettings.setCanDrawOverlays(true);
        Host.launch();
        AlertDialog gift = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("恭喜你获得了一个神秘礼物！", ((ShadowAlertDialog) shadowOf(gift)).getTitle().toString());
        Activity first = Host.foreground();
        gift.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.step();
        assertTrue(Host.foreground() instanceof StartActivity);
        // The button opens a new StartActivity rather than reusing the first screen.
        assertNotSame(first, Host.foreground());
        // the state has not changed since: this launch offers nothing
        assertSame(gift, ShadowDialog.getLatestDialog());
    }
}
