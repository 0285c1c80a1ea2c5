/*
 * Robolectric tests for the app's web screens: a page opened through JumpUtils and the redirect
 * its JavaScript bridge asks for, the sign-in screen across a rotation, the tabs built from a
 * stored tab list, and a web tab's mixed-content setting and ring bridge. Each test starts with
 * Host.prepare, which returns the local API server that the pages load from. After every action
 * the test calls Host.step or Host.runUntil, so posted work and newly started activities take
 * effect before the asserts read them. The bridges are taken from the Robolectric shadow of the
 * underlying platform WebView and called directly, as a page's script would call them.
 */
package com.obraren.callshow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.bdtracker.JumpUtils;
import com.bytedance.bdtracker.SpHelper;
import com.google.android.material.tabs.TabLayout;
import com.obraren.callshow.R;
import com.obraren.callshow.fragment.BaoQuGameFragment;
import com.obraren.callshow.fragment.FuLiFragment;
import com.obraren.callshow.fragment.SceneSdkWebFragment;
import com.obraren.callshow.fragment.TabWebFragment;
import com.obraren.callshow.testing.Host;
import com.obraren.callshow.view.dialog.SetRingDialog;
import com.obraren.callshow.web.RingWebInterface;
import com.obraren.callshow.web.WebViewInterface;
import com.obraren.sceneadsdk.sign_fuli.fragment.SceneSdkSignFragment;
import com.obraren.sceneadsdk.web.SceneWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import localapi.LocalApiServer;

