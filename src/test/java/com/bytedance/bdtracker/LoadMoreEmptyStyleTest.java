/*
 * Renders a two-row list whose adapter uses LoadMoreEmptyStyle as its load-more footer, then
 * checks which of the footer's three views shows while loading.
 */
package com.bytedance.bdtracker;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obraren.callshow.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LoadMoreEmptyStyleTest {

    @Test
    public void footerShowsOnlyItsLoadingView() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        BaseQuickAdapter<String, BaseViewHolder> adapter =
                new BaseQuickAdapter<>(android.R.layout.simple_list_item_1, Arrays.asList("a", "b"));
        adapter.setLoadMoreView(new LoadMoreEmptyStyle());
        // The listener turns load-more on, which is what gives the adapter a footer row after the
        // items.
        adapter.setOnLoadMoreListener(() -> { }, list);
        adapter.bindToRecyclerView(list);
        // Lays the list out at 400 by 800 pixels so that both rows and the footer exist as child
        // views.
        Host.layOut(list, 400, 800);

        // Children 0 and 1 are the rows for "a" and "b", so index 2 is the footer.
        View footer = list.getChildAt(2);
        assertEquals(View.VISIBLE, footer.findViewById(com.test.rommatch.R.id.load_more_loading_view).getVisibility());
        assertEquals(View.GONE, footer.findViewById(com.test.rommatch.R.id.load_more_load_fail_view).getVisibility());
        assertEquals(View.GONE, footer.findViewById(com.test.rommatch.R.id.load_more_load_end_view).getVisibility());
    }
}
