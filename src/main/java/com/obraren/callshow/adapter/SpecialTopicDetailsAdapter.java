/*
 * Lists a topic's themes in fragment_theme_list_item rows, the same layout ThemeListAdapter uses.
 */
package com.obraren.callshow.adapter;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.bytedance.bdtracker.ThemeListHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obraren.callshow.R;
import com.obraren.callshow.base.bean.ThemeData;

import java.util.List;

/**
 * Row binding is left entirely to ThemeListHelper.bindThemeItem, with autoplay passed as false.
 */
public class SpecialTopicDetailsAdapter extends BaseQuickAdapter<ThemeData, BaseViewHolder> {

    /**
     * Held for the adapter's lifetime and passed to ThemeListHelper on every bind.
     */
    private Activity activity;

    public SpecialTopicDetailsAdapter(@Nullable List<ThemeData> data, Activity activity) {
        super(R.layout.fragment_theme_list_item, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, ThemeData item) {
        ThemeListHelper.bindThemeItem(helper, item, false, activity);
    }

}
