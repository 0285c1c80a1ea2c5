/*
 * Wires MineFragment's views once, on the UI thread, when the binding is constructed. Required
 * lookups fill the fragment's view fields, and clickable views get debounced listeners that
 * forward to the fragment's handlers. Each clickable view is also kept in a private field so
 * unbind can strip its listener later. After unbind the fragment's fields are null, and a second
 * call throws IllegalStateException.
 */
package com.obraren.callshow.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.android.material.appbar.AppBarLayout;
import com.obraren.callshow.R;

/**
 * Binds the MineFragment view fields by id and routes the @OnClick views to their methods; a view
 * with two methods (tv_fix_guide) calls both. unbind clears the fields and detaches the listeners.
 */
public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind reads it to detect a repeated call.
   */
  private MineFragment target;
  /**
   * Click views are held here rather than read back from target, because some have no fragment
   * field and unbind needs them after the fragment fields are cleared.
   */
  private View viewTvFixGuide;
  private View viewRlyMineGold;
  private View viewTvMineGold;
  private View viewRlyMineExchang;
  private View viewRlyMinePrivacy;
  private View viewRlyMineService;
  private View viewRlyFixGuide;
  private View viewBtnSign;
  private View viewTvMineSignText;
  private View viewRlySetting;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class; the string names the field in that error message.
    target.cbBanner = Utils.findRequiredViewAsType(source, R.id.cb_mine_banner, "field 'cbBanner'", ConvenientBanner.class);
    target.rvCash = Utils.findRequiredViewAsType(source, R.id.rv_mine_cash, "field 'rvCash'", RecyclerView.class);
    target.llCashLayout = Utils.findRequiredViewAsType(source, R.id.ll_mine_cash, "field 'llCashLayout'", LinearLayout.class);
    target.mRcySign = Utils.findRequiredViewAsType(source, R.id.rcy_sign, "field 'mRcySign'", RecyclerView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mRcyService = Utils.findRequiredViewAsType(source, R.id.rcy_service, "field 'mRcyService'", RecyclerView.class);
    target.mRlyWelfare = Utils.findRequiredViewAsType(source, R.id.rly_welfare, "field 'mRlyWelfare'", RelativeLayout.class);
    target.mRcyWelfare = Utils.findRequiredViewAsType(source, R.id.rcy_welfare, "field 'mRcyWelfare'", RecyclerView.class);
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'mNestedScrollView'", NestedScrollView.class);
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.fly_ad_container, "field 'mAdContainer'", ViewGroup.class);
    // The layout must contain tv_fix_guide. One tap runs onFixToolsClick first and then
    // onFixGuideClick, in that order, with the same view.
    view = Utils.findRequiredView(source, R.id.tv_fix_guide, "method 'onFixToolsClick' and method 'onFixGuideClick'");
    viewTvFixGuide = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a rapid double tap calls the handlers once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFixToolsClick(p0);
        target.onFixGuideClick(p0);
      }
    });
    // rly_mine_gold and tv_mine_gold both route to onMineGoldClick, so tapping either the row or
    // the number leads to the same handler.
    view = Utils.findRequiredView(source, R.id.rly_mine_gold, "method 'onMineGoldClick'");
    viewRlyMineGold = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMineGoldClick(p0);
      }
    });
    // The view is fetched once untyped for the listener and then cast to TextView for the field;
    // castView throws if it is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_mine_gold, "field 'tvGold' and method 'onMineGoldClick'");
    target.tvGold = Utils.castView(view, R.id.tv_mine_gold, "field 'tvGold'", TextView.class);
    viewTvMineGold = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMineGoldClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_mine_exchang, "method 'onMineExchangeClick'");
    viewRlyMineExchang = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMineExchangeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_mine_privacy, "method 'onPrivacyClick'");
    viewRlyMinePrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_mine_service, "method 'onServiceClick'");
    viewRlyMineService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onServiceClick(p0);
      }
    });
    // mFixGuide is kept as a plain View, so no cast is made here. This row calls only
    // onFixGuideClick, unlike tv_fix_guide, which calls both handlers.
    view = Utils.findRequiredView(source, R.id.rly_fix_guide, "field 'mFixGuide' and method 'onFixGuideClick'");
    target.mFixGuide = view;
    viewRlyFixGuide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFixGuideClick(p0);
      }
    });
    // btn_sign and tv_mine_sign_text are separate views that share onSignClick, each with its own
    // listener and stored reference.
    view = Utils.findRequiredView(source, R.id.btn_sign, "field 'mBtnSign' and method 'onSignClick'");
    target.mBtnSign = Utils.castView(view, R.id.btn_sign, "field 'mBtnSign'", TextView.class);
    viewBtnSign = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_mine_sign_text, "field 'mTvSignText' and method 'onSignClick'");
    target.mTvSignText = Utils.castView(view, R.id.tv_mine_sign_text, "field 'mTvSignText'", TextView.class);
    viewTvMineSignText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rly_setting, "method 'onSettingClick'");
    viewRlySetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // Without this guard, a second unbind would dereference the already-nulled click fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the resets below, so the guard trips on any later call even if this one fails
    // partway.
    this.target = null;

    // Nulling the fragment's view fields drops its references to the old view tree, so the
    // fragment must not touch them after unbind.
    target.cbBanner = null;
    target.rvCash = null;
    target.llCashLayout = null;
    target.mFixGuide = null;
    target.mRcySign = null;
    target.mToolBar = null;
    target.mAppBarLayout = null;
    target.mRcyService = null;
    target.mRlyWelfare = null;
    target.mRcyWelfare = null;
    target.mTvSignText = null;
    target.mBtnSign = null;
    target.tvGold = null;
    target.mNestedScrollView = null;
    target.mAdContainer = null;

    // Detaching each listener removes the view's reference back to target, which the anonymous
    // listener classes hold.
    viewTvFixGuide.setOnClickListener(null);
    viewTvFixGuide = null;
    viewRlyMineGold.setOnClickListener(null);
    viewRlyMineGold = null;
    viewTvMineGold.setOnClickListener(null);
    viewTvMineGold = null;
    viewRlyMineExchang.setOnClickListener(null);
    viewRlyMineExchang = null;
    viewRlyMinePrivacy.setOnClickListener(null);
    viewRlyMinePrivacy = null;
    viewRlyMineService.setOnClickListener(null);
    viewRlyMineService = null;
    viewRlyFixGuide.setOnClickListener(null);
    viewRlyFixGuide = null;
    viewBtnSign.setOnClickListener(null);
    viewBtnSign = null;
    viewTvMineSignText.setOnClickListener(null);
    viewTvMineSignText = null;
    viewRlySetting.setOnClickListener(null);
    viewRlySetting = null;
  }
}
