package com.obraren.callshow.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Two-column staggered grid spacing of a topic's themes: 16 dp at the outer edges, half of the 16
 * dp gap on each inner side, 16 dp above each item. The topic header shares the list at full
 * width, so the edges come from here rather than from padding on the list.
 */
public class SpecialTopicItemDecoration extends RecyclerView.ItemDecoration {
    private int edgeSpacing = SizeUtils.dp2px(16);
    private int innerSpacing = SizeUtils.dp2px(16);
    /**
     * Converted to px at construction; with 16 and 16, each item of a row gets 24 dp of side
     * offsets in total.
     */
    private int topSpacing = SizeUtils.dp2px(16);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Assumes a StaggeredGridLayoutManager; any other layout manager fails this cast.
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        // The header and the load-more row span both columns and keep the full width.
        if (lp.isFullSpan()) {
            // No offsets at all, so the header also gets no top gap from here.
            return;
        }
        // With two columns, span index 0 is the first column and any other index is the second.
        if (lp.getSpanIndex() == 0) {
            outRect.left = edgeSpacing;
            // Inner halves add up, e.g. 8 dp + 8 dp gives the full 16 dp between columns.
            outRect.right = innerSpacing / 2;
        } else {
            outRect.left = innerSpacing / 2;
            outRect.right = edgeSpacing;
        }
        // Above rather than below, so the first row stands off the header as the rows do from each
        // other.
        outRect.top = topSpacing;
    }
}
