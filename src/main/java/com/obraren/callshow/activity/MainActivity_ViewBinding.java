/*
 * Binds MainActivity's view pager, tab layout and tab divider line from the inflated layout and
 * nulls all three on unbind.
 */
package com.obraren.callshow.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.obraren.callshow.R;
import com.obraren.callshow.view.MainTabViewPager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.activity_main_viewpager, "field 'mViewPager'", MainTabViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.activity_main_tablayout, "field 'mTabLayout'", TabLayout.class);
    // The tab line is bound as a plain View, so only its presence is checked, not its type.
    target.mTabLine = Utils.findRequiredView(source, R.id.tab_line, "field 'mTabLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Only one unbind is allowed; a null target means the fields were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
    target.mTabLine = null;
  }
}
