/*
 * Base DialogFragment that inflates a subclass layout without a title bar, then calls initView so
 * the subclass can find views and bind clicks. It holds its host activity only weakly and shows
 * itself by adding to that activity's fragment manager. dismiss clears that reference and allows
 * state loss. Clicks on bound views are routed to the id-based onClick, and lifecycle and click
 * events are reported to the Sensors Analytics SDK after the framework call.
 */
package com.obraren.callshow.base.base;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

public abstract class BaseDialog extends DialogFragment implements View.OnClickListener{

    /**
     * Weak, so the dialog does not keep the activity reachable; once cleared or collected,
     * showDialog does nothing.
     */
    private WeakReference<FragmentActivity> activityRef;

    public BaseDialog(FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public String getDialogName(){
        return getClass().getSimpleName();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature is requested on the dialog before its content is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(getLayoutId(), container);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initView runs once the view exists, so findView and bindClickListener return real views
        // inside it.
        initView(view);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * dialog加载的布局
     *
     * @return lay res
     */
    public abstract int getLayoutId();

    /**
     * 使用{@link #findView(int)}进行毁掉中实现绑定
     *
     * @param contentView content view
     */
    public abstract void initView(View contentView);

    public void showDialog(String tag) {
        if (activityRef.get() != null) {
            FragmentTransaction fragmentTransaction = activityRef.get().getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.add(this, tag);
            // commitAllowingStateLoss lets the add go through even after the activity has saved
            // its state, at the cost of the dialog not being restored with that state.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void dismiss() {
        // Clearing the reference first means this instance can no longer be shown through
        // showDialog.
        activityRef.clear();
        BaseDialog.this.dismissAllowingStateLoss();
    }

    @Nullable
    public final <T extends View> T findView(@IdRes int viewId) {
        // Returns null when the view has not been created yet or has already been destroyed.
        return getView() == null ? null : getView().findViewById(viewId);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The id-based handler runs before the click is tracked.
        this.onClick(v.getId());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Receives the id of the clicked view for every view bound through bindClickListener.
     */
    public abstract void onClick(@IdRes int id);

    public void bindClickListener(@IdRes int viewId) {
        View view = findView(viewId);
        // An id missing from the layout is skipped silently, so no listener is set for it.
        if (view == null) {
            return;
        }
        view.setOnClickListener(this);
    }

    public void setBackgroundColor(@ColorInt int color) {
        Window window = getDialog().getWindow();
        // Without a window, the color is not applied.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(color));
    }

    public void setDialogSize(int width, int height) {
        // Before the dialog exists the size is ignored; width and height go straight to
        // Window.setLayout, so pixel sizes or layout-param constants both fit.
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        window.setLayout(width, height);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
