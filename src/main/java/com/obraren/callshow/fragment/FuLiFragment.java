package com.obraren.callshow.fragment;

import android.os.Bundle;

import com.bytedance.bdtracker.AnalyticsTracker;
import com.obraren.callshow.R;
import com.obraren.callshow.base.base.BaseFragment;
import com.obraren.sceneadsdk.sign_fuli.fragment.SceneSdkSignFragment;

/**
 * The cash sign-in tab ("现金签到"): hosts the scene SDK's sign-in page, as FuLiActivity does,
 * added the first time the tab becomes visible.
 */
public class FuLiFragment extends BaseFragment {

    private SceneSdkSignFragment signFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fu_li;
    }

    @Override
    protected void initData(Bundle arguments) {
        // a tab selected before its page was added gets the page now
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded is needed because the child transaction requires an attached fragment. The null
        // check keeps the page from being added twice.
        if (isVisibleToUser && signFragment == null && isAdded()) {
            signFragment = SceneSdkSignFragment.newInstance();
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.fl_fragment, signFragment)
                    .commitAllowingStateLoss();
        }
        if (signFragment != null) {
            // Passes visibility down so the sign-in page knows when it is shown and hidden.
            signFragment.setUserVisibleHint(isVisibleToUser);
        }
        if (isVisibleToUser) {
            AnalyticsTracker.trackPageView("现金签到", "");
        }
    }
}
