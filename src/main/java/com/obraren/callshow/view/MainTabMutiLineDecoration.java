package com.obraren.callshow.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Row spacing of the grid of main tabs: 12 dp above every row but the first. ThemeListPageFragment
 * sizes the grid's height with MainTabSizes.getSpacingPx() between rows, which is also 12 dp. The
 * columns share the width evenly, so nothing is added beside the items; no outer edge.
 */
public class MainTabMutiLineDecoration extends RecyclerView.ItemDecoration {
    /**
     * Keep this equal to MainTabSizes.getSpacingPx(), which the grid's height is sized with.
     */
    private int rowSpacing = SizeUtils.dp2px(12);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Assumes a StaggeredGridLayoutManager; any other layout manager fails this cast. All tabs
        // are one height, so the rows fill in order and the first span count items make row one.
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) parent.getLayoutManager();
        // E.g. with 4 spans, positions 0 to 3 get no top gap and 4 onward get 12 dp. A view that
        // has left the adapter reports -1 and gets none.
        if (parent.getChildAdapterPosition(view) >= layoutManager.getSpanCount()) {
            outRect.top = rowSpacing;
        }
    }
}
