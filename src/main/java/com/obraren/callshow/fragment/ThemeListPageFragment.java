/*
 * Shows the theme category page. It requests the tab list from the server and lays the tabs out in
 * two ways: a five-column grid and a horizontal one-line strip. It also hosts a child
 * ThemeListFragment with the themes of the selected tab. setupTabs runs once data arrives and
 * fills mainTabs and tabNames, which later selection, tracking and height code all read. The two
 * adapters are kept in step through selectTab, and with more than ten tabs the grid starts
 * collapsed to two rows with a more cell. A floating ad image comes from slot config and is
 * refreshed when the page becomes visible and on bus events.
 */
package com.obraren.callshow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.bytedance.bdtracker.SpHelper;
import com.bytedance.bdtracker.ToastUtils;
import com.bytedance.bdtracker.ImageLoader;
import com.bytedance.bdtracker.DisplayImageOptions;
import com.bytedance.bdtracker.SlotConfigStore;
import com.bytedance.bdtracker.JumpUtils;
import com.bytedance.bdtracker.MainTabSizes;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.ActionReporter;
import com.bytedance.bdtracker.EventMessage;
import org.greenrobot.eventbus.EventBus;
import com.annimon.stream.Optional;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.callshow.R;
import com.obraren.callshow.adapter.MainTabItemAdapter;
import com.obraren.callshow.base.base.BaseFragment;
import com.obraren.callshow.base.view.LoadFailView;
import com.obraren.callshow.bean.FloatAdData;
import com.obraren.callshow.bean.MainTab;
import com.obraren.callshow.bean.TabData;
import com.obraren.callshow.util.RequestUtil;
import com.obraren.callshow.view.MainTabMutiLineDecoration;
import com.obraren.callshow.view.MainTabOneLineDecoration;
import com.obraren.callshow.view.MainTabScrollView;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ThemeListPageFragment extends BaseFragment {


    /**
     * Read once in initData from preferences, defaulting to true; while it is true and an award
     * slot exists, getFloatAdInfo prefers that slot over the home page one.
     */
    private boolean isFirstInScene;


    @Override
    public void initData(Bundle savedInstanceState) {
        isFirstInScene = SpHelper.getBoolean("isFirstInSceneSdkFragment", true);
        requestTabList();

        mFloatAd.setOnClickListener(this::onFloatAdClick);
        mLoadFailView.setOnRefreshListener(this::reload);
        loadFloatAd();
    }

    /**
     * Resolves the ad through getFloatAdInfo, which also sets floatAdFromAward, so the branch
     * below matches the slot that was picked. An award ad only reports action 13. A home page ad
     * parses its redirect JSON, passes it to JumpUtils and records a click with the redirect type
     * and id. The view click is tracked even when no ad is configured.
     */
    @SensorsDataInstrumented
    private void onFloatAdClick(View view) {
        FloatAdData.FloatAdInfo floatAdInfo = getFloatAdInfo();
        if (floatAdInfo != null) {
            if (floatAdFromAward) {
                ActionReporter.report(13);
            } else {
                JSONObject redirectObject = new JSONObject(floatAdInfo.getRedirectDto());
                int redirectType = redirectObject.optInt("redirectType");
                String redirectId = redirectObject.optString("redirectId");
                JumpUtils.handleRedirect(getActivity(), redirectObject.toString(), null);
                AnalyticsTracker.trackExposureClick("", redirectType, 0, redirectId, BUSINESS_TYPE, "");
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Retries after a failure: the tab list is requested again and any existing theme list
     * restarts from its first page. A loading dialog covers the wait and the fail view is hidden.
     */
    private void reload() {
        hideLoading();
        requestTabList();
        if (themeListFragment != null) {
            themeListFragment.reloadFromStart();
        }

        showLoadingDialog("正在重新加载", true);

        mLoadFailView.hide();
    }

    private void requestTabList() {
        // addTabTypeParam fills the request parameters and bindTabList receives the result wrapped
        // in an Optional.
        RequestUtil.postRequest("/callshow-account/api/app/tab/list", TabData.class, ThemeListPageFragment::addTabTypeParam, this::bindTabList);
    }

    private static void addTabTypeParam(Map params) {
        params.put("tabType", "2");
    }

    private void bindTabList(Optional<TabData> callback) {
        // Each map step empties the Optional when the response, its data or its main tab list is
        // missing, so any of those cases ends in onTabLoadFailed instead of setupTabs.
        callback.map(TabData::getData).map(TabData.Data::getMainTab).executeIfPresent(this::setupTabs).executeIfAbsent(this::onTabLoadFailed);
    }

    /**
     * The null check keeps a late response from touching the fail view after its binding has been
     * cleared by unbind.
     */
    private void onTabLoadFailed() {
        ToastUtils.showShort("无法加载数据，请检查网络是否正常连接");
        hideLoading();
        if (mLoadFailView != null) {
            mLoadFailView.show();
        }
    }

    private void setupMoreButton() {
        mMore.setImageResource(R.mipmap.ic_more);
        mMoreTitle.setText("更多");
        mMore.setOnClickListener(this::onMoreClick);
        mMoreTitle.setOnClickListener(this::onMoreClick);
    }

    /**
     * Reuses the view's current layout params and reassigns them so the new height takes effect on
     * the next layout pass.
     */
    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * An empty list only clears the loading state and leaves the page without tabs. tabNames must
     * be filled before setupMultiLineList, which tracks the first tab by name. The first tab is
     * flagged as the first page before the lists copy mainTabs, and the copies hold the same
     * MainTab objects, so they see the flag.
     */
    private void setupTabs(List<MainTab> mainTabs) {
        hideLoading();
        if (mainTabs.isEmpty()) {
            return;
        }

        setupMoreButton();
        mMainTabScrollView.setListener(this::showOneLineList);

        tabNames = new String[mainTabs.size()];
        for (int i = 0; i < mainTabs.size(); i++) {
            tabNames[i] = mainTabs.get(i).getTabName();
        }

        this.mainTabs = mainTabs;
        preloadTabIcons(mainTabs);
        this.mainTabs.get(0).setFirstPage(true);
        setupMultiLineList(new LinkedList<>(mainTabs));
        setupOneLineList(mainTabs);
        showThemeFragment(mainTabs.get(0));
    }

    private void setupMultiLineList(List<MainTab> items) {
        // Vertical scrolling is turned off so the grid never scrolls by itself; its visible height
        // is set explicitly by updateMultiLineTabs instead.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(COUNT_PER_LINE, LinearLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        //数据加载之后手动触发第一次打点
        trackTabSelected(0);
        staggeredGridLayoutManager.setAutoMeasureEnabled(true);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mMultiLineList.setItemAnimator(null);
        mMultiLineList.setLayoutManager(staggeredGridLayoutManager);
        // Decorations accumulate on a RecyclerView and setupTabs runs again after every successful
        // reload, so the spacing decoration is added only the first time.
        if (mMultiLineList.getItemDecorationCount() <= 0) {
            mMultiLineList.addItemDecoration(new MainTabMutiLineDecoration());
        }
        multiLineAdapter = MainTabItemAdapter.create(DEFAULT_SELECTED_POSITION);
        multiLineAdapter.bindToRecyclerView(mMultiLineList);
        multiLineAdapter.setOnItemClickListener(this::onMultiLineItemClick);
        // Starts collapsed; with 13 tabs this shows tabs 0 to 8 plus a more cell.
        updateMultiLineTabs(true);
        multiLineAdapter.selectInGrid(DEFAULT_SELECTED_POSITION);
    }

    /**
     * Collapsed mode applies only with more than MORE_THRESHOLD tabs. It shows the first
     * COUNT_PER_LINE * 2 - 1 tabs plus a placeholder MainTab flagged as more, so two rows of five
     * hold 9 tabs and the more cell. Otherwise every tab is shown and the line count rounds up: 13
     * tabs give 13 / 5 = 2 plus 1 for the remainder of 3, so 3 lines. The list height covers all
     * lines, and the scroll view's top padding is that height minus one item row.
     */
    private void updateMultiLineTabs(boolean collapse) {
        if (collapse && mainTabs.size() > MORE_THRESHOLD) {
            List<MainTab> subList = new LinkedList<>(mainTabs.subList(0, COUNT_PER_LINE * 2 - 1));
            MainTab more = new MainTab();
            more.setMore(true);
            subList.add(more);
            multiLineAdapter.setNewData(subList);

            setViewHeight(mMultiLineList, calculateItemHeight(2, false));
            mMainTabScrollView.setPaddingTopHeight(calculateItemHeight(2, true));
        } else {
            int lineCount = mainTabs.size() / COUNT_PER_LINE + ((mainTabs.size() % COUNT_PER_LINE) > 0 ? 1 : 0);
            multiLineAdapter.setNewData(mainTabs);

            setViewHeight(mMultiLineList, calculateItemHeight(lineCount, false));
            mMainTabScrollView.setPaddingTopHeight(calculateItemHeight(lineCount, true));
        }
    }

    /**
     * Swaps the grid for the one-line strip. The scroll view's listener and a grid tab click both
     * call this, and the top padding drops to zero while the grid is gone.
     */
    private void showOneLineList() {
        mMultiLineList.setVisibility(View.GONE);
        oneLineListGroup.setVisibility(View.VISIBLE);
        mMainTabScrollView.setPaddingTopHeight(0);
    }

    private void setupOneLineList(List<MainTab> mainTabs) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        mOneLineList.setLayoutManager(layoutManager);
        oneLineAdapter = MainTabItemAdapter.create(DEFAULT_SELECTED_POSITION);
        oneLineAdapter.bindToRecyclerView(mOneLineList);
        oneLineAdapter.setNewData(new LinkedList<>(mainTabs));
        if (mOneLineList.getItemDecorationCount() <= 0) {
            mOneLineList.addItemDecoration(new MainTabOneLineDecoration());
        }
        oneLineAdapter.setOnItemClickListener(this::onOneLineItemClick);
        // Earlier scroll listeners are cleared first so a repeated setup does not keep listeners
        // tied to an old layout manager.
        mOneLineList.clearOnScrollListeners();
        mOneLineList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops, the adapter learns the first fully visible position;
                    // RecyclerView gives NO_POSITION (-1) when no item is fully visible.
                    int firstVisibleItemPostion = layoutManager.findFirstCompletelyVisibleItemPosition();
                    oneLineAdapter.setFirstVisiblePosition(firstVisibleItemPostion);
                }
            }
        });
        oneLineAdapter.selectInLine(DEFAULT_SELECTED_POSITION);
    }

    /**
     * Grid positions match indexes in mainTabs because the collapsed list is a prefix of it. Only
     * the trailing more placeholder differs, and it expands the grid instead of selecting a tab.
     */
    private void onMultiLineItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (multiLineAdapter.getData().get(position).isMore()) {
            onMoreClick(null);
        } else {
            selectTab(position);
            showOneLineList();
        }
    }

    private void onOneLineItemClick(BaseQuickAdapter adapter, View view, int position) {
        selectTab(position);
    }

    /**
     * 选中指定tab，刷新AdapterView，刷新主题列表数据，打点
     *
     * @param tabIndex 选择的tab的位置
     */
    private void selectTab(int tabIndex) {
        // The same index goes to both adapters, so the grid and the strip always highlight the
        // same tab.
        multiLineAdapter.selectInGrid(tabIndex);
        oneLineAdapter.selectInLine(tabIndex);
        showThemeForTab(tabIndex);
        trackTabSelected(tabIndex);
    }

    /**
     * The grid is collapsed exactly when it holds fewer items than mainTabs, for example 10 cells
     * for 13 tabs, and only then is it expanded to all tabs. The strip is made INVISIBLE rather
     * than GONE so it keeps its layout space. The padding uses the full rounded-up line count. The
     * view argument is ignored and is null when called from a grid click.
     */
    private void onMoreClick(View view) {
        if (multiLineAdapter.getItemCount() < mainTabs.size()) {
            updateMultiLineTabs(false);
        }
        mMultiLineList.setVisibility(View.VISIBLE);
        oneLineListGroup.setVisibility(View.INVISIBLE);
        int lineCount = mainTabs.size() / COUNT_PER_LINE + ((mainTabs.size() % COUNT_PER_LINE) > 0 ? 1 : 0);
        mMainTabScrollView.setPaddingTopHeight(calculateItemHeight(lineCount, true));
        AnalyticsTracker.trackAppClick(PAGE_NAME, "更多", "");

    }

    /**
     * Out-of-range positions are ignored; otherwise the existing child fragment is handed the tab
     * rather than being replaced.
     */
    private void showThemeForTab(int position) {
        if (position < 0 || position >= mainTabs.size()) {
            return;
        }
        themeListFragment.setMainTab(mainTabs.get(position));
    }

    /**
     * Item height is fetched lazily and cached in itemSize, with 0 meaning not fetched yet. Height
     * is lineCount items plus lineCount - 1 gaps, and with includeOnelineHeight one item is
     * subtracted. With an item of 100 and spacing of 10, 2 lines give 100 * 2 + 10 = 210, or 110
     * with the flag.
     */
    private int calculateItemHeight(int lineCount, boolean includeOnelineHeight) {
        if (itemSize == 0) {
            itemSize = MainTabSizes.getTabItemHeight();
        }
        int height = (int) (itemSize * lineCount + MainTabSizes.getSpacingPx() * (lineCount - 1));
        if (includeOnelineHeight) {
            height -= itemSize;
        }
        return height;
    }

    /**
     * Any previous child fragment is removed before a new one is added with the tab under the
     * "data1" argument, so reloads do not stack fragments in the container.
     * commitAllowingStateLoss lets the transaction go through even after state has been saved, at
     * the cost that it may not be restored.
     */
    private void showThemeFragment(MainTab mainTab) {
        removeThemeFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("data1", mainTab);
        themeListFragment = new ThemeListFragment();
        themeListFragment.setArguments(bundle);
        getChildFragmentManager().beginTransaction().add(R.id.theme_list_viewpager, themeListFragment).commitAllowingStateLoss();
        themeListFragment.setRetryListener(this::onRetryClick);
    }

    /**
     * A retry in the child list only reveals this page's fail view; that view's refresh then runs
     * reload.
     */
    @SensorsDataInstrumented
    private void onRetryClick(View view) {
        mLoadFailView.show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void removeThemeFragment() {
        if (themeListFragment != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.remove(themeListFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Downloads each icon file into Glide's cache with an empty target, so nothing is done with
     * the file here beyond having it cached for later display.
     */
    private void preloadTabIcons(List<MainTab> tabs) {
        // the first tab preloads its unselected icon, the others their selected icon
        boolean first = true;
        for (MainTab tab : tabs) {
            Glide.with(this).downloadOnly()
                    .load(first ? tab.getUnselecteIcon() : tab.getSelecteIcon())
                    .into(new SimpleTarget<File>() {
                        @Override
                        public void onResourceReady(@NonNull File file, @Nullable Transition<? super File> transition) {

                        }
                    });
            first = false;
        }
    }

    /**
     * Ignores indexes outside tabNames; otherwise it records both a page view named after the tab
     * and a click on it.
     */
    private void trackTabSelected(int position) {
        if (position < 0 || position >= tabNames.length) {
            return;

        }
        AnalyticsTracker.trackPageView(PAGE_NAME + "-" + tabNames[position], "");
        AnalyticsTracker.trackAppClick(PAGE_NAME, tabNames[position], "");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matched by the unregister call in onDestroy, so onFloatAdLoad receives events for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Current child list; null until the first successful tab load, then replaced by
     * showThemeFragment on each later one.
     */
    private ThemeListFragment themeListFragment;

    /**
     * Tab list from the server; its indexes are the positions used by both adapters and by
     * tabNames.
     */
    private List<MainTab> mainTabs;
    private MainTabItemAdapter multiLineAdapter;
    private MainTabItemAdapter oneLineAdapter;
    private String[] tabNames;

    /**
     * Set by every getFloatAdInfo call to tell onFloatAdClick which slot was chosen.
     */
    private boolean floatAdFromAward;

    /**
     * Icon and title of the more button; setupMoreButton gives both the same click handler.
     */
    @BindView(R.id.view_main_tab_item_icon)
    ImageView mMore;
    @BindView(R.id.view_main_tab_item_title)
    TextView mMoreTitle;

    @BindView(R.id.theme_list_top_list_horizontal)
    RecyclerView mOneLineList;

    /**
     * Toggled against the grid's visibility to switch between strip and grid.
     */
    @BindView(R.id.theme_list_top_onelinelist_group)
    Group oneLineListGroup;

    @BindView(R.id.theme_list_top_list)
    RecyclerView mMultiLineList;

    @BindView(R.id.loadFailView)
    LoadFailView mLoadFailView;

    @BindView(R.id.theme_list_top_maintabscrollview)
    MainTabScrollView mMainTabScrollView;

    @BindView(R.id.theme_list_float_ad)
    ImageView mFloatAd;

    /**
     * Cached tab item height; 0 until calculateItemHeight first fetches it.
     */
    private int itemSize;


    /**
     * The float ad reloads only when the page becomes visible after onResume has run once. Each
     * show records a home page view, and the hint is forwarded to the child list.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && resumed) {
            loadFloatAd();
        }
        if (isVisibleToUser) {
            AnalyticsTracker.trackPageView("首页", "");
        }
        if (themeListFragment != null) {
            themeListFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onRetry() {
        if (themeListFragment != null) {
            themeListFragment.onRetry();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_theme_list;
    }

    private static final String PAGE_NAME = "首页-分类";
    private static final int BUSINESS_TYPE = 4;
    /**
     * Tabs beyond this count make the grid start collapsed, and COUNT_PER_LINE sets the grid's
     * column count.
     */
    private static final int MORE_THRESHOLD = 10;
    private static final int COUNT_PER_LINE = 5;
    private static final int DEFAULT_SELECTED_POSITION = 0;

    /**
     * Set on the first onResume and never cleared in this class.
     */
    private boolean resumed = false;


    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Skips all work once the view binding is cleared. Each call picks one picture, loads it at
     * the configured size and records an exposure. With no pictures the ad view is left as it was.
     */
    private void loadFloatAd() {
        if (mFloatAd != null) {
            FloatAdData.FloatAdInfo floatAdInfo = getFloatAdInfo();
            if (floatAdInfo != null) {
                List<String> picUrlList = floatAdInfo.getPicUrlList();
                JSONObject redirectObject = new JSONObject(floatAdInfo.getRedirectDto());
                int redirectType = redirectObject.optInt("redirectType");
                String redirectId = redirectObject.optString("redirectId");
                if (picUrlList != null && !picUrlList.isEmpty()) {
                    //在list范围内随机获取一个图片的图标
                    int index = new Random().nextInt(picUrlList.size());
                    mFloatAd.setVisibility(View.VISIBLE);
                    DisplayImageOptions options = new DisplayImageOptions.DisplayOptionsBuilder()
                            .url(picUrlList.get(index)).size(floatAdInfo.getPicWidth(), floatAdInfo.getPicHeight()).build();
                    ImageLoader.getInstance().getLoader().load(mFloatAd, options, getActivity().getApplicationContext());
                    AnalyticsTracker.trackExposure("", redirectType, 0, redirectId, BUSINESS_TYPE, "");
                }
            }
        }
    }

    /**
     * Both slots are read on every call, and the award slot wins only while isFirstInScene is true
     * and that slot exists. The choice is stored in floatAdFromAward as a side effect. The result
     * is null when the home page slot is absent and the award slot is not used.
     */
    private FloatAdData.FloatAdInfo getFloatAdInfo(){
        FloatAdData.FloatAdInfo awardInfo = SlotConfigStore.getInstance().getFloatAd("newThreeAward");
        FloatAdData.FloatAdInfo floatAdInfo = SlotConfigStore.getInstance().getFloatAd("homePage");
        if (isFirstInScene && awardInfo != null) {
            floatAdFromAward = true;
            return awardInfo;
        }
        floatAdFromAward = false;
        return floatAdInfo;
    }

    /**
     * Runs on the main thread, so it may touch the ad view; only code 2 triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFloatAdLoad(EventMessage message) {
        if (message.getCode() == 2) {
            loadFloatAd();
        }
    }

}
