/*
 * Base class for screens: onCreate removes the title bar, sets the subclass's layout, binds
 * annotated views with ButterKnife, then hands off to initData. Resume and pause are reported to
 * the Umeng analytics SDK. One tracked LoadingDialog is replaced on each show. On destroy its
 * dismissal is scheduled with a short delay, and then views are unbound.
 */
package com.obraren.callshow.base.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bytedance.bdtracker.AppExecutors;
import com.bytedance.bdtracker.StatusBarUtil;
import com.bytedance.bdtracker.ThreadExecutor;
import com.umeng.analytics.MobclickAgent;
import com.obraren.callshow.base.dialog.LoadingDialog;

public abstract class BaseActivity extends AppCompatActivity {

    private Unbinder unbinder;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before content is set, so this runs ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        int layoutId = getLayoutId();
        // A subclass returning -1 gets no content view set here, though ButterKnife binding below
        // still runs.
        if (layoutId != -1) {
            setContentView(layoutId);
        }

        unbinder = ButterKnife.bind(this);

        // initData runs last so that bound views are ready when the subclass fills them.
        initData(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getApplicationContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // The loading dialog's dismissal is scheduled before views are unbound; it fires 100 ms
        // later, after this method has returned.
        hideLoadingDelayed();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    /**
     * 设置状态栏颜色
     *
     * @param color color
     */
    public void setStatusBarColor(@ColorInt int color) {
        StatusBarUtil.setStatusBarColor(this, color);
    }

    public void showLoading() {
        showLoadingMessage(null);
    }


    public void showLoadingMessage(String msg) {
        // A dialog still showing is dismissed before the field is overwritten, so only one loading
        // dialog is tracked at a time; this variant is never cancelable.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissDialog();
        }

        loadingDialog = new LoadingDialog(this, msg, false);
        loadingDialog.showDialog();
    }

    /**
     * Same replace-then-show flow as showLoadingMessage, with cancelability chosen by the caller;
     * BaseFragment routes its loading requests here.
     */
    public void showLoadingCancelable(String msg, boolean cancelable) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissDialog();
        }

        loadingDialog = new LoadingDialog(this, msg, cancelable);
        loadingDialog.showDialog();
    }


    /**
     * Dismissal runs 100 ms later, and only if the dialog showing at the call is still showing; a
     * dialog shown within that window stays.
     */
    public void hideLoadingDelayed() {
        LoadingDialog dialog = loadingDialog;
        AppExecutors.postDelayed(() -> {
            if (dialog != null && dialog.isShowing()) {
                // The task dismisses the dialog captured at the call, and clears the field only
                // while it still holds that dialog.
                ThreadExecutor.run(() -> {
                    dialog.dismissDialog();
                });

                if (loadingDialog == dialog) {
                    loadingDialog = null;
                }
            }
        }, 100L);

    }

    public String getActivityName() {
        return getClass().getSimpleName();
    }

    /**
     * 获取宿主Activity
     */
    public Activity getHostActivity() {
        // Returns this same instance, typed as Activity.
        return BaseActivity.this;
    }
}
