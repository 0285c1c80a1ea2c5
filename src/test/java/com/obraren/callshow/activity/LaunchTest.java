/*
 * Launches the app through Host against the local API server and follows the splash to the main
 * screen. It covers three cases: the plain path, the splash waiting on both the ad and the
 * permission answer, and the privacy agreement that appears only for the channel set in the last
 * test. Every test begins with Host.prepare. The first test also uses the server that call
 * returns, to see which requests the launch made.
 */
package com.obraren.callshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.bytedance.bdtracker.SpHelper;
import com.obraren.callshow.R;
import com.obraren.callshow.testing.Host;
import com.obraren.callshow.view.dialog.PrivacyAgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import localapi.LocalApiServer;

/** From the launcher through the splash to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static void awaitMainScreen() {
        // Runs the app until MainActivity is in front, failing after a 10 second limit.
        Host.runUntil(() -> Host.foreground() instanceof MainActivity, Duration.ofSeconds(10));
    }

    @Test
    public void theLauncherGoesThroughTheSplashToTheMainScreen() {
        LocalApiServer server = Host.prepare();
        // Counts the requests already received so that only those made by this launch are checked.
        int before = server.received().size();
        Activity splash = Host.launch();
        assertTrue(splash instanceof StartActivity);
        assertNull("no agreement outside its channel", ShadowDialog.getLatestDialog());

        awaitMainScreen();
        assertTrue(splash.isDestroyed());
        List<String> asked = server.received().subList(before, server.received().size());
        assertTrue(asked.toString(), asked.contains("user/setDeviceInfo"));
        Host.runUntil(() -> server.received().contains("user/userInfo"), Duration.ofSeconds(2));
        // The launch stores isFirstLoad as false, so it reads false even against a default of
        // true.
        assertFalse(SpHelper.getBoolean("isFirstLoad", true));
    }

    @Test
    public void theSplashWaitsForThePermissionAnswerAsWellAsTheAd() {
        Host.prepare();
        Activity splash = Host.launch();
        // the ad has answered "no fill" and its 5 s limit is long past; the permission is unanswered
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(splash.isFinishing());

        Host.step(); // allow all
        // The splash finishes between 1.9 and 2.1 seconds after the answer, so it waits about two
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theAgreementHoldsTheFirstLaunchOfItsChannelOnly() {
        Host.prepare();
        // Setting this original channel before launch is what makes the agreement appear.
        SpHelper.setOriginalChannel("161010");
        Activity splash = Host.launch();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement instanceof PrivacyAgreementDialog);

        // Disagreeing keeps the dialog up and shows a toast, and no permission is requested during
        // the next 10 seconds.
        agreement.findViewById(R.id.tv_disagree).performClick();
        assertTrue(agreement.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请您同意授权"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull("nothing starts before agreeing", shadowOf(splash).getLastRequestedPermission());

        agreement.findViewById(R.id.tv_agree).performClick();
        assertFalse(agreement.isShowing());
        assertNotNull(shadowOf(splash).getLastRequestedPermission());
        awaitMainScreen();

        // Clears the first launch's dialog so that the check below sees only what the second
        // launch shows.
        ShadowDialog.reset();
        Host.launch();
        // The stored channel survives the relaunch.
        assertEquals("161010", SpHelper.getOriginalChannel());
        assertNull("a second launch skips it", ShadowDialog.getLatestDialog());
    }
}
