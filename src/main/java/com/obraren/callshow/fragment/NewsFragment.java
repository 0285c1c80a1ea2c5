/*
 * Hosts a NewsHomeFragment child that is created lazily, the first time the tab becomes visible,
 * and then receives each later visibility change from setUserVisibleHint. initData shifts the
 * container up by the status bar height once layout has run.
 */
package com.obraren.callshow.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.StatusBarUtil;
import com.obraren.callshow.R;
import com.obraren.callshow.base.base.BaseFragment;
import com.obraren.sceneadsdk.news.home.fragment.NewsHomeFragment;

public class NewsFragment extends BaseFragment{
    @BindView(R.id.fragment_news_container)
    FrameLayout mFrameLayout;
    private NewsHomeFragment homeFragment;
    /**
     * Set once the child has been added, so it is never created twice.
     */
    private boolean created = false;
    private boolean resumed = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        final View root = findView(R.id.fragment_news_container);
        root.post(() -> {
            // Applied after layout: the container is moved up by the status bar height using a negative
            // top margin, so the child content reaches under the top area.
            final int offset = StatusBarUtil.getStatusBarHeight(getResources());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = -offset;
            root.setLayoutParams(params);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && resumed) {
        }
        if (isVisibleToUser && !created) {
            homeFragment = new NewsHomeFragment();
            homeFragment.b(true);
            // commitNow adds the child synchronously, so the isAdded check below is already true
            // on the same call and the child gets the hint right away.
            getChildFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_news_container, homeFragment, "news")
                    .commitNow();
            homeFragment.a(false);
            created = true;
        }
        if (homeFragment != null && homeFragment.isAdded()) {
            // Passes the hint on so the child tracks this tab's visibility.
            homeFragment.setUserVisibleHint(isVisibleToUser);
            AnalyticsTracker.trackPageView("资讯", "");
        }
    }
}
