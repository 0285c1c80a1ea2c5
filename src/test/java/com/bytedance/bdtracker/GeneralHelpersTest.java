/*
 * Checks small shared helpers one at a time: the call-show switch and object storage in SpHelper,
 * the countdown's split of the time left, the bound on random indexes, the status bar colour and
 * the forwarding of ad events. The Robolectric runner gives each test a fresh application, so
 * values stored in one test do not reach the next.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeneralHelpersTest {

    @Test
    public void callShowSwitchIsOnUntilStoredOff() {
        // With nothing stored yet, the switch reads as on; only an explicit false turns it off.
        assertTrue(SpHelper.isCallShowOpen());
        SpHelper.setCallShowOpen(false);
        assertFalse(SpHelper.isCallShowOpen());
    }

    @Test
    public void storedObjectsReadBackEqualAndNullRemovesThem() {
        ArrayList<String> tabs = new ArrayList<>(Arrays.asList("推荐", "热门"));
        SpHelper.putObject("tabIconData", tabs);
        assertEquals(tabs, SpHelper.getObject("tabIconData"));
        // Storing null under a key removes the entry, so the next read gives null and not the old
        // list.
        SpHelper.putObject("tabIconData", null);
        assertEquals(null, SpHelper.getObject("tabIconData"));
    }

    @Test
    public void countdownSplitsTheTimeLeftIntoDaysHoursMinutesSeconds() {
        List<int[]> ticks = new ArrayList<>();
        // (24 + 2) h 3 min 4 s is 93,784 s, which the helper must split into 1 day, 2 hours, 3
        // minutes and 4 seconds.
        new CountDownHelper().start(((24 + 2) * 3600 + 3 * 60 + 4) * 1000L, new CountDownHelper.TickListener() {
            @Override
            public void onTick(int day, int hour, int minute, int second) {
                ticks.add(new int[]{day, hour, minute, second});
            }

            @Override
            public void onFinish() {
            }
        });
        // Runs the main looper's pending work so that the first tick arrives before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1, 2, 3, 4]", Arrays.toString(ticks.get(0)));
    }

    @Test
    public void randomIndexStaysBelowTheBound() {
        // All 200 draws with bound 3 must land in 0, 1 or 2.
        for (int i = 0; i < 200; i++) {
            int index = RandomUtils.nextInt(3);
            assertTrue(index >= 0 && index < 3);
        }
    }

    @Test
    public void statusBarColourIsAppliedToTheWindow() {
        // setup() takes the activity through create, start and resume, so its window exists to
        // take the colour.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StatusBarUtil.setStatusBarColor(activity, Color.RED);
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void adEventsReachTheListenerUnderTheirOwnNames() {
        List<String> heard = new ArrayList<>();
        ForwardingAdListener forwarding = ForwardingAdListener.create();
        // The proxy implements any AdEventListener call by recording the method's name and
        // returning null. The list therefore shows which callbacks the forwarder invoked, and in
        // what order.
        forwarding.setAdListener((AdEventListener<?>) Proxy.newProxyInstance(AdEventListener.class.getClassLoader(),
                new Class<?>[] {AdEventListener.class}, (proxy, method, args) -> heard.add(method.getName()) ? null : null));
        forwarding.onAdRewardReady(null, "");
        forwarding.onAdPreLoadFail(null, "");
        assertEquals(Arrays.asList("onAdRewardReady", "onAdPreLoadFail"), heard);
    }
}
