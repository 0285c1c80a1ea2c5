/*
 * Hosts a sign-in fragment from the scene ad SDK under a white action bar titled for cash sign-in.
 * initData colours the status bar and sets up the action bar on every start, but adds the fragment
 * to fl_fragment only on a fresh start. The back button finishes the activity.
 */
package com.obraren.callshow.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.callshow.R;
import com.obraren.callshow.base.base.BaseActivity;
import com.obraren.callshow.view.CommonActionBar;
import com.obraren.sceneadsdk.sign_fuli.fragment.SceneSdkSignFragment;

/**
 * 签到页面
 */
public class FuLiActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.action_bar)
    CommonActionBar mActionBar;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fu_li;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setStatusBarColor(Color.WHITE);
        initActionBar();
        // After a re-creation the restored fragment is already in the container.
        if (savedInstanceState != null) {
            return;
        }
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost that such a commit may be lost on restore.
        SceneSdkSignFragment fragment = SceneSdkSignFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fl_fragment,fragment)
                .commitAllowingStateLoss();
    }


    private void initActionBar(){
        mActionBar.setTitle("现金签到");
        mActionBar.setTextColor(Color.parseColor("#333333"));
        mActionBar.setBackButtonImg(R.drawable.action_bar_back_black);
        mActionBar.setBackButtonOnClickListener(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back){
            finish();
        }
        // Every click is reported to the tracker, whether or not it was the back button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
