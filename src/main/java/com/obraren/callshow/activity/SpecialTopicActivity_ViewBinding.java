/*
 * Connects SpecialTopicActivity's six view fields to views in the inflated layout by ID, and
 * clears them again on unbind. Each lookup uses findRequiredViewAsType, which throws when the ID
 * is absent or the view has a different type; the quoted field name goes into that error message.
 * unbind clears its own target reference first, so a second call throws IllegalStateException
 * instead of clearing twice.
 */
package com.obraren.callshow.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.obraren.callshow.R;

public class SpecialTopicActivity_ViewBinding implements Unbinder {
  private SpecialTopicActivity target;

  @UiThread
  public SpecialTopicActivity_ViewBinding(SpecialTopicActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.special_topic_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mBg = Utils.findRequiredViewAsType(source, R.id.special_topic_bg, "field 'mBg'", ImageView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.special_topic_back, "field 'mBack'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.special_topic_title, "field 'mTitle'", TextView.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.special_topic_smartrefreshlayout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.special_topic_title_parent, "field 'mTitleBar'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialTopicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views while the activity object
    // itself may still be held.
    target.mRecyclerView = null;
    target.mBg = null;
    target.mBack = null;
    target.mTitle = null;
    target.mSmartRefreshLayout = null;
    target.mTitleBar = null;
  }
}
