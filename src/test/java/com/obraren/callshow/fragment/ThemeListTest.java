/*
 * Robolectric tests of the home tab's category lists, topics row, paging, refresh and load failure
 * against the local server. openCategories opens MainActivity, waits for HomeFragment, taps the
 * category tab, and waits until a ThemeListFragment has a view. The list, themes and footer
 * helpers look up the current ThemeListFragment on every call, because switching categories or
 * retrying can replace it. awaitThemes polls for an exact data count, and row lays a list out tall
 * enough that every view holder exists before a tap.
 */
package com.obraren.callshow.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obraren.callshow.R;
import com.obraren.callshow.activity.MainActivity;
import com.obraren.callshow.activity.SpecialTopicActivity;
import com.obraren.callshow.activity.ThemeDetailsActivity;
import com.obraren.callshow.base.bean.ThemeData;
import com.obraren.callshow.bean.MainTab;
import com.obraren.callshow.bean.ThemeClassificationData;
import com.obraren.callshow.bean.VideoActivityData;
import com.obraren.callshow.testing.Host;
import com.obraren.callshow.testing.LocalServer;
import com.obraren.callshow.util.RequestUtil;
import com.obraren.callshow.view.MainTabScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

/** The category lists on the home tab, and the topics. */
@RunWith(RobolectricTestRunner.class)
public class ThemeListTest {

    private static <T extends Fragment> T find(Fragment parent, Class<T> type) {
        // Searches direct children only, not fragments nested deeper.
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        // Fails with the type's name so a missing fragment is easy to spot.
        throw new AssertionError("no " + type.getSimpleName() + " in " + parent);
    }

