package com.obraren.callshow.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Horizontal gap of the given dp between neighbouring items, no outer edge: between the columns of
 * a grid (each column keeps the same width) or between the items of a horizontal list.
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public HorizontalItemDecoration(int spacingDp) {
        // Converted once, at construction, with the display density of that moment.
        spacing = SizeUtils.dp2px(spacingDp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            // A child of a grid always has GridLayoutManager.LayoutParams, so this cast holds.
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            int column = lp.getSpanIndex();
            // Every column gives up the same share of the gaps, e.g. 3 columns 5 dp apart take
            // 0 + 3.3, 1.7 + 1.7 and 3.3 + 0 dp.
            outRect.left = column * spacing / spanCount;
            // A wider item counts from its last column, e.g. span size 2 from column 0 of 3 with
            // 15 px gives right 15 - 10 = 5 px. Integer division can make the shares differ by a
            // pixel.
            outRect.right = spacing - (column + lp.getSpanSize()) * spacing / spanCount;
        } else if (parent.getChildAdapterPosition(view) > 0) {
            // A list: the gap goes before every item but the first.
            outRect.left = spacing;
        }
    }
}
