/*
 * Follows permission repair through the app. Scripts downloaded at launch from the local server
 * define three permissions. The tests check the reminder notification, a failed script download,
 * the one-key fix in FixToolActivity, the retain dialog after an early exit, the strong dialog and
 * the repair list. launch() waits for both the main screen and the three loaded permissions, so
 * tests built on it start with the scripts in place. Permission pages are walked by pressing the
 * guide's ok button and then going back, with Host.step after each action so the app can react.
 */
package com.obraren.callshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.PermissionFiles;
import com.google.gson.Gson;
import com.obraren.callshow.R;
import com.obraren.callshow.bean.PermissionDownloadDto;
import com.obraren.callshow.service.PermissionDownloadService;
import com.obraren.callshow.testing.Host;
import com.obraren.callshow.testing.LocalServer;
import com.test.rommatch.activity.PermissionGuideActivity;
import com.test.rommatch.activity.PermissionListActivity;
import com.test.rommatch.dialog.PermissionAccessDialog;
import com.test.rommatch.dialog.PermissionRetainDialog;
import com.test.rommatch.dialog.PermissionStrongDialog;
import com.test.rommatch.util.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Permission repair, from the scripts the launch downloads to the fix tool's one-key fix. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRepairTest {

    /** Launches the app; its permission scripts come from the local server. */
    private static Application launch() {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        Host.launch();
        Host.runUntil(() -> Host.foreground() instanceof MainActivity, Duration.ofSeconds(10));
        // Three loaded permissions show that the downloaded scripts have been read.
        Host.runUntil(() -> PermissionUtil.getPermissions().size() == 3, Duration.ofSeconds(10));
        return app;
    }

    @Test
    public void leavingTheMainScreenWithPermissionsMissingPostsAReminderThatOpensTheFixTool()
            throws PendingIntent.CanceledException {
        Application app = launch();
        // Finishing the main screen while permissions are missing posts the reminder with
        // notification id 100.
        Host.foreground().finish();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification reminder = shadowOf(notifications).getNotification(100);
        assertEquals("您的强化权限还未开启", shadowOf(reminder).getContentTitle().toString());
        // The reminder's channel is named after the app.
        assertEquals(app.getString(R.string.app_name), notifications.getNotificationChannel(reminder.getChannelId()).getName());
        // Sending the content intent acts as a tap on the notification.
        reminder.contentIntent.send();
        Host.step();
        assertTrue(Host.foreground() instanceof FixToolActivity);
    }

    @Test
    public void aScriptDownloadThatFailsLeavesTheConfigAsItWas() throws IOException {
        Application app = launch();
        // When the download queue is done it logs "builder queueEnd" under the TASK tag, and each
        // wait looks for that line.
        BooleanSupplier queueEnded = () -> ShadowLog.getLogsForTag("TASK").stream().anyMatch(log -> log.msg.equals("builder queueEnd"));
        Host.runUntil(queueEnded, Duration.ofSeconds(10));
        // Clears the log so that the second wait sees only the next queue end and not the
        // launch's.
        ShadowLog.clear();
        // an earlier download stopped halfway through the config
        File config = new File(PermissionFiles.getDownloadDir(app), "necessary_permission_config.json");
        String json = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
        // Keeps only the first half of the text, leaving incomplete JSON in the file.
        Files.write(config.toPath(), json.substring(0, json.length() / 2).getBytes(StandardCharsets.UTF_8));

        PermissionDownloadService service = Robolectric.buildService(PermissionDownloadService.class).create().get();
        // Points the service at the same folder, so the download would write beside the truncated
        // file.
        ReflectionHelpers.setField(service, "downloadDir", config.getParent());
        // The script URL lies under /gone, where the server gives a failure answer.
        service.downloadScripts(List.of(new Gson().fromJson("{\"scriptName\": \"necessary_permission_config\", \"scriptFile\": \""
                + LocalServer.start().baseUrl() + "/gone/necessary_permission_config.json\"}", PermissionDownloadDto.PermissionInfo.class)));
        Host.runUntil(queueEnded, Duration.ofSeconds(10));
        // Three permissions are still known after the failed download.
        assertEquals(3, PermissionUtil.getPermissions().size());
    }

    @Test
    public void oneKeyFixWalksTheMissingPermissionsAndReadsEachAgainOnReturn() {
        Application app = launch();
        // the server's script asks for the float window (1), system settings (31) and lock screen (32)
        Map<Integer, Boolean> states = PermissionUtil.getPermissionStates(app);
        // Only 31 is granted at the start, so the fix has two permissions to walk.
        assertEquals(Map.of(1, false, 31, true, 32, false), states);

        Activity fix = Host.open(new Intent(app, FixToolActivity.class));
        // The one-key fix starts with the first missing permission, the float window.
        fix.findViewById(R.id.one_key_fix_tv).performClick();
        Host.step();
        // the float-window settings page, with the app's guide over it
        assertTrue(Host.foreground() instanceof PermissionGuideActivity);
        Host.foreground().findViewById(com.test.rommatch.R.id.permission_guide_ok_tv).performClick();
        Host.step();
        ShadowSettings.setCanDrawOverlays(true); // granted there
        Host.back();
        Host.step();

        // read again on return: the float window is on, and the repair goes on to the lock screen's page
        assertTrue(PermissionUtil.getPermissionStates(app).get(1));
        assertFalse(PermissionUtil.getPermissionStates(app).get(32));
        assertTrue(Host.foreground() instanceof PermissionGuideActivity);
    }

    @Test
    public void leavingTheRepairEarlyFromSetAsCallShowBringsTheRetainDialog() {
        launch();
        MainActivity main = (MainActivity) Host.foreground();
        // The set-as-call-show button sits on the first item of the video feed.
        RecyclerView feed = main.findViewById(R.id.activity_video_recyclerview);
        Host.runUntil(() -> feed.getChildCount() > 0, Duration.ofSeconds(5));
        feed.getChildAt(0).findViewById(R.id.view_video_item_set_show).performClick();
        Host.step();
        // Setting a call show while permissions are missing starts the repair at a guide page.
        Host.runUntil(() -> Host.foreground() instanceof PermissionGuideActivity, Duration.ofSeconds(5));
        // each missing permission's page comes back without it being granted
        while (Host.foreground() instanceof PermissionGuideActivity) {
            Host.foreground().findViewById(com.test.rommatch.R.id.permission_guide_ok_tv).performClick();
            Host.step();
            // Going back without granting moves the repair on, until no guide page is in front.
            Host.back();
            Host.step();
        }
        Activity list = Host.foreground();
        // With the pages done and permissions still missing, the repair ends on the permission
        // list.
        assertTrue(list instanceof PermissionListActivity);
        // Backing out of the list early makes the main screen show the retain dialog.
        list.onBackPressed();
        Host.step();
        assertNotNull(main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PermissionRetainDialog).findFirst().orElse(null));
    }

    @Test
    public void theStrongDialogOpensTheFixTool() {
        Host.prepare();
        // Opens the main screen directly, without the launch or the script downloads.
        MainActivity main = (MainActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        PermissionStrongDialog.show(main);
        Host.step();
        PermissionStrongDialog strong = (PermissionStrongDialog) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PermissionStrongDialog).findFirst().get();
        // The dialog's open button leads to the fix tool.
        strong.getView().findViewById(com.test.rommatch.R.id.open).performClick();
        Host.step();
        assertTrue(Host.foreground() instanceof FixToolActivity);
    }

    @Test
    public void theRepairListKeepsOneOfEachPageWhenRecreatedAndTheAccessDialogClosesOnItsButton() throws Exception {
        Host.prepare();
        ActivityController<PermissionListActivity> controller = Robolectric.buildActivity(PermissionListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PermissionListActivity.class)).setup();
        // Recreating the activity must not add a second set of pages: content_layout keeps exactly
        // three fragments.
        controller.recreate();
        PermissionListActivity list = controller.get();
        assertEquals(3, list.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == com.test.rommatch.R.id.content_layout).count());

        // the access dialog has no listener set: its close button just closes it
        Constructor<PermissionAccessDialog> create = PermissionAccessDialog.class.getDeclaredConstructor();
        // getDeclaredConstructor with setAccessible builds the dialog even if its no-argument
        // constructor is not public.
        create.setAccessible(true);
        PermissionAccessDialog access = create.newInstance();
        access.show(list.getSupportFragmentManager(), "access");
        Host.step();
        access.getView().findViewById(com.test.rommatch.R.id.close_iv).performClick();
        Host.step();
        // Once closed by its own button, the dialog is no longer added to the fragment manager.
        assertFalse(access.isAdded());
    }
}
