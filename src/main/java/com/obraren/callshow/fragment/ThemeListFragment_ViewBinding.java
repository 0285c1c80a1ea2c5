/*
 * Looks up the list, its refresh layout and the scroll-to-top icon when constructed and stores
 * them in ThemeListFragment. It also gives the icon a debounced click listener that calls
 * scrollToTop. unbind may run once; it clears those fields and removes the listener.
 */
package com.obraren.callshow.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.obraren.callshow.R;

/**
 * Binds the views of ThemeListFragment by id and the scroll-to-top button to scrollToTop.
 */
public class ThemeListFragment_ViewBinding implements Unbinder {
  private ThemeListFragment target;

  private View viewScrollTop;

  @UiThread
  public ThemeListFragment_ViewBinding(final ThemeListFragment target, View source) {
    this.target = target;

    View view;
    target.mList = Utils.findRequiredViewAsType(source, R.id.theme_list, "field 'mList'", RecyclerView.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.theme_list_smartrefreshlayout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    // The icon is fetched as a plain View for the listener and cast separately for the typed
    // field; both refer to the same view.
    view = Utils.findRequiredView(source, R.id.theme_list_scroll_top, "field 'mScrollTopIcon' and method 'scrollToTop'");
    target.mScrollTopIcon = Utils.castView(view, R.id.theme_list_scroll_top, "field 'mScrollTopIcon'", ImageView.class);
    viewScrollTop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Clicks pass through DebouncingOnClickListener, so repeated taps before the main thread
        // handles the first one call scrollToTop once.
        target.scrollToTop();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ThemeListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mList = null;
    target.mSmartRefreshLayout = null;
    target.mScrollTopIcon = null;

    // Removing the listener drops the view's hold on target, and nulling viewScrollTop leaves the
    // binding with no view reference.
    viewScrollTop.setOnClickListener(null);
    viewScrollTop = null;
  }
}
