/*
 * Base fragment that inflates the subclass layout, binds views with ButterKnife, and calls
 * initData with the fragment's arguments once the view exists. Loading dialogs are not owned here:
 * show requests are posted to the host BaseActivity. That host is cached so later hide requests
 * can reach it. Visibility and resume events are reported to the Sensors Analytics SDK after the
 * framework call.
 */
package com.obraren.callshow.base.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bytedance.bdtracker.AppExecutors;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;
    private View rootView;
    /**
     * Set only by showLoadingDialog when the host is a BaseActivity; until then hideLoading does
     * nothing.
     */
    private BaseActivity baseActivity;

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle arguments);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments may be null when the fragment was created without arguments, so initData
        // must handle null.
        initData(getArguments());
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    public boolean onKey(int keyCode, KeyEvent event) {
        // Default reports the key as not handled; subclasses override to consume it.
        return false;
    }

    public <T extends View> T findView(@IdRes int viewId) {
        // Depends on rootView assigned in onCreateView, so it is meant for use once the view is
        // created.
        return rootView.findViewById(viewId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Empty hook for subclasses.
     */
    public void onRetry() {
    }

    public void showDefaultLoading() {
        showLoadingDialog(null, false);
    }

    public void showLoading(String msg) {
        showLoadingDialog(msg, false);
    }

    public void showLoadingDialog(String msg, boolean isCancel) {

        FragmentActivity activity = getActivity();
        // Hosts that are not a BaseActivity get no dialog and leave baseActivity unchanged.
        if (activity instanceof BaseActivity) {
            baseActivity = (BaseActivity) activity;

            // msg and isCancel are captured by the posted task, which forwards them to
            // showLoadingCancelable.
            AppExecutors.post(() -> showLoadingInActivity(msg, isCancel));
        }
    }

    private void showLoadingInActivity(String msg, boolean isCancel) {
        baseActivity.showLoadingCancelable(msg, isCancel);
    }


    public void hideLoading() {
        if (baseActivity != null) {
            // The hide is posted the same way as the show, and the activity then adds its own 100
            // ms delay.
            AppExecutors.post(this::hideLoadingInActivity);
        }
    }

    private void hideLoadingInActivity() {
        baseActivity.hideLoadingDelayed();
    }

    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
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

}
