/*
 * Fills WebFragment's three view fields from the required web_view, load_fail_view and action_bar
 * ids at construction and nulls them in unbind. It has no click bindings, so subclasses such as
 * TabWebFragment_ViewBinding add their own fields around it.
 */
package com.obraren.callshow.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obraren.callshow.R;
import com.obraren.callshow.base.view.LoadFailView;
import com.obraren.callshow.view.CommonActionBar;
import com.tencent.smtt.sdk.WebView;

/**
 * Binds the web view, the load-fail view and the action bar of WebFragment.
 */
public class WebFragment_ViewBinding implements Unbinder {
  private WebFragment target;

  @UiThread
  public WebFragment_ViewBinding(WebFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mLoadFailView = Utils.findRequiredViewAsType(source, R.id.load_fail_view, "field 'mLoadFailView'", LoadFailView.class);
    target.mActionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'mActionBar'", CommonActionBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebFragment target = this.target;
    // Throws on a repeated unbind. A subclass calling super.unbind() has already cleared its own
    // target, so this guard checks the parent's separate reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mLoadFailView = null;
    target.mActionBar = null;
  }
}
