/*
 * Fills FixToolActivity's annotated view fields from its inflated layout and nulls them on unbind.
 * Each lookup throws if its id is missing or the view has the wrong type, so this constructor must
 * succeed before the activity uses any of these fields. After unbind, mLineDashIv is null, which
 * is the case the null checks on it in FixToolActivity handle.
 */
package com.obraren.callshow.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obraren.callshow.R;
import com.obraren.callshow.view.CommonActionBar;

public class FixToolActivity_ViewBinding implements Unbinder {
  private FixToolActivity target;

  @UiThread
  public FixToolActivity_ViewBinding(FixToolActivity target, View source) {
    this.target = target;

    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", CommonActionBar.class);
    target.mExpandListView = Utils.findRequiredViewAsType(source, R.id.expand_list_view, "field 'mExpandListView'", ExpandableListView.class);
    // Looked up without a cast because the field is a plain View, so only presence is checked.
    target.mOneKeyFixView = Utils.findRequiredView(source, R.id.one_key_fix_layout, "field 'mOneKeyFixView'");
    target.mLineDashIv = Utils.findRequiredViewAsType(source, R.id.fix_line_dash_iv, "field 'mLineDashIv'", ImageView.class);
    target.mOneKeyTipsTv = Utils.findRequiredViewAsType(source, R.id.one_key_tips_tv, "field 'mOneKeyTipsTv'", TextView.class);
    target.mFixBottomView = Utils.findRequiredViewAsType(source, R.id.fix_bottom_view, "field 'mFixBottomView'", ImageView.class);
    target.mOneKeyFixTv = Utils.findRequiredViewAsType(source, R.id.one_key_fix_tv, "field 'mOneKeyFixTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FixToolActivity target = this.target;
    // Only one unbind is allowed; the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionBar = null;
    target.mExpandListView = null;
    target.mOneKeyFixView = null;
    target.mLineDashIv = null;
    target.mOneKeyTipsTv = null;
    target.mFixBottomView = null;
    target.mOneKeyFixTv = null;
  }
}
