/*
 * Robolectric tests that drive the 我的 tab, settings, feedback, the picture list and the likes
 * screen against the LocalApiServer returned by Host.prepare. openMine opens MainActivity,
 * switches to the last tab and waits for the reward list to load. coins, pickReward and dialog
 * then read the gold label, tap a reward row and look up a dialog among the fragment's child
 * fragments. Server checks use server.received() as a list of request paths. The tests take its
 * size before an action and slice from there, so only requests made after that action are counted.
 */
package com.obraren.callshow.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.SpHelper;
import com.google.gson.JsonObject;
import com.obraren.callshow.R;
import com.obraren.callshow.activity.FeedbackActivity;
import com.obraren.callshow.activity.MainActivity;
import com.obraren.callshow.activity.MineLikeActivity;
import com.obraren.callshow.activity.SettingActivity;
import com.obraren.callshow.adapter.PictureAdapter;
import com.obraren.callshow.dialog.AbanRewardDialog;
import com.obraren.callshow.dialog.CheckCloseCallShowDialog;
import com.obraren.callshow.dialog.RewardDialog;
import com.obraren.callshow.testing.Host;
import com.obraren.callshow.view.MineOptionView;
import com.obraren.callshow.view.SettingItemSwitchView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import localapi.LocalApiServer;