    /** The main screen's home tab switched to 分类, with its first category's list loaded. */
    private static ThemeListPageFragment openCategories() {
        Host.prepare();
        MainActivity main = (MainActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // HomeFragment may attach after the activity opens, so it is polled for.
        Host.runUntil(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof HomeFragment),
                Duration.ofSeconds(5));
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment).findFirst().get();
        home.getView().findViewById(R.id.home_tab_category).performClick();
        ThemeListPageFragment page = find(home, ThemeListPageFragment.class);
        // The page's list fragment must have a view before its RecyclerView can be reached.
        Host.runUntil(() -> page.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof ThemeListFragment && f.getView() != null), Duration.ofSeconds(5));
        return page;
    }

    private static RecyclerView list(ThemeListPageFragment page) {
        // Resolved afresh each time so it reaches the list fragment currently attached.
        return find(page, ThemeListFragment.class).getView().findViewById(R.id.theme_list);
    }

    private static BaseQuickAdapter<?, ?> themes(ThemeListPageFragment page) {
        return (BaseQuickAdapter<?, ?>) list(page).getAdapter();
    }

    private static void awaitThemes(ThemeListPageFragment page, int count) {
        // An exact size: waiting for 20 does not pass at 21.
        BooleanSupplier loaded = () -> themes(page).getData().size() == count;
        Host.runUntil(loaded, Duration.ofSeconds(5));
        Host.step(); // the loader stays busy for 100 ms after an answer
    }

    /** The row at the position, with the list laid out tall enough to hold every row. */
    private static View row(RecyclerView list, int position) {
        // At 100000 pixels tall every row is bound. findViewHolderForAdapterPosition returns null
        // for rows not laid out, which would throw here.
        Host.layOut(list, 720, 100_000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void selectCategory(ThemeListPageFragment page, int position) {
        // Categories are tapped in the top grid, theme_list_top_list.
        row(page.getView().findViewById(R.id.theme_list_top_list), position).performClick();
    }

    private static View footer(ThemeListPageFragment page) {
        // The last adapter position is the load-more footer, which getItemCount includes.
        return row(list(page), list(page).getAdapter().getItemCount() - 1);
    }

    @Test
    public void categoriesListTheirThemesAndATapOpensDetails() {
        ThemeListPageFragment page = openCategories();
        RecyclerView grid = page.getView().findViewById(R.id.theme_list_top_list);
        List<String> names = new ArrayList<>();
        for (Object tab : ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData()) {
            names.add(((MainTab) tab).getTabName());
        }
        // The server's categories in their order.
        assertEquals(List.of("推荐", "热门", "动漫"), names);
        // The first category, 推荐, has six themes.
        awaitThemes(page, 6);

        // 动漫 ends with an ad row: with no ad to fill it, the cell keeps its colour
        selectCategory(page, 2);
        // 动漫 has eight entries, its last one being the ad row.
        awaitThemes(page, 8);
        // Adapter position 8 holds data index 7, because position 0 is the topics row.
        ImageView ad = row(list(page), 8).findViewById(R.id.theme_list_item_image);
        assertTrue(((ThemeData) themes(page).getData().get(7)).isAdvertisementFlow() && ad.getDrawable() instanceof ColorDrawable);

        // 热门 fills a first page of 20.
        selectCategory(page, 1);
        awaitThemes(page, 20);
        // onLoadMore(null) requests the next page, which adds one theme.
        find(page, ThemeListFragment.class).onLoadMore(null);
        awaitThemes(page, 21);

        row(list(page), 4).performClick(); // the fourth theme, under the topics row
        Host.step();
        assertTrue(Host.foreground() instanceof ThemeDetailsActivity);
        Intent details = Host.foreground().getIntent();
        // The tapped theme's type arrives in data1.
        assertEquals("l101", ((VideoActivityData) details.getParcelableExtra("data1")).getType());
        // data2 is the data index: adapter position 4 minus the topics row gives 3.
        assertEquals(3, details.getIntExtra("data2", -1));
    }

    @Test
    public void scrollingPastTheTabGridTellsTheListenerOnce() {
        MainTabScrollView scroll = new MainTabScrollView(RuntimeEnvironment.getApplication());
        // A one-element array lets the listener change the count from inside the lambda.
        int[] tops = {0};
        // as the list page does: the grid gives way to the one-line tabs
        scroll.setListener(() -> {
            tops[0]++;
            // The listener resets the padding itself, as the list page does.
            scroll.setPaddingTopHeight(0);
        });
        // Starting from zero padding.
        scroll.setPaddingTopHeight(0);
        for (int i = 0; i < 3; i++) {
            // Three moves at y 0, 10 and 20.
            scroll.onInterceptTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 0, 10 * i, 0));
        }
        // Three moves past the grid must reach the listener only once.
        assertEquals(1, tops[0]);
    }

    @Test
    public void theTopicsRowOpensATopicWithItsThemes() {
        ThemeListPageFragment page = openCategories();
        // The topics row is adapter position 0 of the theme list.
        RecyclerView topics = row(list(page), 0).findViewById(R.id.specialtopic_list);
        // The server offers two topics.
        Host.runUntil(() -> topics.getAdapter().getItemCount() == 2, Duration.ofSeconds(5));
        row(topics, 1).findViewById(R.id.view_specialtopic_item_image).performClick();
        Host.step();
        assertTrue(Host.foreground() instanceof SpecialTopicActivity);
        ThemeClassificationData topic = Host.foreground().getIntent().getParcelableExtra("data1");
        // The second topic carries id 302 in data1.
        assertEquals("302", topic.getId());
        RecyclerView topicThemes = Host.foreground().findViewById(R.id.special_topic_list);
        // The topic page loads four themes of its own.
        Host.runUntil(() -> ((BaseQuickAdapter<?, ?>) topicThemes.getAdapter()).getData().size() == 4, Duration.ofSeconds(5));
    }

    @Test
    public void theLastPageEndsTheListAndARefreshReplacesIt() {
        ThemeListPageFragment page = openCategories();
        selectCategory(page, 1);
        awaitThemes(page, 20);
        // After the first page of 20 the footer still shows its loading view, since more may
        // follow.
        assertTrue(footer(page).findViewById(com.test.rommatch.R.id.load_more_loading_view).isShown());
        find(page, ThemeListFragment.class).onLoadMore(null);
        awaitThemes(page, 21);
        // After 21 the end view shows and the loading view is gone.
        View end = footer(page);
        assertTrue(end.findViewById(com.test.rommatch.R.id.load_more_load_end_view).getVisibility() == View.VISIBLE
                && end.findViewById(com.test.rommatch.R.id.load_more_loading_view).getVisibility() == View.GONE);

        LocalApiServer server = LocalServer.start();
        // Snapshot of the request count before a further load-more.
        int asked = server.received().size();
        find(page, ThemeListFragment.class).onLoadMore(null);
        Host.step();
        // Past the last page, no request is sent.
        assertEquals("nothing past the last page", asked, server.received().size());

        ((SmartRefreshLayout) find(page, ThemeListFragment.class).getView().findViewById(R.id.theme_list_smartrefreshlayout)).autoRefresh();
        // A refresh brings back the first page of 20 in place of the 21.
        awaitThemes(page, 20);
    }

    @Test
    public void aFailedLoadShowsTheFailureStateAndARetryReloads() {
        ThemeListPageFragment page = openCategories();
        // Saved so it can be restored after the failure is staged.
        String server = System.getProperty(RequestUtil.SERVER_PROPERTY);
        View failed = page.getView().findViewById(R.id.loadFailView);
        try {
            // Points requests at a local port so the category load fails.
            System.setProperty(RequestUtil.SERVER_PROPERTY, "http://127.0.0.1:9");
            selectCategory(page, 2);
            Host.runUntil(() -> failed.getVisibility() == View.VISIBLE, Duration.ofSeconds(5));
        } finally {
            // Restored in finally so the retry and later tests reach the real server.
            System.setProperty(RequestUtil.SERVER_PROPERTY, server);
        }
        // a retry reloads the categories and shows the first one's themes
        ThemeListFragment before = find(page, ThemeListFragment.class);
        failed.findViewById(R.id.load_fail_retry).performClick();
        // A tap on retry hides the failure view at once.
        assertTrue(failed.getVisibility() != View.VISIBLE);
        // The retry builds a new list fragment, replacing the old one.
        Host.runUntil(() -> find(page, ThemeListFragment.class) != before, Duration.ofSeconds(5));
        // The reloaded first category shows its six themes.
        awaitThemes(page, 6);
    }
}
