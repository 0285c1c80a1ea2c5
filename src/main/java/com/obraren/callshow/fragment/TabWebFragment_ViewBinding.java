/*
 * Extends the web binding. super first binds the web view, the fail view and the action bar, then
 * this class adds mLayoutRoot; unbind reverses the order, clearing mLayoutRoot before delegating.
 */
package com.obraren.callshow.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.obraren.callshow.R;

/**
 * Binds WebFragment's views through the parent binding, then the root TabWebFragment pads.
 */
public class TabWebFragment_ViewBinding extends WebFragment_ViewBinding {
  private TabWebFragment target;

  @UiThread
  public TabWebFragment_ViewBinding(TabWebFragment target, View source) {
    super(target, source);

    // Keeps its own target reference, separate from the parent's private one, so this class's
    // unbind guard works on its own.
    this.target = target;

    target.mLayoutRoot = Utils.findRequiredViewAsType(source, R.id.layout_root, "field 'mLayoutRoot'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    TabWebFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutRoot = null;

    super.unbind();
  }
}
