/*
 * Binds StartActivity's four view fields, including the ad container used by loadAd, to views in
 * the inflated layout by ID, and nulls them on unbind. Each lookup throws if the ID is missing or
 * the view has a different type. unbind clears its target reference before the fields, so a second
 * call throws IllegalStateException.
 */
package com.obraren.callshow.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obraren.callshow.R;

public class StartActivity_ViewBinding implements Unbinder {
  private StartActivity target;

  @UiThread
  public StartActivity_ViewBinding(StartActivity target, View source) {
    this.target = target;

    target.mIvSlogan = Utils.findRequiredViewAsType(source, R.id.iv_start_slogan, "field 'mIvSlogan'", ImageView.class);
    target.mIvStartLogo = Utils.findRequiredViewAsType(source, R.id.iv_start_logo, "field 'mIvStartLogo'", ImageView.class);
    target.mIvFirstLaunch = Utils.findRequiredViewAsType(source, R.id.iv_first_launch_view, "field 'mIvFirstLaunch'", ImageView.class);
    // The field is typed as a plain ViewGroup, so any container class in the layout passes the
    // type check.
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'mAdContainer'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSlogan = null;
    target.mIvStartLogo = null;
    target.mIvFirstLaunch = null;
    target.mAdContainer = null;
  }
}
