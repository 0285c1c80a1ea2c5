/*
 * Shows the themes the user has liked in a three-column grid. An empty view appears when there are
 * none, and a banner asks the user to enable notifications when they are off. Every onResume
 * rechecks notifications, so the banner reflects changes made in system settings. The banner's
 * open button leads to those settings.
 */
package com.obraren.callshow.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bytedance.bdtracker.StatusBarUtil;
import com.bytedance.bdtracker.PermissionNotifier;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.ThemeManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.callshow.R;
import com.obraren.callshow.adapter.MineLikeAdapter;
import com.obraren.callshow.base.base.BaseActivity;
import com.obraren.callshow.base.bean.ThemeData;
import com.obraren.callshow.view.CommonActionBar;
import com.obraren.callshow.view.EmptyView;

import java.util.List;

/**
 * @describe 我喜欢的
 */
public class MineLikeActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.action_bar)
    CommonActionBar mActionBar;
    @BindView(R.id.rcy_like)
    RecyclerView mRcyLike;
    @BindView(R.id.fl_notify_tips)
    FrameLayout flNotifyTipsLayout;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    private MineLikeAdapter adapter;
    /**
     * Liked themes as returned by ThemeManager. They may be null, which initThemeList treats the
     * same as an empty list.
     */
    private List<ThemeData> themes;

    @Override
    public int getLayoutId() {
        return R.layout.activity_mine_like;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarStyle(this, true);

        // Must run before initThemeList, which fills the adapter created here.
        initViews();
        // 加载数据
        initThemeList();
        // 页面打点
        AnalyticsTracker.trackPageView("我喜欢的", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (flNotifyTipsLayout != null){
            // The banner is hidden when notifications are enabled and shown otherwise, the same
            // rule initViews applies at start.
            int visibility = PermissionNotifier.areNotificationsEnabled(this) ? View.GONE : View.VISIBLE;
            flNotifyTipsLayout.setVisibility(visibility);
        }
    }

    private void initThemeList(){
        themes = ThemeManager.getLikedThemes();
        adapter.setData(themes);
        // The observer only ever shows the empty view when the adapter drops to zero items;
        // nothing here hides it again if items come back.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (adapter.getItemCount() <= 0){
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Handles the first load, where setData has already run and no change notification reaches
        // the observer registered after it.
        if (themes == null || themes.isEmpty()){
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(){
        initActionBar();
        int visibility = PermissionNotifier.areNotificationsEnabled(this) ? View.GONE : View.VISIBLE;
        flNotifyTipsLayout.setVisibility(visibility);
        // Three themes per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRcyLike.setLayoutManager(layoutManager);
        adapter = new MineLikeAdapter(this);
        mRcyLike.setAdapter(adapter);
    }

    private void initActionBar() {
        mActionBar.setTitle("我喜欢的");
        mActionBar.setBackButtonOnClickListener(this);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        exitWithTrack();
    }

    private void exitWithTrack(){
        AnalyticsTracker.trackAppClick("我喜欢的","返回","");
        finish();
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            exitWithTrack();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @OnClick(R.id.tv_open)
    public void onNotifyOpenClick(View view) {
        PermissionNotifier.openNotificationSettings(this);
        AnalyticsTracker.trackAppClick("我喜欢的","开启通知权限","");
    }

}
