/*
 * Binds the main page's tabs in a small or big layout and tracks one selected tab. Selection goes
 * through selectTab, which clears the old tab's flag and sets the new one, redrawing just those
 * rows. convert then picks the selected or unselected icon and font color for each tab. For the
 * one-line list, selectInLine scrolls when the target is outside the fully visible range. The
 * start of that range comes from firstVisiblePosition, which the caller supplies through
 * setFirstVisiblePosition.
 */
package com.obraren.callshow.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bytedance.bdtracker.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obraren.callshow.R;
import com.obraren.callshow.bean.MainTab;

/**
 * Description: 主页面tab列表的adapter
 */
public class MainTabItemAdapter extends BaseQuickAdapter<MainTab, BaseViewHolder> {

    /**
     * -1 means no tab has been selected yet, and selectTab skips the clearing step for it.
     */
    private int selectedPosition = -1;

    /**
     * Stays 0 until the caller reports a position.
     */
    private int firstVisiblePosition;

    /**
     * Mode 1 gives the small item layout; any other value gives the big one.
     */
    public static MainTabItemAdapter create(int mode) {
        if (mode == 1) {
            return new MainTabItemAdapter(R.layout.view_main_tab_item_small);
        } else {
            return new MainTabItemAdapter(R.layout.view_main_tab_item_big);
        }
    }

    public MainTabItemAdapter(int layoutResId) {
        super(layoutResId, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainTab item) {
        // The "more" entry uses a local icon, a fixed title and a fixed gray, and ignores the
        // selected flag.
        if (item.isMore()) {
            helper.setImageResource(R.id.view_main_tab_item_icon, R.mipmap.ic_more).setText(R.id.view_main_tab_item_title, "更多").setTextColor(R.id.view_main_tab_item_title, 0xff666666);
        } else {

            String icon;
            int fontColor;
            if (item.isSelect()) {
                icon = item.getSelecteIcon();
                // Font colors come from the tab data as strings. If a string is missing or cannot
                // be parsed, the fixed default given here is used instead.
                fontColor = safeParseColor(item.getAfterFontColor(), 0xFFFF433C);
            } else {
                icon = item.getUnselecteIcon();
                fontColor = safeParseColor(item.getBeforeFontColor(), 0xff666666);
            }

            ImageLoader.loadImage(helper.itemView.getContext(), (ImageView) helper.getView(R.id.view_main_tab_item_icon), icon, 0);
            helper.setText(R.id.view_main_tab_item_title, item.getTabName()).setTextColor(R.id.view_main_tab_item_title, fontColor);
        }
    }

    /**
     * Any exception from Color.parseColor, such as for an unknown string, is caught and the
     * default returned. Example: "#FF0000" parses, while "abc" yields defaultColor.
     */
    private int safeParseColor(String colorString, int defaultColor) {
        try {
            return Color.parseColor(colorString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultColor;
    }

    public void selectTab(int position) {
        // The bounds check skips a stale index after the data has shrunk. The old tab is cleared
        // before the new one is set.
        if (selectedPosition >= 0 && selectedPosition < mData.size() && mData.get(selectedPosition) != null) {
            mData.get(selectedPosition).setSelect(false);
            notifyItemChanged(selectedPosition);
        }
        // An out-of-range position leaves selectedPosition unchanged, but the old tab has already
        // been cleared, so no tab shows as selected.
        if (position >= 0 && position < mData.size() && mData.get(position) != null) {
            selectedPosition = position;
            mData.get(selectedPosition).setSelect(true);
            notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Selects a tab in the grid of tabs, where every tab is in view.
     */
    public void selectInGrid(int position) {
        selectTab(position);
    }

    /**
     * Selects a tab in the one-line list; when the tab lies at or before the first fully visible
     * tab, or after the last, the list scrolls to bring it into view.
     */
    public void selectInLine(int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        // -1 means there is no layout manager or no fully visible tab, and the next check treats
        // that as a reason to scroll.
        int lastVisiblePosition = layoutManager == null ? -1 : layoutManager.findLastCompletelyVisibleItemPosition();
        // Example: with first 2 and last 6, position 4 is only selected, while position 2, 6 or 7
        // is selected and scrolled into view.
        if (position <= firstVisiblePosition || lastVisiblePosition < 0 || position >= lastVisiblePosition) {
            selectTabAndScroll(position);
        } else {
            selectTab(position);
        }
    }

    /**
     * The first fully visible tab of the one-line list, kept up to date as the user scrolls it.
     */
    public void setFirstVisiblePosition(int position) {
        firstVisiblePosition = position;
    }

    public void selectTabAndScroll(int position) {
        selectTab(position);
        // Scrolls so the tab before the selected one sits at the start edge, leaving a neighbor in
        // view. Tab 0 has no neighbor, so it scrolls to 0. Example: selecting 5 puts tab 4 at the
        // left edge.
        if (position == 0) {
            scrollTo(0);
        } else {
            scrollTo(position - 1);
        }
    }

    public void scrollTo(int position) {
        // Negative positions are ignored; they reach here only when selectTabAndScroll is given a
        // negative position.
        if (position < 0) {
            return;
        }
        getRecyclerView().scrollToPosition(position);
        LinearLayoutManager layoutManager = (LinearLayoutManager) getRecyclerView().getLayoutManager();
        if (layoutManager != null) {
            // scrollToPosition alone only brings the tab into view. This call with offset 0 aligns
            // it to the start edge.
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

}