/** Jobs 7 and 8: the mine tab with its coins and rewards, and the settings with feedback. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /** The main screen switched to 我的, with the server's coins and rewards in. */
    private static MineFragment openMine() {
        MainActivity main = (MainActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.step();
        TabLayout tabs = main.findViewById(R.id.activity_main_tablayout);
        // The mine tab is the last one, at index getTabCount() - 1.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        Host.step();
        // get() throws NoSuchElementException if no MineFragment is attached, which fails the test
        // at this point.
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get();
        // Waits up to five seconds for the server's three rewards. Before that, the reward list
        // can be empty and row taps would miss.
        Host.runUntil(() -> ((RecyclerView) mine.getView().findViewById(R.id.rv_mine_cash)).getAdapter().getItemCount() == 3,
                Duration.ofSeconds(5));
        return mine;
    }

    private static int coins(MineFragment mine) {
        // parseInt fails the test with NumberFormatException unless the gold label holds a plain
        // integer.
        return Integer.parseInt(((TextView) mine.getView().findViewById(R.id.tv_mine_gold)).getText().toString());
    }

    private static void pickReward(MineFragment mine, int position) {
        RecyclerView rewards = mine.getView().findViewById(R.id.rv_mine_cash);
        // Laying out at 720 by 400 creates the child views. Without it getChildAt returns null,
        // and the child index matches the adapter position only while the list is unscrolled.
        Host.layOut(rewards, 720, 400);
        rewards.getChildAt(position).performClick();
        Host.step();
    }

    private static <T extends Fragment> T dialog(Fragment host, Class<T> type) {
        // Returns null rather than throwing when no dialog of the type is attached, so callers can
        // test for its presence.
        return host.getChildFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast)
                .findFirst().orElse(null);
    }

    @Test
    public void theMineTabShowsTheCoinsAndAnExchangeSpendsThem() {
        LocalApiServer server = Host.prepare();
        MineFragment mine = openMine();
        assertTrue(mine.getView().findViewById(R.id.ll_mine_cash).getVisibility() == View.VISIBLE);
        int before = coins(mine);
        // At least 5000 leaves room for the 3000-coin exchange. For example, 5000 - 3000 leaves
        // 2000, short of the second reward's 10000.
        assertTrue(before >= 5000);

        pickReward(mine, 0); // 3000 coins
        dialog(mine, RewardDialog.class).getView().findViewById(R.id.btn_sure).performClick();
        Host.runUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(5));
        // back from the page the exchange opens, 我的 shows what the server has left
        Host.runUntil(() -> !(Host.foreground() instanceof MainActivity), Duration.ofSeconds(5));
        // Finishing the page the exchange opened returns to MainActivity, where the coins are read
        // again.
        Host.foreground().finish();
        Host.step();
        // The label must drop by exactly the 3000 spent, as reported back by the server.
        Host.runUntil(() -> coins(mine) == before - 3000, Duration.ofSeconds(5));

        // 10000 is more than is left: the app says so and asks nothing of the server
        int asked = server.received().size();
        // The second reward costs 10000, so the app shows AbanRewardDialog instead of the exchange
        // dialog.
        pickReward(mine, 1);
        assertTrue(dialog(mine, AbanRewardDialog.class) != null);
        // The slice from asked holds only the requests sent after the second pick.
        assertFalse(server.received().subList(asked, server.received().size()).contains("redEnvelope/exchange"));
    }

    @Test
    public void aDoubleTapExchangesOnceAndAReplyAfterBackIsStillShown() {
        LocalApiServer server = Host.prepare();
        MineFragment mine = openMine();
        pickReward(mine, 0);
        RewardDialog reward = dialog(mine, RewardDialog.class);
        View sure = reward.getView().findViewById(R.id.btn_sure);
        // Snapshot of the request count, so the count below covers only these taps.
        int asked = server.received().size();
        sure.performClick();
        // A second tap before the reply must not send a second exchange.
        sure.performClick();
        reward.getDialog().onBackPressed(); // closed before the reply comes
        // The success toast must still appear even though its dialog was dismissed before the
        // reply arrived.
        Host.runUntil(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(5));
        Host.step();
        // Exactly one exchange request for the two taps.
        assertEquals(1, server.received().subList(asked, server.received().size()).stream()
                .filter("redEnvelope/exchange"::equals).count());
    }

    @Test
    public void theMineTabShownBeforeItsFirstResumeLoadsItsData() {
        Host.prepare();
        MainActivity main = (MainActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.step();
        // Added straight to the content view, not through the tabs, so that the visible hint is
        // set before the first resume.
        MineFragment mine = new MineFragment();
        // a pager makes the page it opens on the shown one before the page resumes
        mine.setUserVisibleHint(true);
        // commitNow attaches synchronously, so getView() is non-null in the wait below.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        // The three rewards arriving shows the data was loaded even though visibility came before
        // resume.
        Host.runUntil(() -> ((RecyclerView) mine.getView().findViewById(R.id.rv_mine_cash)).getAdapter().getItemCount() == 3,
                Duration.ofSeconds(5));
    }

    @Test
    public void theFixToolsPulseRunsOnlyWhileItsRowIsShown() {
        Host.prepare();
        Activity main = Host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        FrameLayout content = main.findViewById(android.R.id.content);
        MineOptionView option = new MineOptionView(main);
        content.addView(option);
        // Started while attached.
        option.startPulseAnimation();
        // Reads the private pulseAnimator field by reflection, since the view does not expose it.
        Animator pulse = ReflectionHelpers.getField(option, "pulseAnimator");
        assertTrue(pulse.isStarted());
        // Detaching the view must stop the animator.
        content.removeView(option);
        assertFalse(pulse.isStarted());
        // Reattaching must restart it without another startPulseAnimation call.
        content.addView(option);
        assertTrue(pulse.isStarted());
    }

    @Test
    public void theSettingsSwitchesKeepWhatTheyAreSetTo() {
        Host.prepare();
        Activity settings = Host.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        SettingItemSwitchView callShow = settings.findViewById(R.id.item_call_show);
        // Switching call show off while it is on asks first, through the dialog tagged
        // check_close_callshow.
        callShow.performClick();
        Host.step();
        CheckCloseCallShowDialog confirm = (CheckCloseCallShowDialog) ((SettingActivity) settings).getSupportFragmentManager()
                .findFragmentByTag("check_close_callshow");
        // Confirming switches it off at once: the stored flag is checked with no step in between.
        confirm.getView().findViewById(R.id.btn_sure).performClick();
        assertFalse(SpHelper.isCallShowOpen());
        // Switching it back on shows no dialog, but may finish later, so the flag is polled.
        callShow.performClick();
        Host.runUntil(SpHelper::isCallShowOpen, Duration.ofSeconds(5));

        SettingItemSwitchView push = settings.findViewById(R.id.item_call_push);
        // Turning on push reports 开启成功 as a toast.
        push.performClick();
        Host.runUntil(() -> "开启成功".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(5));
        settings.finish();
        Host.step();
        // A fresh SettingActivity reads the push state anew, so the check covers what was stored
        // rather than the old view.
        Activity again = Host.open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        assertTrue(((SettingItemSwitchView) again.findViewById(R.id.item_call_push)).isChecked());
    }

    @Test
    public void feedbackWithAPictureReachesTheServer() throws IOException {
        LocalApiServer server = Host.prepare();
        FeedbackActivity feedback = (FeedbackActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        // The cache dir gives a file the app can read back through a file URI.
        File picture = new File(feedback.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Only a short header is written; the file just has to exist for the pick and the
            // upload.
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        // the gallery answers the add tile with the picture
        feedback.onAddClick();
        // The add tile starts an activity for a result, which the shadow records instead of
        // launching.
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        // Feeds back RESULT_OK with the file's URI as data, as a picked picture would arrive.
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ((EditText) feedback.findViewById(R.id.edt_content)).setText("铃声太小");
        feedback.findViewById(R.id.tv_submit).performClick();
        // server.feedback() holds each feedback body the server got, as a JsonObject.
        Host.runUntil(() -> !server.feedback().isEmpty(), Duration.ofSeconds(5));
        // The last body is the one just sent.
        JsonObject sent = server.feedback().get(server.feedback().size() - 1);
        assertEquals("铃声太小", sent.get("content").getAsString());
        // One picture picked gives one entry in imgUrls.
        assertEquals(1, sent.getAsJsonArray("imgUrls").size());
        Host.runUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), Duration.ofSeconds(5));
    }

    @Test
    public void aLoadingShownJustAfterTheLastOneIsHiddenStays() {
        Host.prepare();
        FeedbackActivity feedback = (FeedbackActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class));
        // A show, a delayed hide, then a new show before the hide runs.
        feedback.showLoading();
        feedback.hideLoadingDelayed();
        feedback.showLoadingMessage("正在提交");
        Host.step();
        // Two steps give the delayed hide its chance to run.
        Host.step();
        // The later show must win, leaving the dialog up.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void thePictureListStopsAtEight() {
        Host.prepare();
        PictureAdapter pictures = new PictureAdapter(RuntimeEnvironment.getApplication());
        // The null entry comes first, before any picture.
        pictures.addPicture(null);
        for (int i = 0; i < 7; i++) {
            pictures.addPicture(Uri.parse("file:///p" + i + ".png"));
        }
        // One null plus seven pictures gives 1 + 7 = 8 items.
        assertEquals(8, pictures.getItemCount());
        // At this point the last position differs in view type from the first.
        assertTrue("seven pictures leave the add tile for an eighth", pictures.getItemViewType(7) != pictures.getItemViewType(0));
        pictures.addPicture(Uri.parse("file:///p7.png"));
        pictures.addPicture(Uri.parse("file:///p8.png"));
        // Two more pictures would make 10 items, but the count stays capped at 8.
        assertEquals(8, pictures.getItemCount());
        // With the cap reached, positions 0 and 7 share a view type.
        assertEquals("the add tile gives way to the eighth picture", pictures.getItemViewType(0), pictures.getItemViewType(7));
    }

    @Test
    public void myLikesWithNoneLikedShowTheEmptyView() {
        Host.prepare();
        Activity likes = Host.open(new Intent(RuntimeEnvironment.getApplication(), MineLikeActivity.class));
        Host.step();
        // With nothing liked, one step is enough for the empty view to show.
        assertEquals(View.VISIBLE, likes.findViewById(R.id.empty_view).getVisibility());
    }
}
