/*
 * Robolectric tests for the recommended feed on the main screen and for the theme details screen.
 * They cover setting a theme as call show for the whole phone or for picked contacts, the ringtone
 * that goes with it, likes, the video player's lock, the ring page's bridge and the permission
 * repair flow. Most tests start with Host.prepare and, where the set must pass the permission
 * check, repairPermissions. Then openFeed waits for the first page, the set-up dialog is driven by
 * clicks, and Host.runUntil waits until ThemeManager reports the stored result. Contacts are added
 * through the Contacts helper and picked in ContactSelectActivity, whose list fills slowly, hence
 * the 30-second waits.
 */
package com.obraren.callshow.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.RingtoneManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.ObjectCopier;
import com.bytedance.bdtracker.PreferenceHelper;
import com.bytedance.bdtracker.ThemeDataLoader;
import com.bytedance.bdtracker.ThemeManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.obraren.callshow.R;
import com.obraren.callshow.activity.ContactModifyActivity;
import com.obraren.callshow.activity.ContactSelectActivity;
import com.obraren.callshow.activity.MainActivity;
import com.obraren.callshow.activity.ThemeDetailsActivity;
import com.obraren.callshow.bean.VideoActivityData;
import com.obraren.callshow.activity.WebViewActivity;
import com.obraren.callshow.base.bean.ThemeData;
import com.obraren.callshow.bean.ContactInfo;
import com.obraren.callshow.call.CallNotificationService;
import com.obraren.callshow.testing.Contacts;
import com.obraren.callshow.testing.Host;
import com.obraren.callshow.view.VideoPlayerView;
import com.obraren.callshow.web.RingWebInterface;
import com.test.rommatch.activity.PermissionListActivity;
import com.test.rommatch.util.PermissionUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localapi.LocalApiServer;

