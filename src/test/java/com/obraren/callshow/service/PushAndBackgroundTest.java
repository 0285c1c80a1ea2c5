package com.obraren.callshow.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.bytedance.bdtracker.CrashHandler;
import com.igexin.sdk.message.GTTransmitMessage;
import com.obraren.callshow.activity.WebViewActivity;
import com.obraren.callshow.base.CallShowApplication;
import com.obraren.callshow.receiver.HeartBeatReceiver;
import com.obraren.callshow.service.receiver.MiMessageReceiver;
import com.obraren.callshow.testing.Host;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localapi.LocalApiServer;

/** Jobs 12 to 14: push messages and ids, and what runs in the background from start-up. */
@RunWith(RobolectricTestRunner.class)
public class PushAndBackgroundTest {

    private static final String PAGE = "{\"title\": \"新主题\", \"content\": \"来看看\", \"redirectType\": 1, "
            + "\"redirectUrl\": \"http://127.0.0.1/page\"}";

    /** The user taps the notification of the message with this id: the system sends its intent. */
    private static void tapNotification(String messageId) {
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        for (android.app.Notification posted : shadowOf(notifications).getAllNotifications()) {
            Intent tap = posted.contentIntent == null ? null : shadowOf(posted.contentIntent).getSavedIntent();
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
        Robolectric.buildService(GAcceptService.class).create().get()
                .onReceiveMessageData(RuntimeEnvironment.getApplication(), message);
    }

    @Test
    public void aGetuiPassThroughOpensTheAppOnItsRedirectAndAMiPushOneDoesToo() {
        Host.prepare();
        getuiPassThrough(PAGE, "m1");
        tapNotification("m1");
        assertTrue(Host.foreground() instanceof WebViewActivity);
        assertEquals("http://127.0.0.1/page", Host.foreground().getIntent().getStringExtra("url"));
        assertTrue(CallShowApplication.getInstance().isPushHandled());

        // after that push, a MiPush pass-through is still handled on its tap
        MiPushMessage message = new MiPushMessage();
        ReflectionHelpers.setField(message, "content", PAGE.replace("/page", "/mi"));
        ReflectionHelpers.setField(message, "messageId", "m2");
        new MiMessageReceiver().onReceivePassThroughMessage(RuntimeEnvironment.getApplication(), message);
        tapNotification("m2");
        assertEquals("http://127.0.0.1/mi", Host.foreground().getIntent().getStringExtra("url"));
    }

    @Test
    public void aXiaomiRegistrationIsKeptAndReachesTheServer() {
        LocalApiServer server = Host.prepare();
        int before = server.received().size();
        MiPushCommandMessage registered = new MiPushCommandMessage();
        ReflectionHelpers.setField(registered, "command", "register");
        ReflectionHelpers.setField(registered, "commandArguments", List.of("mi-reg-1"));
        new MiMessageReceiver().onReceiveRegisterResult(RuntimeEnvironment.getApplication(), registered);
        assertEquals("mi-reg-1", CallShowApplication.getInstance().getPushClientId());
        assertEquals(2, CallShowApplication.getInstance().getPushType());
        Host.runUntil(() -> server.received().subList(before, server.received().size()).contains("user/setDeviceInfo"),
                Duration.ofSeconds(5));
    }

    @Test
    public void startUpInstallsTheCrashHandlerAndArmsTheHourlyHeartbeat() throws Exception {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        Host.step();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm heartbeat = alarms.getNextScheduledAlarm();
        assertNotNull(heartbeat);
        long inAnHour = heartbeat.triggerAtTime - System.currentTimeMillis();
        assertTrue(inAnHour > 59 * 60 * 1000 && inAnHour <= 60 * 60 * 1000);
        // when it fires, the next one is armed
        new HeartBeatReceiver().onReceive(app, shadowOf(heartbeat.operation).getSavedIntent());
        assertNotNull(alarms.getNextScheduledAlarm());

        // a crash is written to the log, then handed to the handler there was before
        List<Throwable> passedOn = new ArrayList<>();
        ReflectionHelpers.setField(CrashHandler.getInstance(), "defaultHandler",
                (Thread.UncaughtExceptionHandler) (t, e) -> passedOn.add(e));
        IllegalStateException crash = new IllegalStateException("boom");
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), crash);
        String log = new String(Files.readAllBytes(new File(app.getExternalCacheDir(), "CallShow/errorlog.log").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(log.contains("错误原因：java.lang.IllegalStateException: boom"));
        assertEquals(List.of(crash), passedOn);
    }
}
