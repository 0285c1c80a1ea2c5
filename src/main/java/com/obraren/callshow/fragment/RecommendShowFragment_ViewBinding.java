/*
 * Binds RecommendShowFragment's views by id to its fields and connects the red-package view's
 * clicks to onRedPackageClick. unbind() later clears those fields and the listener.
 */
package com.obraren.callshow.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.obraren.callshow.R;
import com.obraren.callshow.base.view.LoadFailView;

public class RecommendShowFragment_ViewBinding implements Unbinder {
  private RecommendShowFragment target;

  /**
   * Kept only so that unbind() can detach the click listener from this view.
   */
  private View viewRedPackage;

  /**
   * Every lookup is a required one, so a layout missing any of these ids fails here, when the view
   * is bound.
   */
  @UiThread
  public RecommendShowFragment_ViewBinding(final RecommendShowFragment target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_video_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    // One view lookup serves both the tvRedPackage field and the click handler, so the description
    // names both.
    view = Utils.findRequiredView(source, R.id.view_video_item_redpackage, "field 'tvRedPackage' and method 'onRedPackageClick'");
    target.tvRedPackage = Utils.castView(view, R.id.view_video_item_redpackage, "field 'tvRedPackage'", TextView.class);
    viewRedPackage = view;
    // The debouncing listener drops taps that arrive in quick succession, so onRedPackageClick
    // runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRedPackageClick(v);
      }
    });
    target.mLoadFailView = Utils.findRequiredViewAsType(source, R.id.loadFailView, "field 'mLoadFailView'", LoadFailView.class);
    target.mGuiLineTag = Utils.findRequiredView(source, R.id.activity_video_guiline_tag, "field 'mGuiLineTag'");
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.theme_list_smartrefreshlayout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
  }

  /**
   * Call this at most once per binding. It nulls the target fields so the fragment no longer holds
   * views after teardown.
   */
  @Override
  @CallSuper
  public void unbind() {
    RecommendShowFragment target = this.target;
    // A null target means unbind() already ran, so a second call fails here instead of touching
    // cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.tvRedPackage = null;
    target.mLoadFailView = null;
    target.mGuiLineTag = null;
    target.mSmartRefreshLayout = null;

    viewRedPackage.setOnClickListener(null);
    viewRedPackage = null;
  }
}