/** Jobs 3 and 5: the recommended feed and the details screen, set as call show and as ringtone. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /** The repair permissions the app needs, on as a user who went through the fix tool leaves them. */
    private static void repairPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // loadConfig reads the permission list that areAllPermissionsGranted checks at the end.
        PermissionUtil.loadConfig(app);
        ShadowSettings.setCanDrawOverlays(true);
        // The secure setting enabled_notification_listeners holds the flattened component names
        // the system treats as having notification access.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, CallNotificationService.class).flattenToString());
        // The three remaining items are recorded as confirmed in PreferenceHelper; if the config
        // lists any other permission that is still off, the assert below fails.
        for (String confirmed : new String[] {"cm_permission_auto_start", "screen_lock_display", "start_bg_activity"}) {
            PreferenceHelper.getInstance(app).putBoolean(confirmed, true);
        }
        assertTrue(PermissionUtil.areAllPermissionsGranted());
    }

    /** The main screen's feed with its first page in. */
    private static RecyclerView openFeed() {
        // Two waits: first for the feed view to exist, then for at least one item to be bound into
        // it.
        MainActivity main = (MainActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.runUntil(() -> main.findViewById(R.id.activity_video_recyclerview) != null, Duration.ofSeconds(5));
        RecyclerView feed = main.findViewById(R.id.activity_video_recyclerview);
        Host.runUntil(() -> feed.getChildCount() > 0, Duration.ofSeconds(5));
        return feed;
    }

    private static ThemeData shown(RecyclerView feed) {
        // Reads the adapter's data, so position 0 is the first theme in the list whatever is on
        // screen.
        return (ThemeData) ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData().get(0);
    }

    /** 设为来电秀 on the page shown, with the video's own sound as the ring. */
    private static void setAsCallShow(RecyclerView feed) {
        // Clicks the set button on the first laid-out page; the step lets the dialog open, and it
        // is then taken as the latest dialog Robolectric recorded.
        feed.getChildAt(0).findViewById(R.id.view_video_item_set_show).performClick();
        Host.step();
        Dialog setup = ShadowDialog.getLatestDialog();
        setup.findViewById(R.id.radio_ring_theme).performClick();
        setup.findViewById(R.id.btn_sure).performClick();
        Host.step();
    }

    /** The details screen on the hot list's third theme, with its 设为来电秀 dialog up. */
    private static Dialog openDetailsSetup() {
        Host.step();
        // The extras give the list to show and the start position 2, which is why the callers read
        // the third theme of the hot list.
        Host.open(new Intent(RuntimeEnvironment.getApplication(), ThemeDetailsActivity.class)
                .putExtra("data1", new VideoActivityData("l101", "顶栏分类-热门")).putExtra("data2", 2));
        RecyclerView details = Host.foreground().findViewById(R.id.activity_video_recyclerview);
        // findViewByPosition is used rather than getChildAt, because the screen opens at position
        // 2 and child indexes do not follow adapter positions.
        Host.runUntil(() -> details.getLayoutManager().findViewByPosition(2) != null, Duration.ofSeconds(5));
        details.getLayoutManager().findViewByPosition(2).findViewById(R.id.view_video_item_set_show).performClick();
        Host.step();
        return ShadowDialog.getLatestDialog();
    }

    /** 设置联系人 in the set-up dialog, and the picker's one contact picked. */
    private static void pickTheOnlyContact(Dialog setup) {
        // Choosing the contact type opens the picker activity; the dialog stays open, and the
        // caller uses it again after the pick.
        setup.findViewById(R.id.radio_type_contact).performClick();
        Host.runUntil(() -> Host.foreground() instanceof ContactSelectActivity, Duration.ofSeconds(5));
        RecyclerView contacts = Host.foreground().findViewById(R.id.contact_select_recyclerview);
        // The long wait covers the slow first build of the names' sort keys.
        Host.runUntil(() -> contacts.getAdapter().getItemCount() == 1, Duration.ofSeconds(30));
        // Laying the list out at 720 by 2000 creates its rows so that the first one can be
        // clicked.
        Host.layOut(contacts, 720, 2000);
        contacts.getChildAt(0).performClick();
        // The picker's confirm button returns the pick to the dialog; the step lets that return
        // take effect.
        Host.foreground().findViewById(R.id.contact_select_sure).performClick();
        Host.step();
    }

    @Test
    public void setAsCallShowLeavesTheThemeCurrentWithItsRing() {
        LocalApiServer server = Host.prepare();
        repairPermissions();
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView feed = openFeed();
        ThemeData theme = shown(feed);
        // The number of requests the server has received so far, so that only requests made by the
        // set are checked later.
        int before = server.received().size();

        setAsCallShow(feed);
        Host.runUntil(() -> ThemeManager.getCurrentTheme() != null, Duration.ofSeconds(5));
        assertEquals(theme.getId(), ThemeManager.getCurrentTheme().getId());
        // A missing file also reports length 0, so this shows the video was downloaded and is not
        // empty.
        assertTrue(new File(ThemeManager.getCurrentVideoPath()).length() > 0);
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        // Setting the theme reports a use to the server on the addlikeorusecount path.
        assertTrue(server.received().subList(before, server.received().size()).contains("app/material/addlikeorusecount"));
        // No toast at all was shown, so no message interrupted the set.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setForTwoPickedContactsStoresTheThemeForEach() {
        Host.prepare();
        repairPermissions();
        // Ann's number is written with spaces, yet the later lookup by 13800000001 finds the
        // theme, so numbers are matched by their digits.
        String ann = Contacts.add("Ann", "138 0000 0001");
        String bob = Contacts.add("Bob", "13800000002");
        // Cid is listed but not picked, so no theme may be stored for that number.
        Contacts.add("Cid", "13800000003");
        RecyclerView feed = openFeed();
        ThemeData theme = shown(feed);
        feed.getChildAt(0).findViewById(R.id.view_video_item_set_show).performClick();
        Host.step();
        Dialog setup = ShadowDialog.getLatestDialog();
        setup.findViewById(R.id.radio_type_contact).performClick();
        Host.runUntil(() -> Host.foreground() instanceof ContactSelectActivity, Duration.ofSeconds(5));
        RecyclerView contacts = Host.foreground().findViewById(R.id.contact_select_recyclerview);
        // the names' sort keys come from ICU's transliterator, slow to start under Robolectric
        Host.runUntil(() -> contacts.getAdapter().getItemCount() == 3, Duration.ofSeconds(30));
        Host.layOut(contacts, 720, 2000);
        // Each click toggles a pick; rows 0 and 1 are Ann and Bob in the list's order.
        contacts.getChildAt(0).performClick(); // Ann
        contacts.getChildAt(1).performClick(); // Bob
        Host.foreground().findViewById(R.id.contact_select_sure).performClick();
        Host.step();

        setup.findViewById(R.id.radio_ring_theme).performClick();
        setup.findViewById(R.id.btn_sure).performClick();
        // The wait ends once Bob's theme is stored; Ann's is checked right after.
        Host.runUntil(() -> ThemeManager.findByPhoneNumber("13800000002") != null, Duration.ofSeconds(5));
        assertEquals(theme.getId(), ThemeManager.findByPhoneNumber("13800000001").getId());
        assertEquals(theme.getId(), ThemeManager.findByPhoneNumber("13800000002").getId());
        assertNull(ThemeManager.findByPhoneNumber("13800000003"));
        // Setting for contacts must not make the theme current for the whole phone.
        assertNull("the phone's own theme stays", ThemeManager.getCurrentTheme());
        // Each picked contact also gets its own ringtone, read back through the Contacts helper.
        assertNotNull(Contacts.ringtone(ann));
        assertNotNull(Contacts.ringtone(bob));
    }

    @Test
    public void twoContactListsKeepTheirOwnStyleAndScreen() {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        Contacts.add("Ann", "13800000001");
        // Both contact lists are opened, one after the other, and stay open together.
        Activity modify = Host.open(new Intent(app, ContactModifyActivity.class));
        RecyclerView own = modify.findViewById(R.id.rcy_contact);
        // Each list loads its contacts in the background; the long wait covers the slow sort-key
        // setup.
        Host.runUntil(() -> own.getAdapter().getItemCount() == 1, Duration.ofSeconds(30));
        Activity select = Host.open(new Intent(app, ContactSelectActivity.class));
        RecyclerView picks = select.findViewById(R.id.contact_select_recyclerview);
        Host.runUntil(() -> picks.getAdapter().getItemCount() == 1, Duration.ofSeconds(30));
        Host.layOut(own, 720, 2000);
        // The modify button must finish only the screen it belongs to, leaving the picker open.
        own.getChildAt(0).findViewById(R.id.btn_modify).performClick();
        assertTrue(modify.isFinishing());
        assertFalse(select.isFinishing());
    }

    @Test
    public void theCurrentThemeSetForTwoContactsKeepsAllThreeRecords() {
        Host.prepare();
        repairPermissions();
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView feed = openFeed();
        setAsCallShow(feed);
        Host.runUntil(() -> ThemeManager.getCurrentTheme() != null, Duration.ofSeconds(5));
        List<ContactInfo> contacts = new ArrayList<>();
        for (String phone : new String[] {"13800000001", "13800000002"}) {
            ContactInfo contact = new ContactInfo();
            contact.setPhoneNum(phone);
            contacts.add(contact);
        }
        boolean[] set = new boolean[2];
        // shown(feed) is the theme that is already current; it is applied again to two contacts
        // built from phone numbers alone.
        ThemeManager.applyThemeToContacts(app, shown(feed), false, contacts, ok -> set[0] = ok);
        Host.runUntil(() -> set[0], Duration.ofSeconds(5));
        assertNotNull(ThemeManager.findByPhoneNumber("13800000001"));
        assertNotNull(ThemeManager.findByPhoneNumber("13800000002"));
        // The current theme's record still has no phone number, so the contacts got records of
        // their own instead of changing the current one.
        assertNull("the phone's own theme stays", ThemeManager.getCurrentTheme().getPhoneNumber());

        // a new current theme leaves the contacts' themes as they are
        ThemeData next = (ThemeData) ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData().get(1);
        // Applying the next theme as current is the step that must leave both contact records in
        // place.
        ThemeManager.applyTheme(app, next, false, ok -> set[1] = ok);
        Host.runUntil(() -> set[1], Duration.ofSeconds(5));
        assertEquals(next.getId(), ThemeManager.getCurrentTheme().getId());
        assertNotNull(ThemeManager.findByPhoneNumber("13800000001"));
        assertNotNull(ThemeManager.findByPhoneNumber("13800000002"));
    }

    @Test
    public void aDefaultSetAfterOneForPickedContactsSetsThePhonesTheme() {
        Host.prepare();
        repairPermissions();
        Contacts.add("Ann", "13800000001");
        RecyclerView feed = openFeed();
        feed.getChildAt(0).findViewById(R.id.view_video_item_set_show).performClick();
        Host.step();
        Dialog setup = ShadowDialog.getLatestDialog();
        // The contact set keeps the dialog's default ring choice, since no ring radio is clicked.
        pickTheOnlyContact(setup);
        setup.findViewById(R.id.btn_sure).performClick();
        // The wait ends once the contact's theme is stored.
        Host.runUntil(() -> ThemeManager.findByPhoneNumber("13800000001") != null, Duration.ofSeconds(5));

        // the next page, for the whole phone this time
        feed.scrollToPosition(1);
        Host.step();
        ThemeData next = (ThemeData) ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData().get(1);
        feed.getLayoutManager().findViewByPosition(1).findViewById(R.id.view_video_item_set_show).performClick();
        Host.step();
        // This time the dialog is confirmed without picking contacts, so it must set the phone's
        // theme even though the previous set was for a contact.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        Host.runUntil(() -> ThemeManager.getCurrentTheme() != null, Duration.ofSeconds(5));
        assertEquals(next.getId(), ThemeManager.getCurrentTheme().getId());
    }

    @Test
    public void aThemeKeepsItsRingThroughACopyAndItsTitleInTheStore() {
        Host.prepare();
        ThemeDataLoader loader = Host.hotList();
        ThemeData theme = loader.getDisplayThemes().get(0);
        // The theme flag is set before the copy, so the copy must carry it over.
        theme.setTheme(true);
        ThemeData copy = ObjectCopier.deepCopy(theme);
        assertEquals(theme.getRingUrl(), copy.getRingUrl());
        // Both ring URLs being null would also pass the equality above, hence the not-null check.
        assertNotNull(copy.getRingUrl());
        assertTrue(copy.isTheme());

        // An item of type 6 with templateName and showTitle; once saved, getTitle must report
        // templateName and getDisplayTitle must report showTitle.
        ThemeData ad = new Gson().fromJson("{\"id\": \"ad9\", \"type\": 6, \"templateName\": \"own\", \"showTitle\": \"shown\"}",
                ThemeData.class);
        ad.setTheme(true);
        ThemeManager.saveTheme(ad);
        ThemeData stored = ThemeManager.getAllThemes().stream().filter(t -> "ad9".equals(t.getId())).findFirst().get();
        assertEquals("own", stored.getTitle());
        assertEquals("shown", stored.getDisplayTitle());
    }

    @Test
    public void aFailedDownloadLeavesTheCurrentThemeAsItWas() {
        LocalApiServer server = Host.prepare();
        repairPermissions();
        RecyclerView feed = openFeed();
        setAsCallShow(feed);
        Host.runUntil(() -> ThemeManager.getCurrentTheme() != null, Duration.ofSeconds(5));
        String current = ThemeManager.getCurrentTheme().getId();

        // A theme whose video URL points to gone.mp4 on the test server, which this test expects
        // to fail to download.
        ThemeData missing = new Gson().fromJson("{\"id\": \"gone\", \"type\": 1, \"templateSource\": \""
                + server.baseUrl() + "/media/gone.mp4\"}", ThemeData.class);
        // The flag starts true, so the wait below ends only when the callback reports failure.
        boolean[] result = {true};
        ThemeManager.applyTheme(RuntimeEnvironment.getApplication(), missing, false, ok -> result[0] = ok);
        Host.runUntil(() -> !result[0], Duration.ofSeconds(5));
        // The current theme keeps the id it had before the failed attempt.
        assertEquals(current, ThemeManager.getCurrentTheme().getId());
    }

    @Test
    public void theRingPageSetsTheRingThroughItsBridge() {
        LocalApiServer server = Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView feed = openFeed();
        // The ringtone button on the first page opens the web screen, which must load the theme's
        // ring URL.
        feed.getChildAt(0).findViewById(R.id.view_video_item_cailing).performClick();
        Host.step();
        assertTrue(Host.foreground() instanceof WebViewActivity);
        // the X5 web view runs on the system's when its own core is absent
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) Host.foreground().findViewById(R.id.web_view)).getView();
        assertEquals(shown(feed).getRingUrl(), shadowOf(page).getLastLoadedUrl());

        // what the page's button does
        RingWebInterface bridge = (RingWebInterface) shadowOf(page).getJavascriptInterface("KuYinExt");
        // Calls the bridge as the page's script would, with a ring file on the test server.
        bridge.setRing("1", server.baseUrl() + "/media/ring1.aac", "ring1");
        Host.step();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_unlock).performClick(); // no ad: set at once
        Host.runUntil(() -> RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE) != null,
                Duration.ofSeconds(5));
        // shownToastCount counts every toast shown in the test, so none may have appeared at any
        // point.
        assertFalse(ShadowToast.shownToastCount() > 0);
    }

    @Test
    public void aNewThemeReplacesTheCurrentOneAndTheGuidesShowOnce() {
        Host.prepare();
        repairPermissions();
        RecyclerView feed = openFeed();
        feed.getChildAt(0).findViewById(R.id.view_video_item_set_show).performClick();
        Host.step();
        // The first set's dialog shows the guide view.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.guide_view).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        Host.runUntil(() -> ThemeManager.getCurrentTheme() != null, Duration.ofSeconds(5));

        // the next page; a second set passes the unlock slot, which has no ad configured
        feed.scrollToPosition(1);
        Host.step();
        ThemeData next = (ThemeData) ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData().get(1);
        feed.getLayoutManager().findViewByPosition(1).findViewById(R.id.view_video_item_set_show).performClick();
        Host.step();
        // The second set's dialog has the guide view gone.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.guide_view).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // The wait checks the id, because getCurrentTheme is already non-null from the first set.
        Host.runUntil(() -> next.getId().equals(ThemeManager.getCurrentTheme().getId()), Duration.ofSeconds(5));
        // Exactly one stored theme may carry the current flag, so the first theme must have lost
        // it.
        assertEquals(1, ThemeManager.getAllThemes().stream().filter(ThemeData::isCurrentTheme).count());
    }

    @Test
    public void aMissingPermissionLeadsToTheRepairFlow() {
        Host.prepare();
        // Only the config is loaded and nothing is granted, unlike in repairPermissions, so the
        // set must stop at the permission check.
        PermissionUtil.loadConfig(RuntimeEnvironment.getApplication());
        RecyclerView feed = openFeed();
        feed.getChildAt(0).findViewById(R.id.view_video_item_set_show).performClick();
        Host.step();
        // the repair module's list, with its guide on top
        assertEquals(PermissionListActivity.class.getPackage(), Host.foreground().getClass().getPackage());
        // No theme is current, since the set never went ahead.
        assertNull(ThemeManager.getCurrentTheme());
    }

    @Test
    public void aLikeCountsOnTheServerAndAnUnlikeTakesItBack() {
        Host.prepare();
        RecyclerView feed = openFeed();
        ThemeData theme = shown(feed);
        // The count before the click; the label must then show one more, and after the unlike the
        // model must hold this count again.
        int likes = theme.getLikeCount();
        TextView like = feed.getChildAt(0).findViewById(R.id.view_video_item_like);
        like.performClick();
        Host.runUntil(() -> ThemeManager.getLikedThemes().size() == 1, Duration.ofSeconds(5));
        assertEquals(String.valueOf(likes + 1), like.getText().toString());
        like.performClick();
        Host.runUntil(() -> ThemeManager.getLikedThemes().isEmpty(), Duration.ofSeconds(5));
        // The theme object itself goes back to the old count, not only the label.
        assertEquals(likes, theme.getLikeCount());
    }

    @Test
    public void aLockedPlayerStaysPausedAndAThemeWithoutVideoStopsTheLastOne() {
        Host.prepare();
        RecyclerView feed = openFeed();
        ThemeData first = shown(feed);
        // The player is the first child of the page's video parent view.
        VideoPlayerView player = (VideoPlayerView) ((ViewGroup) feed.getChildAt(0)
                .findViewById(R.id.view_video_item_video_parent)).getChildAt(0);
        // Allowing playback lets the first theme start, which the wait confirms.
        player.setPlaybackAllowed(true);
        Host.runUntil(() -> player.isPlayingTheme(first), Duration.ofSeconds(5));

        // locked, a theme that loads stays paused
        player.lockAndPause(true);
        ThemeData second = (ThemeData) ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData().get(1);
        boolean[] loaded = {false};
        // The listener marks the end of loading, so the checks run after the theme has loaded.
        player.setLoadCompleteListener(() -> loaded[0] = true);
        player.playTheme(second);
        Host.runUntil(() -> loaded[0], Duration.ofSeconds(5));
        // An extra step after loading, so a start posted by the load would already have run.
        Host.step();
        assertFalse(player.isPlayingTheme(second));

        // unlocked it plays; a theme with no video then stops it and says it has loaded
        player.setPlaybackAllowed(true);
        Host.runUntil(() -> player.isPlayingTheme(second), Duration.ofSeconds(5));
        // Cleared so that the next true can only come from the theme without a video.
        loaded[0] = false;
        // Type 1 with no template source, so there is no video to play.
        ThemeData noVideo = new Gson().fromJson("{\"id\": \"still\", \"type\": 1}", ThemeData.class);
        player.playTheme(noVideo);
        Host.step();
        assertTrue(loaded[0]);
        assertFalse(player.isPlayingTheme(noVideo));
        assertFalse(player.isPlayingTheme(second));
    }

    @Test
    public void theVideoItemFragmentCanBeRecreated() {
        // FragmentFactory uses the public no-argument constructor, as the system does when it
        // restores a fragment; the call throws if the class has none.
        Fragment fragment = new FragmentFactory().instantiate(getClass().getClassLoader(), VideoItemFragment.class.getName());
        assertTrue(fragment instanceof VideoItemFragment);
    }

    @Test
    public void theDetailsScreenSetsTheThemeOnScreen() {
        Host.prepare();
        repairPermissions();
        // Index 2 matches the start position that openDetailsSetup passes.
        ThemeData theme = Host.hotList().getDisplayThemes().get(2);
        Dialog setup = openDetailsSetup();
        setup.findViewById(R.id.radio_ring_theme).performClick();
        setup.findViewById(R.id.btn_sure).performClick();
        // The wait ends once a current theme is stored, and that theme must be the one at index 2.
        Host.runUntil(() -> ThemeManager.getCurrentTheme() != null, Duration.ofSeconds(5));
        assertEquals(theme.getId(), ThemeManager.getCurrentTheme().getId());
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(RuntimeEnvironment.getApplication(), RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void theDetailsScreenSetsTheDefaultAfterPickedContactsAreDropped() {
        Host.prepare();
        repairPermissions();
        Contacts.add("Ann", "13800000001");
        ThemeData theme = Host.hotList().getDisplayThemes().get(2);
        Dialog setup = openDetailsSetup();
        pickTheOnlyContact(setup);
        // the user goes back to all calls
        setup.findViewById(R.id.radio_type_default).performClick();
        setup.findViewById(R.id.btn_sure).performClick();
        Host.runUntil(() -> ThemeManager.getCurrentTheme() != null, Duration.ofSeconds(5));
        assertEquals(theme.getId(), ThemeManager.getCurrentTheme().getId());
        // No theme may be stored for the contact that was dropped.
        assertNull(ThemeManager.findByPhoneNumber("13800000001"));
    }
}
