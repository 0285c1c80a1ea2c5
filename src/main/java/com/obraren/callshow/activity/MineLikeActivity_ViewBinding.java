/*
 * Connects a MineLikeActivity to its views. The constructor looks up four views by id and assigns
 * them to the activity's fields, failing if any is absent or of the wrong type. It then attaches a
 * debounced click listener to the open button that calls onNotifyOpenClick. unbind reverses all of
 * this and may run only once.
 */
package com.obraren.callshow.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obraren.callshow.R;
import com.obraren.callshow.view.CommonActionBar;
import com.obraren.callshow.view.EmptyView;

/**
 * Binds the MineLikeActivity view fields by id and routes the notify tip's open button to
 * onNotifyOpenClick; unbind clears the fields and detaches that listener.
 */
public class MineLikeActivity_ViewBinding implements Unbinder {
  private MineLikeActivity target;

  /**
   * Kept so unbind can detach the listener from the same view.
   */
  private View viewOpen;

  @UiThread
  public MineLikeActivity_ViewBinding(final MineLikeActivity target, View source) {
    this.target = target;

    View view;
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", CommonActionBar.class);
    target.mRcyLike = Utils.findRequiredViewAsType(source, R.id.rcy_like, "field 'mRcyLike'", RecyclerView.class);
    target.flNotifyTipsLayout = Utils.findRequiredViewAsType(source, R.id.fl_notify_tips, "field 'flNotifyTipsLayout'", FrameLayout.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    // The description string is only used in the error raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.tv_open, "method 'onNotifyOpenClick'");
    viewOpen = view;
    // The debouncing listener drops a second tap that arrives before the first has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotifyOpenClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineLikeActivity target = this.target;
    // A second call throws, so the owner must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionBar = null;
    target.mRcyLike = null;
    target.flNotifyTipsLayout = null;
    target.mEmptyView = null;

    // Removing the listener drops the button's hold on the activity through the anonymous class.
    viewOpen.setOnClickListener(null);
    viewOpen = null;
  }
}
