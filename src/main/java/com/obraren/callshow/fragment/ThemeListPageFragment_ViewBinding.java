/*
 * Connects the fragment's eight annotated view fields to views found by id under a root view, and
 * clears them again on unbind.
 */
package com.obraren.callshow.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obraren.callshow.R;
import com.obraren.callshow.base.view.LoadFailView;
import com.obraren.callshow.view.MainTabScrollView;

public class ThemeListPageFragment_ViewBinding implements Unbinder {
    private ThemeListPageFragment target;

    @UiThread
    public ThemeListPageFragment_ViewBinding(ThemeListPageFragment target, View source) {
        this.target = target;

        target.mFloatAd = Utils.findRequiredViewAsType(source, R.id.theme_list_float_ad, "field 'mFloatAd'", ImageView.class);
        target.mLoadFailView = Utils.findRequiredViewAsType(source, R.id.loadFailView, "field 'mLoadFailView'", LoadFailView.class);
        target.mMultiLineList = Utils.findRequiredViewAsType(source, R.id.theme_list_top_list, "field 'mMultiLineList'", RecyclerView.class);
        target.oneLineListGroup = Utils.findRequiredViewAsType(source, R.id.theme_list_top_onelinelist_group, "field 'oneLineListGroup'", Group.class);
        target.mOneLineList = Utils.findRequiredViewAsType(source, R.id.theme_list_top_list_horizontal, "field 'mOneLineList'", RecyclerView.class);
        target.mMainTabScrollView = Utils.findRequiredViewAsType(source, R.id.theme_list_top_maintabscrollview, "field 'mMainTabScrollView'", MainTabScrollView.class);
        target.mMore = Utils.findRequiredViewAsType(source, R.id.view_main_tab_item_icon, "field 'mMore'", ImageView.class);
        target.mMoreTitle = Utils.findRequiredViewAsType(source, R.id.view_main_tab_item_title, "field 'mMoreTitle'", TextView.class);
    }

    /**
     * Clears the stored target first, so a second call throws instead of running twice. It then
     * nulls every field, which is what the fragment's null checks on mFloatAd and mLoadFailView
     * guard against after unbinding.
     */
    @Override
    @CallSuper
    public void unbind() {
        ThemeListPageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFloatAd = null;
        target.mLoadFailView = null;
        target.mMultiLineList = null;
        target.oneLineListGroup = null;
        target.mOneLineList = null;
        target.mMainTabScrollView = null;
        target.mMore = null;
        target.mMoreTitle = null;
    }
}
