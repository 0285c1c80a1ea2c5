/*
 * Shows one category tab's themes in a two-column staggered grid with pull-to-refresh and paging.
 * A ThemeDataLoader keyed by the tab id fetches the data. onDataLoaded, registered under the
 * fragment's name, replaces themeList with the loader's filtered themes and updates the footer and
 * refresh state. Idle scroll events drive the scroll-to-top button, prefetching and exposure
 * reporting. Bus events and visibility changes trigger the first-run guide, the default-dialer
 * dialog and reordering. Clicks open details using positions adjusted for ad rows.
 */
package com.obraren.callshow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.bytedance.bdtracker.AppExecutors;
import com.bytedance.bdtracker.SpHelper;
import com.bytedance.bdtracker.ThemeListGuide;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.ThemeDataLoader;
import com.bytedance.bdtracker.ThemeManager;
import com.bytedance.bdtracker.ThemeListHelper;
import com.bytedance.bdtracker.LoadMoreEmptyStyle;
import com.bytedance.bdtracker.ActionReporter;
import com.bytedance.bdtracker.EventMessage;
import com.annimon.stream.Optional;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.obraren.callshow.R;
import com.obraren.callshow.activity.ThemeDetailsActivity;
import com.obraren.callshow.adapter.ThemeListAdapter;
import com.obraren.callshow.base.CallShowApplication;
import com.obraren.callshow.base.base.BaseFragment;
import com.obraren.callshow.base.base.BaseModel;
import com.obraren.callshow.base.bean.ThemeData;
import com.obraren.callshow.bean.MainTab;
import com.obraren.callshow.bean.ThemeClassificationListData;
import com.obraren.callshow.bean.ThemeListData;
import com.obraren.callshow.bean.VideoActivityData;
import com.obraren.callshow.dialog.SetDefaultDialerDialog;
import com.obraren.callshow.util.RequestUtil;
import com.obraren.callshow.view.SpecialTopicView;
import com.obraren.callshow.view.ThemeListItemDecoration;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThemeListFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.theme_list)
    RecyclerView mList;

    @BindView(R.id.theme_list_smartrefreshlayout)
    SmartRefreshLayout mSmartRefreshLayout;

    @BindView(R.id.theme_list_scroll_top)
    ImageView mScrollTopIcon;

    private ThemeListAdapter adapter;
    private ThemeDataLoader dataProvider;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place and
     * never reassigned.
     */
    private List<ThemeData> themeList = new LinkedList<>();
    /**
     * Holds the first and last fully visible positions of both columns from the latest idle
     * scroll. reportVisibleItems reads their range.
     */
    private Set<Integer> visiblePositions = new HashSet<>();

    private MainTab mainTab;
    private StaggeredGridLayoutManager layoutManager;
    private View.OnClickListener retryListener;
    /**
     * Read once at construction and cleared after the guide is posted, so each instance shows the
     * guide at most once.
     */
    private boolean shouldShowGuide;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list;
    }


    public ThemeListFragment() {
        shouldShowGuide = ThemeListGuide.shouldShow();
    }


    /**
     * Ignored until the views are bound. After that, it switches the tab and reloads from the
     * first page.
     */
    public void setMainTab(MainTab mainTab) {
        if (mList != null) {
            this.mainTab = mainTab;
            loadChannelData();
        }
    }

    /**
     * Picks the loader for this tab id and turns on auto refresh for the first tab only. The
     * callback is keyed by fragment name so that onDestroy can remove it.
     */
    private void loadChannelData() {
        dataProvider = ThemeDataLoader.getLoader(mainTab.getId());
        dataProvider.setAutoRefresh(mainTab.isFirstPage());
        dataProvider.setCategoryId(mainTab.getRedirectDto().getRefClassifyid());
        dataProvider.addCallback(getFragmentName(), this::onDataLoaded);
        dataProvider.refreshFromStart(true);
        mList.smoothScrollToPosition(0);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ActionReporter.register(this);
        // The bundle handed to initData must carry the tab under "data1", because initList and
        // loadChannelData both read mainTab immediately.
        mainTab = savedInstanceState.getParcelable("data1");
        initList();

        mSmartRefreshLayout.setOnLoadMoreListener(this::onLoadMore);
        mSmartRefreshLayout.setOnRefreshListener(this::onRefresh);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        loadChannelData();
    }

    public void setRetryListener(View.OnClickListener listener) {
        retryListener = listener;
    }


    /**
     * Acts only for the visible tab. It scrolls up, then 300 ms later starts the header's auto
     * refresh, which runs onRefresh.
     */
    @Override
    public void onRetry() {
        if (mSmartRefreshLayout != null && getUserVisibleHint()) {
            mList.smoothScrollToPosition(0);
            AppExecutors.postDelayed(this::finishRefresh, 300L);
        }
    }

    private void finishRefresh() {
        mSmartRefreshLayout.autoRefresh();
    }

    private void initList() {
        // Two vertical columns. Gap handling is off, so columns are only reassigned explicitly
        // near the top, in the scroll listener.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mList.setItemAnimator(null);
        mList.setLayoutManager(layoutManager);
        mList.addItemDecoration(new ThemeListItemDecoration());

        adapter = new ThemeListAdapter(themeList, mainTab.isFirstPage(), getActivity());
        adapter.setLoadMoreView(new LoadMoreEmptyStyle());
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        // The adapter's own load-more trigger does nothing, because paging runs through the
        // refresh layout's onLoadMore. The adapter still shows the footer states set in
        // onDataLoaded.
        adapter.setOnLoadMoreListener(ThemeListFragment::doNothing, mList);
        if (mainTab.isFirstPage()) {
            // the topics row heads the first category's list
            SpecialTopicView topics = new SpecialTopicView(getActivity());
            adapter.addHeaderView(topics);
            // The topics row is filled only if the response carries both data and a list.
            // Otherwise the header stays empty.
            RequestUtil.postRequest("/callshow-account/api/app/material/materialclassifylist", ThemeClassificationListData.class,
                    data -> data.put("type", "0"),
                    result -> result.map(ThemeClassificationListData::getData).map(ThemeClassificationListData.Data::getList)
                            .ifPresent(list -> topics.setData(getActivity(), list)));
        }

        // These are the first-item positions at which columns are rebalanced.
        HashSet<Integer> spanInvalidatePositions = new HashSet<>(Arrays.asList(0, 1, 2, 3));
        mList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && dataProvider != null) {
                    // The array is sized by the span count (2) and reused for the last positions
                    // below. Indices 0 and 1 are both read.
                    int[] firstItems = new int[layoutManager.getSpanCount()];

                    layoutManager.findFirstCompletelyVisibleItemPositions(firstItems);
                    // The button is hidden only when column one's first fully visible item is
                    // position 0.
                    if (firstItems[0] == 0) {
                        mScrollTopIcon.setVisibility(View.GONE);
                    } else {
                        mScrollTopIcon.setVisibility(View.VISIBLE);
                    }

                    if (spanInvalidatePositions.contains(firstItems[0])) {
                        // 前几项完全可见时重新分配各项所在的列
                        layoutManager.invalidateSpanAssignments();
                    }
                    // Prefetching is keyed to how far the first column has scrolled.
                    dataProvider.prefetchIfNeeded(firstItems[0]);

                    // Replaced on every idle, so exposure covers only what is on screen now. For
                    // example, firsts of {4, 5} and lasts of {8, 9} report positions 4 to 9.
                    visiblePositions.clear();
                    visiblePositions.add(firstItems[0]);
                    visiblePositions.add(firstItems[1]);

                    layoutManager.findLastCompletelyVisibleItemPositions(firstItems);
                    visiblePositions.add(firstItems[0]);
                    visiblePositions.add(firstItems[1]);

                    reportVisibleItems();
                }
            }
        });
        mList.setAdapter(adapter);
    }

    /**
     * Without a tab it does nothing. Otherwise it passes the tab id, a source label built from the
     * tab name, and the caller's position to the detail screen.
     */
    private void openThemeDetail(int position) {
        if (mainTab == null) {
            return;
        }
        AnalyticsTracker.trackAppClick(getStatisticsPageName(), "视频素材", "");
        ThemeDetailsActivity.startFromFragment(this, new VideoActivityData(mainTab.getId(), "顶栏分类-" + mainTab.getTabName()), position);
    }

    // 列表中插入了广告，需要减去该位置之前的广告项数量才能拿到正常的position
    private int getRealPosition(int position) {
        // A trace with [theme, ad, theme, theme] and position 3: ad rows up to index 3 give offset
        // 1, so the result is 2. An ad at the position itself is counted too. The result is never
        // below 0.
        int offset = 0;
        int index = -1;
        for (ThemeData data : themeList) {
            if (data.isAdvertisement()) {
                ++offset;
            }

            ++index;
            if (index == position) {
                break;
            }
        }
        return Math.max(0, position - offset);
    }

    private String getStatisticsPageName() {
        return "首页-分类-" + mainTab.getTabName();
    }

    public void onLoadMore(RefreshLayout refreshLayout) {
        Log.i("ThemeDataLoader:c", "onLoadMore");
        if (dataProvider != null) {
            dataProvider.loadNextPage();
        }
    }

    public void onRefresh(RefreshLayout refreshLayout) {
        if (dataProvider != null) {
            dataProvider.refresh();
        }
    }

    /**
     * Page 1 ends the pull-down refresh, and any later page ends the load-more. A failure or empty
     * result leaves the list as it is and calls the retry listener with a null view.
     */
    private void onDataLoaded(Optional<ThemeListData> result) {
        hideLoading();
        if (dataProvider.getPage() == 1) {
            mSmartRefreshLayout.finishRefresh();
        } else {
            mSmartRefreshLayout.finishLoadMore();
        }

        boolean isFailure = result.mapToBoolean(BaseModel::isFailure).orElse(false);
        if (isFailure || result.isEmpty()) {
            if (retryListener != null) {
                retryListener.onClick(null);
            }
            return;
        }
        boolean hasNext = result.map(ThemeListData::getData)
                .mapToBoolean(ThemeListData.Data::isHasNext).orElse(false);
        mSmartRefreshLayout.setEnableLoadMore(hasNext);
        // past the last page the list's footer shows its end instead of a spinner
        if (hasNext) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }

        // The whole list is replaced with the loader's filtered themes, not just the new page
        // appended.
        themeList.clear();
        themeList.addAll(dataProvider.getFilteredThemes(true));
        adapter.notifyDataSetChanged();

        // Reports the guideline code that handleSubscribe matches, but only while a new-user popup
        // is pending.
        if (CallShowApplication.getInstance().isReady() && SpHelper.isNewUserPopupPending()) {
            ActionReporter.report("key_TopicListGuidelines".hashCode());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showGuideOrDialerDialog();
        }
    }

    /**
     * Acts only for the visible tab with a tab set, and only while the app is not ready. The guide
     * has priority on the first tab when themes exist. Otherwise the dialer dialog may show, and
     * the scene flag is cleared so it appears once.
     */
    private void showGuideOrDialerDialog() {
        if (!getUserVisibleHint() || mainTab == null) {
            return;
        }
        boolean ready = CallShowApplication.getInstance().isReady();
        if (!ready && mainTab.isFirstPage() && shouldShowGuide && !themeList.isEmpty()) {
            // Posted so that the guide attaches to the list after its pending layout pass.
            mList.post(this::showGuideAnimation);
            shouldShowGuide = false;
        } else if (!ready && CallShowApplication.getInstance().isSceneEnabled() && ThemeManager.hasThemes()) {
            SetDefaultDialerDialog.showIfNeeded(getActivity());
            CallShowApplication.getInstance().setSceneEnabled(false);
        }
    }

    /**
     * The guide points at the first row, and finishing it opens that theme's details.
     */
    private void showGuideAnimation() {
        ThemeListGuide.show(getActivity(), mList, themeList.get(0), this::openFirstThemeDetail);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSubscribe(EventMessage message) {

        // The guideline flag in SpHelper is set after the first match, so this branch runs at most
        // once. An ad in the first row opens nothing and reports 13 only when its state is 4.
        if (message.getCode() == "key_TopicListGuidelines".hashCode()
                && themeList != null && themeList.size() > 0 && themeList.get(0) != null
                && !SpHelper.getBoolean("key_TopicListGuidelines", false)) {
            ThemeData themeData = themeList.get(0);
            if (!themeData.isAdvertisement()) {
                openThemeDetail(getRealPosition(0));
            } else if (themeData.getAdvertisement() != null && themeData.getAdvertisement().getState() == 4) {
                ActionReporter.report(13);
            }

            SpHelper.putBoolean("key_TopicListGuidelines", true);
        } else if (message.getCode() == 9 && mainTab.isFirstPage() && dataProvider.isCurrentThemeNotFirst()) {
            themeList.clear();
            dataProvider.markCurrentThemeFirst();
            themeList.addAll(dataProvider.getFilteredThemes(true));
            adapter.notifyDataSetChanged();
        } else if (message.getCode() == 14) {
            showGuideOrDialerDialog();
        }
    }


    /**
     * Passes 0 unchanged, without the ad adjustment used for clicks.
     */
    private void openFirstThemeDetail() {
        openThemeDetail(0);
    }

    private void reportVisibleItems() {
        if (themeList.isEmpty() || mainTab == null) {
            return;
        }
        // Clamping absorbs -1 entries when a column has no fully visible item. For example, {-1,
        // 3, 6, 9} with 8 themes reports 0 to 7.
        int min = Math.max(Collections.min(visiblePositions), 0);
        int max = Math.min(Collections.max(visiblePositions), themeList.size() - 1);
        for (int i = min; i <= max; i++) {
            AnalyticsTracker.trackTemplateExposure(themeList.get(i), i, "顶栏分类-" + mainTab.getTabName());
        }
    }

    /**
     * Removes this fragment's callback and the loader for its tab id, so a later fragment for that
     * tab gets a new loader.
     */
    @Override
    public void onDestroy() {
        if (dataProvider != null) {
            dataProvider.removeCallback(getFragmentName());
        }
        ThemeDataLoader.removeLoader(mainTab.getId());
        super.onDestroy();
        ActionReporter.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 100) {
            // Request 100 comes from the detail screen; the returned "data1" position, or -1 when
            // absent, is handed to ThemeListHelper.refreshThemeList to resync the list.
            int position = data != null ? data.getIntExtra("data1", -1) : -1;
            ThemeListHelper.refreshThemeList(mSmartRefreshLayout, themeList, dataProvider, adapter, mList, position, mainTab.isFirstPage());
        }
    }

    /**
     * stopScroll ends any fling first, so the jump to position 0 is not overridden. The jump is
     * instant, not smooth.
     */
    @OnClick(R.id.theme_list_scroll_top)
    public void scrollToTop() {
        mList.stopScroll();
        mScrollTopIcon.setVisibility(View.GONE);
        layoutManager.scrollToPosition(0);

        AnalyticsTracker.trackAppClick("首页", "置顶按钮", "");
    }

    /**
     * Does nothing before a loader exists, that is, before initData or setMainTab.
     */
    public void reloadFromStart(){
        if (dataProvider != null) {
            dataProvider.refreshFromStart(true);
            if (mList != null) {
                mList.smoothScrollToPosition(0);
            }
        }

    }

    /**
     * Positions outside themeList are dropped. Ad rows open nothing, and only an ad in state 4
     * reports 13.
     */
    @Override
    public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        if (position < 0 || position >= themeList.size()) {
            return;
        }
        ThemeData data = themeList.get(position);
        if (data != null) {
            if (!data.isAdvertisement()) {
                openThemeDetail(getRealPosition(position));
            } else if (data.getAdvertisement() != null && data.getAdvertisement().getState() == 4) {
                ActionReporter.report(13);
            }
        }
    }


    /**
     * Only the like button on a non-ad row does anything. It toggles the like and redraws just
     * that row.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        if (position < 0 || position >= themeList.size()) {
            return;
        }
        ThemeData data = themeList.get(position);
        if (data != null && !data.isAdvertisement()) {
            if (view.getId() == R.id.theme_list_item_like) {
                ThemeManager.toggleLike(data);
                adapter.notifyItemChanged(position);
                String pageName = getStatisticsPageName();
                AnalyticsTracker.trackAppClick(pageName, "收藏", "");
            }
        }
    }

    /**
     * Used as the adapter's load-more listener.
     */
    private static void doNothing() {
    }
}
