/*
 * Opens MainActivity directly and checks what it builds from the local server. That covers the
 * default tabs on first use and the server's tab list later, the new-user popup, readiness after a
 * config with no data, and the update offer. It also covers the back-press exit flow, push
 * redirects and the default-dialer request on a maker's system. open() sets the MainActivity class
 * on the given intent and steps the app once, so extras such as a push message reach the first
 * start. Several tests count the server's received requests before an action, so they can check
 * exactly what that action asked for.
 */
package com.obraren.callshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.RomUtils;
import com.bytedance.bdtracker.JumpUtils;
import com.bytedance.bdtracker.SpHelper;
import com.bytedance.bdtracker.SlotConfigStore;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.obraren.callshow.R;
import com.obraren.callshow.base.CallShowApplication;
import com.obraren.callshow.bean.PushMessageInfo;
import com.obraren.callshow.dialog.CheckUpdateDialog;
import com.obraren.callshow.dialog.ExitSceneSdkDialog;
import com.obraren.callshow.fragment.MineFragment;
import com.obraren.callshow.testing.Host;
import com.obraren.callshow.util.RequestUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localapi.LocalApiServer;

/** The main screen, its tabs from the server, its dialogs, back and redirects. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static MainActivity open(Intent intent) {
        MainActivity main = (MainActivity) Host.open(intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.step();
        return main;
    }

    private static List<String> tabNames(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.activity_main_tablayout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each title is read from the custom view set on its tab.
            names.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.view_main_tab_title)).getText().toString());
        }
        return names;
    }

    @Test
    public void theMainScreenTakesItsTabsAndSettingsFromTheServer() {
        LocalApiServer server = Host.prepare();
        MainActivity first = open(new Intent());
        // On this first open the screen shows five tabs.
        assertEquals(List.of("首页", "现金签到", "阅读赚钱", "成语答题", "我的"), tabNames(first));
        // Waits until the tab data is stored and the banner slot configs have loaded.
        Host.runUntil(() -> SpHelper.getObject("tabIconData") != null && !SlotConfigStore.getInstance().getBannerConfigs().isEmpty(), Duration.ofSeconds(5));
        // a new user: the feature config asks for the new-user popup, over the money tab
        Host.runUntil(() -> first.getSupportFragmentManager().findFragmentByTag("NewUserGuideDialog") != null,
                Duration.ofSeconds(5));
        // Tab 1 is selected under the popup, and the pending flag is cleared once the popup has
        // been shown.
        assertEquals(1, ((TabLayout) first.findViewById(R.id.activity_main_tablayout)).getSelectedTabPosition());
        assertFalse(SpHelper.isNewUserPopupPending());

        // the next main screen shows the server's tab list; a tap switches the page
        first.finish();
        Host.step();
        // Requests made before this point are left out of the feature/config check at the end.
        int before = server.received().size();
        MainActivity next = open(new Intent());
        // Eight tabs appear, in the server's order, from the data the first screen stored.
        assertEquals(List.of("来电秀", "福利", "阅读赚钱", "成语答题", "游戏", "铃声", "活动", "我的"), tabNames(next));
        TabLayout tabs = next.findViewById(R.id.activity_main_tablayout);
        // Ten steps let the feed's first load finish before the loads are counted.
        for (int i = 0; i < 10; i++) {
            Host.step();
        }
        long feedLoads = server.received().stream().filter("app/material/materialclassifyInfo"::equals).count();
        tabs.getTabAt(0).select(); // tapped twice while selected: the feed refreshes
        tabs.getTabAt(0).select();
        // One more classify request than counted before shows that the repeated tap reloaded the
        // feed.
        Host.runUntil(() -> server.received().stream().filter("app/material/materialclassifyInfo"::equals).count() > feedLoads,
                Duration.ofSeconds(3));
        // Tab 7 is the last one; the pager follows it and the MineFragment page becomes visible.
        tabs.getTabAt(7).select();
        Host.step();
        ViewPager pager = next.findViewById(R.id.activity_main_viewpager);
        assertEquals(7, pager.getCurrentItem());
        Fragment page = next.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().orElse(null);
        assertTrue(page != null && page.isVisible());
        Host.step();
        assertFalse("the popup is asked for once", server.received().subList(before, server.received().size()).contains("feature/config"));
    }

    @Test
    public void aFeatureConfigWithoutDataStillMarksTheAppReady() {
        Host.prepare();
        // Clears the ready flag so that only this open can set it again.
        CallShowApplication.getInstance().setReady(false);
        String server = System.getProperty(RequestUtil.SERVER_PROPERTY);
        try {
            // the server's failure answer parses, with no data in it
            System.setProperty(RequestUtil.SERVER_PROPERTY, server + "/gone");
            open(new Intent());
            // The app must still become ready within 5 seconds, even though the config came back
            // without data.
            Host.runUntil(() -> CallShowApplication.getInstance().isReady(), Duration.ofSeconds(5));
        } finally {
            System.setProperty(RequestUtil.SERVER_PROPERTY, server);
        }
    }

    @Test
    public void theUpdateIsOfferedForANewerVersionOnly() {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        // The installed version code is 2 before the screen opens. Per these two cases, the
        // server's offer is not newer than 2 but is newer than 1.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        MainActivity same = open(new Intent());
        Host.runUntil(() -> SpHelper.getObject("tabIconData") != null, Duration.ofSeconds(5));
        // Ten steps give the update check time to answer before its absence is asserted.
        for (int i = 0; i < 10; i++) {
            Host.step();
        }
        assertTrue(same.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof CheckUpdateDialog));
        same.finish();
        Host.step();

        // With version code 1 the same offer counts as newer, so the update dialog must appear.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1;
        MainActivity older = open(new Intent());
        Host.runUntil(() -> older.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CheckUpdateDialog), Duration.ofSeconds(5));
    }

    /**
     * Sends a down and an up event, as a real key press does.
     */
    private static void pressBack(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backShowsTheExitDialogThenLeavesOnASecondPressWithinTwoSeconds() throws InterruptedException {
        Host.prepare();
        MainActivity main = open(new Intent());
        pressBack(main);
        // The first press shows the exit dialog instead of leaving.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ExitSceneSdkDialog);
        ShadowDialog.getLatestDialog().dismiss();

        pressBack(main);
        // Once the dialog is closed, a press shows the press-again hint.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
        Thread.sleep(2100); // the screen times the presses with the wall clock
        // Clears toasts so that the check below sees only the hint from the next press.
        ShadowToast.reset();
        pressBack(main);
        assertTrue("too late: the hint again", ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
        assertFalse(main.isFinishing());
        // Pressed again at once, within two seconds of the hint, the screen finishes.
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aPushMessageOpensItsPageThroughJumpUtils() {
        Host.prepare();
        // Redirect type 1 with a URL; the push travels as the pushMsg extra of the first start.
        PushMessageInfo push = new Gson().fromJson(
                "{\"redirectType\":1,\"redirectUrl\":\"http://127.0.0.1/page\",\"messageId\":\"m1\"}", PushMessageInfo.class);
        open(new Intent().putExtra("pushMsg", push));
        // The push is routed to WebViewActivity, which carries the URL as its url extra.
        assertTrue(Host.foreground() instanceof WebViewActivity);
        assertEquals("http://127.0.0.1/page", Host.foreground().getIntent().getStringExtra("url"));
    }

    @Test
    public void onAMakersSystemWithoutItsSettingsPageTheDialerChangeIsAsked() {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        // Sets RomUtils' cached ROM info, so the code sees the maker name and version given here.
        RomUtils.RomInfo rom = new RomUtils.RomInfo();
        ReflectionHelpers.setField(rom, "name", "huawei");
        ReflectionHelpers.setField(rom, "version", "EmotionUI_5.0.1");
        ReflectionHelpers.setStaticField(RomUtils.class, "bean", rom);
        // Only the platform's change-default-dialer intent resolves, to the telecom activity; no
        // maker settings page is registered.
        Intent change = new Intent("android.telecom.action.CHANGE_DEFAULT_DIALER");
        ResolveInfo telecom = new ResolveInfo();
        telecom.activityInfo = new ActivityInfo();
        telecom.activityInfo.packageName = "com.android.server.telecom";
        telecom.activityInfo.name = "com.android.server.telecom.components.ChangeDefaultDialerActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(change, telecom);
        // With activity checking on, starting an intent that nothing resolves throws. Only the
        // registered intent can therefore be started.
        shadowOf(app).checkActivities(true);
        try {
            assertTrue(JumpUtils.openDefaultDialerSettings(app));
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(change.getAction(), started.getAction());
            // The change request names this app's package as the dialer to switch to.
            assertEquals(app.getPackageName(), started.getStringExtra("android.telecom.extra.CHANGE_DEFAULT_DIALER_PACKAGE_NAME"));
        } finally {
            // Clears the injected ROM info so that later code reads the real one again.
            ReflectionHelpers.setStaticField(RomUtils.class, "bean", null);
        }
    }
}
