package com.obraren.callshow.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Spacing of the one-line, horizontal list of main tabs: 12 dp between neighbouring tabs, the tab
 * spacing of MainTabSizes.getSpacingPx(); no outer edge.
 */
public class MainTabOneLineDecoration extends RecyclerView.ItemDecoration {
    /**
     * Kept in step with MainTabSizes.getSpacingPx(), which also holds 12 dp.
     */
    private int itemSpacing = SizeUtils.dp2px(12);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The gap goes before every tab but the first.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = itemSpacing;
        }
    }
}
