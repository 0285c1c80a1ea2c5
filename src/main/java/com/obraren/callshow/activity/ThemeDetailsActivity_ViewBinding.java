/*
 * Connects a ThemeDetailsActivity to its list view and its red-package text view; the text view
 * also gets a debounced click that calls onRedPackageClick. unbind clears both fields and the
 * listener, and may run only once.
 */
package com.obraren.callshow.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obraren.callshow.R;

/**
 * Binds the ThemeDetailsActivity view fields and the red-package click by id.
 */
public class ThemeDetailsActivity_ViewBinding implements Unbinder {
  private ThemeDetailsActivity target;

  private View viewRedPackage;

  @UiThread
  public ThemeDetailsActivity_ViewBinding(final ThemeDetailsActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_video_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    // One lookup serves both the field and the click, so the description names both for the
    // missing-view error.
    view = Utils.findRequiredView(source, R.id.view_video_item_redpackage, "field 'tvRedPackage' and method 'onRedPackageClick'");
    // castView fails with that message if the view is not a TextView.
    target.tvRedPackage = Utils.castView(view, R.id.view_video_item_redpackage, "field 'tvRedPackage'", TextView.class);
    viewRedPackage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRedPackageClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeat call hit the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.tvRedPackage = null;

    viewRedPackage.setOnClickListener(null);
    viewRedPackage = null;
  }
}
