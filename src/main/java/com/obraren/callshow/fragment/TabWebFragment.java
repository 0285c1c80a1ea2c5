/*
 * Reuses WebFragment with its own layout and pads the root view down by the status bar height, so
 * that the web content begins below the bar.
 */
package com.obraren.callshow.fragment;

import android.os.Bundle;
import android.view.ViewGroup;

import butterknife.BindView;

import com.bytedance.bdtracker.StatusBarUtil;
import com.obraren.callshow.R;

public class TabWebFragment extends WebFragment {

    @BindView(R.id.layout_root)
    ViewGroup mLayoutRoot;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tab_web;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        int statusBarHeight = StatusBarUtil.getStatusBarHeight(getResources());
        mLayoutRoot.setPadding(0, statusBarHeight, 0, 0);
    }
}