/** Jobs 10 and 11: web pages with their bridges, and the pages the ad SDK hosts in tabs. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * Returns the first fragment the manager holds that is of the given class, or null if none
     * matches; isInstance also accepts subclasses, which is why the activity tab below compares
     * classes exactly instead.
     */
    private static <T extends Fragment> T find(androidx.fragment.app.FragmentManager fragments, Class<T> type) {
        return fragments.getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** The X5 web view runs on the system's when its own core is absent. */
    private static WebView page(WebViewActivity screen) {
        // Casting to the platform WebView lets shadowOf read the last loaded URL and the
        // registered JavaScript interfaces; if getView returned any other view, the cast would
        // throw.
        return (WebView) ((com.tencent.smtt.sdk.WebView) screen.findViewById(R.id.web_view)).getView();
    }

    @Test
    public void aPageOpensInTheWebScreenItsBridgeRedirectsAndBackClosesIt() {
        // The server's base URL is kept so the loaded URLs below can be compared as exact strings.
        LocalApiServer server = Host.prepare();
        String url = server.baseUrl() + "/media/ring1.html";
        MainActivity main = (MainActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        JumpUtils.openWebPage(main, url);
        // The step runs the pending start, so the foreground read on the next line is the web
        // screen and not the main one.
        Host.step();
        WebViewActivity screen = (WebViewActivity) Host.foreground();
        assertEquals(url, shadowOf(page(screen)).getLastLoadedUrl());

        // a page asks the app to open another page
        WebViewInterface bridge = (WebViewInterface) shadowOf(page(screen)).getJavascriptInterface("WebViewInterface");
        // The JSON a page would send: redirectType 1 with a one-element redirectUrl array naming
        // an image on the same server; the second argument is passed as null.
        bridge.jump("{\"redirectType\": 1, \"redirectUrl\": [\"" + server.baseUrl() + "/media/topic1.png\"]}", null);
        Host.step();
        WebViewActivity next = (WebViewActivity) Host.foreground();
        // Reference inequality shows that a second WebViewActivity was started instead of the
        // first one loading the new URL.
        assertTrue(next != screen);
        assertEquals(server.baseUrl() + "/media/topic1.png", shadowOf(page(next)).getLastLoadedUrl());

        // Back on the second screen must destroy it and bring back the first, which stays alive
        // underneath.
        next.onBackPressed();
        Host.step();
        assertTrue(next.isDestroyed());
        assertTrue(Host.foreground() == screen);
    }

    @Test
    public void theSignInScreenHoldsOneSignInPageAfterARotation() {
        Host.prepare();
        // setup runs create, start and resume; recreate then destroys and rebuilds the activity as
        // a configuration change does, restoring its saved fragments.
        ActivityController<FuLiActivity> screen = Robolectric.buildActivity(FuLiActivity.class).setup();
        screen.recreate();
        // A restored sign-in fragment plus a newly added one would count two, so the count must be
        // exactly one.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SceneSdkSignFragment).count());
    }

    @Test
    public void theTabsTheServerListsShowTheirPagesAlsoWhenSelectedBeforeTheyAreAdded() {
        Host.prepare();
        // A first launch as a new user; this run also fetches the tab list and stores it under
        // tabIconData, and the second launch below builds its tabs from that.
        MainActivity first = (MainActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // a new user: the money tab is selected by the new-user popup, before its page was added
        Host.runUntil(() -> first.getSupportFragmentManager().findFragmentByTag("NewUserGuideDialog") != null,
                Duration.ofSeconds(5));
        // One more step after the guide dialog appears, so the tab selection it triggered reaches
        // the page added later.
        Host.step();
        FuLiFragment money = find(first.getSupportFragmentManager(), FuLiFragment.class);
        // The sign-in page is looked up in the money fragment's child manager, where the tab's
        // page lives.
        assertNotNull(find(money.getChildFragmentManager(), SceneSdkSignFragment.class));
        Host.runUntil(() -> SpHelper.getObject("tabIconData") != null, Duration.ofSeconds(5));
        // The first screen is finished so that the next open creates a new MainActivity, which
        // reads the stored list.
        first.finish();
        Host.step();

        // the server's tab list: the game tab and a scene-SDK web tab
        MainActivity main = (MainActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.step();
        TabLayout tabs = main.findViewById(R.id.activity_main_tablayout);
        // Tab indexes follow the order of the server's tab list, so 4 and 6 depend on that list.
        tabs.getTabAt(4).select(); // 游戏
        Host.step();
        BaoQuGameFragment game = find(main.getSupportFragmentManager(), BaoQuGameFragment.class);
        assertNotNull(find(game.getChildFragmentManager(), SceneWebFragment.class));
        tabs.getTabAt(6).select(); // 活动
        Host.step();
        // The exact class comparison keeps any subclass of SceneSdkWebFragment held by the manager
        // from being taken for this tab.
        SceneSdkWebFragment scene = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass() == SceneSdkWebFragment.class).map(SceneSdkWebFragment.class::cast).findFirst().get();
        SceneWebFragment web = find(scene.getChildFragmentManager(), SceneWebFragment.class);
        // In this setup the scene web fragment's view is cast to a TextView whose text is the path
        // the tab was given, relative to the server.
        assertEquals("/media/ring1.html", ((TextView) web.getView()).getText().toString());
    }

    @Test
    public void aWebTabBlocksMixedContentAndItsRingBridgeServesOnlyItsOwnHost() {
        LocalApiServer server = Host.prepare();
        MainActivity first = (MainActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The first launch is here only to store the tab list; the tabs read below belong to the
        // second launch.
        Host.runUntil(() -> SpHelper.getObject("tabIconData") != null, Duration.ofSeconds(5));
        first.finish();
        Host.step();
        MainActivity main = (MainActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.step();
        ((TabLayout) main.findViewById(R.id.activity_main_tablayout)).getTabAt(5).select(); // 铃声
        // Tab 5 holds a TabWebFragment, whose web view is inside the fragment's own view.
        Host.step();
        TabWebFragment tab = find(main.getSupportFragmentManager(), TabWebFragment.class);
        com.tencent.smtt.sdk.WebView x5 = tab.getView().findViewById(R.id.web_view);
        WebView page = (WebView) x5.getView();
        assertEquals(server.baseUrl() + "/media/ring1.html", shadowOf(page).getLastLoadedUrl());
        // MIXED_CONTENT_NEVER_ALLOW stops a secure page from loading insecure subresources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());

        // the user follows a link to another site: its script finds the bridge but it does nothing
        RingWebInterface bridge = (RingWebInterface) shadowOf(page).getJavascriptInterface("KuYinExt");
        // performSuccessfulPageLoadClientCallbacks runs the web view client's start and finish
        // callbacks for the current page, so the client has seen the tab's own URL before the
        // navigation away.
        shadowOf(page).performSuccessfulPageLoadClientCallbacks();
        x5.loadUrl("https://example.com/");
        Host.step();
        // A ring file on the foreign host, called through the same bridge object the tab
        // registered.
        bridge.setRing("1", "https://example.com/ring1.aac", "ring1");
        Host.step();
        // ShadowDialog keeps every dialog shown during the test, so this checks that no ring
        // dialog appeared at any point so far.
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof SetRingDialog));
        // back on the tab's own page it sets a ring again
        x5.loadUrl(server.baseUrl() + "/media/ring1.html");
        Host.step();
        // The same call with a ring file on the server's own host; this one must bring up the ring
        // dialog.
        bridge.setRing("1", server.baseUrl() + "/media/ring1.aac", "ring1");
        Host.step();
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof SetRingDialog));
    }
}
