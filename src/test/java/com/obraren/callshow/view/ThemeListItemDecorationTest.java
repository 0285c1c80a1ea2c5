/*
 * Lays out a two-column vertical staggered grid of two items with ThemeListItemDecoration and
 * checks the offsets it gives each column: the 16-pixel gap between columns is split 8 and 8, with
 * nothing on the outer sides or the top and 16 at the bottom.
 */
package com.obraren.callshow.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.obraren.callshow.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeListItemDecorationTest {

    @Test
    public void columnsShareTheInnerGapAndKeepNoOuterEdge() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        list.addItemDecoration(new ThemeListItemDecoration());
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(item) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Two items put one item in each column, so child 0 is in the left column and
                // child 1 is in the right.
                return 2;
            }
        });
        // The list must be measured and laid out at 400 by 800 first, so its children exist and
        // carry their span positions.
        Host.layOut(list, 400, 800);

        Rect left = new Rect();
        Rect right = new Rect();
        new ThemeListItemDecoration().getItemOffsets(left, list.getChildAt(0), list, new RecyclerView.State());
        new ThemeListItemDecoration().getItemOffsets(right, list.getChildAt(1), list, new RecyclerView.State());

        // The left item gets 8 on its inner right side and the right item gets 8 on its inner left
        // side, which together make the 16-pixel gap; both have 16 at the bottom.
        assertEquals(new Rect(0, 0, 8, 16), left);
        assertEquals(new Rect(8, 0, 0, 16), right);
    }
}
