/*
 * Shows a theme list where item types 1, 2 and 6 all use fragment_theme_list_item. Each of these
 * rows is bound by ThemeListHelper with the autoPlay flag given to the constructor. Rows of any
 * other type get no binding.
 */
package com.obraren.callshow.adapter;

import android.app.Activity;

import com.bytedance.bdtracker.ThemeListHelper;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obraren.callshow.R;
import com.obraren.callshow.base.bean.ThemeData;

import java.util.List;

public class ThemeListAdapter extends BaseMultiItemQuickAdapter<ThemeData, BaseViewHolder> {

    /**
     * Fixed for the adapter's lifetime and passed to every bind.
     */
    private boolean autoPlay;

    private Activity activity;

    public ThemeListAdapter(List<ThemeData> data, boolean autoPlay, Activity activity) {
        super(data);
        addItemType(1, R.layout.fragment_theme_list_item);
        addItemType(2, R.layout.fragment_theme_list_item);
        addItemType(6, R.layout.fragment_theme_list_item);
        this.autoPlay = autoPlay;
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, ThemeData item) {
        switch (helper.getItemViewType()) {
            case 2:
            case 1:
            case 6:
                ThemeListHelper.bindThemeItem(helper, item, autoPlay, activity);
                break;
            default:
                break;
        }
    }

}
