/*
 * Shows one theme category as a two-column staggered grid with a header view. The data comes from
 * a ThemeDataLoader looked up under the key "SpecialTopicActivity" and scoped to the category id
 * from the launch intent. Pull-to-refresh and load-more only call the loader, whose callback
 * rebuilds themeList from its filtered themes and redraws the adapter. Two scroll listeners share
 * the RecyclerView: one, when scrolling stops, asks the loader to prefetch and reports exposure
 * for the fully visible items; the other fades the title bar in. Item taps open the details
 * screen, whose result is handed to ThemeListHelper to refresh the list.
 */
package com.obraren.callshow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.bytedance.bdtracker.StatusBarUtil;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.ThemeDataLoader;
import com.bytedance.bdtracker.ThemeManager;
import com.bytedance.bdtracker.ThemeListHelper;
import com.annimon.stream.Optional;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.callshow.R;
import com.obraren.callshow.adapter.SpecialTopicDetailsAdapter;
import com.obraren.callshow.base.base.BaseActivity;
import com.obraren.callshow.base.base.BaseModel;
import com.obraren.callshow.base.bean.ThemeData;
import com.obraren.callshow.bean.ThemeClassificationData;
import com.obraren.callshow.bean.ThemeListData;
import com.obraren.callshow.bean.VideoActivityData;
import com.obraren.callshow.view.SpecialTopicHeaderView;
import com.obraren.callshow.view.SpecialTopicItemDecoration;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SpecialTopicActivity extends BaseActivity implements BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {

    @BindView(R.id.special_topic_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.special_topic_bg)
    ImageView mBg;
    @BindView(R.id.special_topic_back)
    ImageView mBack;
    @BindView(R.id.special_topic_title)
    TextView mTitle;
    @BindView(R.id.special_topic_smartrefreshlayout)
    SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.special_topic_title_parent)
    ConstraintLayout mTitleBar;

    /**
     * The list given to the adapter at construction; it is cleared and refilled in place and never
     * reassigned, and the adapter is told of changes through notify calls.
     */
    private List<ThemeData> themeList = new LinkedList<>();
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Layout positions, header included, of the first and last fully visible item in each column.
     * They are collected on each idle scroll and read by trackVisibleItems, and repeated positions
     * collapse because this is a set.
     */
    private Set<Integer> visiblePositions = new HashSet<>();
    private SpecialTopicDetailsAdapter adapter;
    private ThemeClassificationData themeClassification;

    /**
     * Scroll offsets for the title bar fade: below fadeStartOffset the bar is hidden, and from
     * there up to fadeDistance its alpha is the offset divided by fadeDistance.
     */
    private int fadeDistance = SizeUtils.dp2px(100);
    private int fadeStartOffset = SizeUtils.dp2px(10);
    private ThemeDataLoader pageLoader;

    /**
     * Does nothing for a null category, so a page started here always has the "data1" extra, which
     * initData reads without a null check.
     */
    public static void start(Activity activity, ThemeClassificationData themeClassificationData) {
        if (themeClassificationData == null) {
            return;
        }
        Intent intent = new Intent(activity, SpecialTopicActivity.class);
        intent.putExtra("data1", themeClassificationData);
        activity.startActivity(intent);


        AnalyticsTracker.trackPageView("专题页-" + themeClassificationData.getName(), "");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_special_topic;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        StatusBarUtil.setTransparent(this, true);
        StatusBarUtil.setStatusBarStyle(this, false);

        themeClassification = getIntent().getParcelableExtra("data1");

        // The loader is keyed by this string; onDestroy removes it under the same key, and
        // onItemClick passes the same string to the details screen.
        pageLoader = ThemeDataLoader.getLoader("SpecialTopicActivity");
        pageLoader.setCategoryId(themeClassification.getId());


        initRecyclerView();

        setupRefresh();

        // The callback is registered before the first refresh so that the first result reaches
        // onDataLoaded. The adapter must already exist from initRecyclerView, because onDataLoaded
        // notifies it.
        pageLoader.addCallback(getActivityName(), this::onDataLoaded);
        pageLoader.refresh();

        // The header takes layout position 0, so positions from the layout manager and the like
        // handler are one higher than themeList indexes.
        initHeaderView();

        setupTitleBarScroll();
    }

    private void initRecyclerView() {
        // Two vertical columns. GAP_HANDLING_NONE keeps the layout manager from moving items
        // between columns to fill gaps, and the null item animator drops change animations on
        // notify calls.
        layoutManager = new StaggeredGridLayoutManager(2, RecyclerView.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpecialTopicItemDecoration());
        adapter = new SpecialTopicDetailsAdapter(themeList, this);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemChildClickListener(this);
        adapter.setEnableLoadMore(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Runs only when scrolling comes to rest, not on every scrolled frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    int[] positions = new int[2];
                    /**
                     * 获取屏幕上第一个完全展示的Item position
                     */
                    layoutManager.findFirstCompletelyVisibleItemPositions(positions); // 0处存放瀑布流中第一列第一个item位置，1处存放第二列第一个item位置


                    // Only the first column's top position is passed; the loader decides from it
                    // whether to fetch ahead.
                    pageLoader.prefetchIfNeeded(positions[0]);

                    // The set is rebuilt on each stop, so exposure reporting covers only what is
                    // fully on screen now.
                    visiblePositions.clear();
                    visiblePositions.add(positions[0]);
                    visiblePositions.add(positions[1]);

                    /**
                     * 获取屏幕上最后一个完全展示的Item position
                     */
                    layoutManager.findLastCompletelyVisibleItemPositions(positions);
                    visiblePositions.add(positions[0]);
                    visiblePositions.add(positions[1]);

                    trackVisibleItems();
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    private void initHeaderView() {
        SpecialTopicHeaderView headerView = new SpecialTopicHeaderView(this);
        headerView.findViewById(R.id.specialtopicheaderview_back).setOnClickListener(this::onHeaderBackClick);
        headerView.setData(themeClassification);
        adapter.addHeaderView(headerView);
    }

    @SensorsDataInstrumented
    private void onHeaderBackClick(View view) {
        exitPage();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onTitleBackClick(View view) {
        exitPage();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void setupTitleBarScroll() {
        mTitleBar.findViewById(R.id.special_topic_back).setOnClickListener(this::onTitleBackClick);
        TextView title = mTitleBar.findViewById(R.id.special_topic_title);
        title.setText(themeClassification.getName());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: an offset of 5 dp keeps the bar invisible, 50 dp gives alpha 0.5, and
                // 100 dp or more makes it opaque. The alpha jumps from 0 to 0.1 when the offset
                // reaches 10 dp.
                int computeVerticalScrollOffset = mRecyclerView.computeVerticalScrollOffset();
                if (computeVerticalScrollOffset < fadeStartOffset) {
                    mTitleBar.setAlpha(0.0f);
                    return;
                }
                if (computeVerticalScrollOffset < fadeDistance) {
                    mTitleBar.setAlpha((float) (computeVerticalScrollOffset * 1.0 / fadeDistance));
                } else {
                    mTitleBar.setAlpha(1);
                }
            }

        });

    }

    private void setupRefresh() {
        // Both listeners only forward to the loader; the spinner is stopped later, in
        // onDataLoaded.
        mSmartRefreshLayout.setOnLoadMoreListener(this::onLoadMore);
        mSmartRefreshLayout.setOnRefreshListener(this::onRefresh);
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
    }

    public void onLoadMore(RefreshLayout refreshLayout) {
        pageLoader.loadNextPage();
    }

    public void onRefresh(RefreshLayout refreshLayout) {
        pageLoader.refresh();
    }

    private void onDataLoaded(Optional<ThemeListData> result) {
        // The loader's page number decides which indicator to stop: page 1 means the reply answers
        // a refresh, and any other page answers a load-more.
        hideLoadingDelayed();
        if (pageLoader.getPage() == 1) {
            mSmartRefreshLayout.finishRefresh();
        } else {
            mSmartRefreshLayout.finishLoadMore();
        }

        // On a failed or empty result the indicator is still stopped, but the list and the
        // load-more switch keep their previous state.
        if (result.mapToBoolean(BaseModel::isFailure).orElse(false) || result.isEmpty()) {
            return;
        }
        // Load-more stays enabled only when the reply reports a next page; a missing data block
        // counts as no more pages.
        boolean hasMore = result.map(ThemeListData::getData)
                .mapToBoolean(ThemeListData.Data::isHasNext)
                .orElse(false);
        mSmartRefreshLayout.setEnableLoadMore(hasMore);

        // The whole list is replaced with what getFilteredThemes returns, rather than appending
        // the reply's items, so refresh and load-more share one path.
        themeList.clear();
        themeList.addAll(pageLoader.getFilteredThemes(true));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // The callback and the loader are both released under the keys used in initData.
        pageLoader.removeCallback(getActivityName());
        ThemeDataLoader.removeLoader("SpecialTopicActivity");
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 100) {
            // A missing intent or a missing extra gives -1, which ThemeListHelper receives as the
            // position.
            int position = data == null ? -1 : data.getIntExtra("data1", -1);

            ThemeListHelper.refreshThemeList(mSmartRefreshLayout,
                    themeList, pageLoader, adapter, mRecyclerView, position, false);
        }
    }

    private void exitPage() {
        AnalyticsTracker.trackAppClick(getTrackTitle(), "返回", "");
        finish();
    }

    private String getTrackTitle() {
        return "专题页-" + themeClassification.getName();
    }

    private void trackVisibleItems() {

        if (themeList.isEmpty()) {
            return;
        }

        // The positions are clamped to the list range; the layout manager can report positions
        // like -1 when a column has no fully visible item. The header sits at layout position 0,
        // so theme i is at position i + 1.
        int visibleFrom = Math.max(Collections.min(visiblePositions) - 1, 0);
        int visibleTo = Math.min(Collections.max(visiblePositions) - 1, themeList.size() - 1);

        // Example: visible positions {1, 2, 5, 6} with 10 themes give visibleFrom 0 and visibleTo
        // 5, so themes 0 to 5 are reported. A -1 in the set only lowers the minimum, which the max
        // call lifts back to 0.
        for (int i = visibleFrom; i <= visibleTo; i++) {
            ThemeData themeData = themeList.get(i);
            AnalyticsTracker.trackTemplateExposure(themeData, i, "专题分类-" + themeClassification.getName());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // This position indexes themeList directly, with no header offset. Null slots and
        // advertisement entries are ignored.
        if (position < 0 || position >= themeList.size()) {
            return;
        }
        ThemeData themeData = themeList.get(position);
        if (themeData == null || themeData.isAdvertisement()) {
            return;
        }

        // The details screen receives the loader's key string and the tapped index, not the theme
        // object.
        ThemeDetailsActivity.startFromActivity(this, new VideoActivityData("SpecialTopicActivity", getTrackTitle()), position);

        AnalyticsTracker.trackAppClick(getTrackTitle(), "视频素材", "");

    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (position < 0 || position >= themeList.size()) {
            return;
        }
        ThemeData themeData = themeList.get(position);
        if (themeData == null || themeData.isAdvertisement()) {
            return;
        }

        // 收藏
        if (view.getId() == R.id.theme_list_item_like) {
            // Toggles the like state, then redraws only that one item instead of the whole grid.
            ThemeManager.toggleLike(themeData);
            // 头部视图占一个位置
            adapter.notifyItemChanged(position + 1);

            AnalyticsTracker.trackAppClick(getTrackTitle(), "收藏", "");
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
