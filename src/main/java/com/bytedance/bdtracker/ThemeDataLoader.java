/*
 * Pages theme lists from the server for one page code and hands each response to the registered
 * callbacks. getLoader caches one instance per page code, except for the liked and current-setting
 * pages, which get a new instance, freshly filled from ThemeManager, on every call. A refresh
 * resets to page 1. With no category set, it first requests the category list and takes the first
 * entry's id before requesting themes. Later pages come from loadNextPage or prefetchIfNeeded,
 * gated by hasMore from each response and by the loading flag, which fetchThemeList sets and which
 * clears 100 ms after a theme response is handled.
 */
package com.bytedance.bdtracker;

import android.text.TextUtils;
import android.util.Log;

import com.annimon.stream.Optional;
import com.annimon.stream.function.Consumer;
import com.obraren.callshow.base.CallShowApplication;
import com.obraren.callshow.base.bean.ThemeData;
import com.obraren.callshow.bean.ThemeClassificationData;
import com.obraren.callshow.bean.ThemeClassificationListData;
import com.obraren.callshow.bean.ThemeListData;
import com.obraren.callshow.util.DateTimeUtils;
import com.obraren.callshow.util.RequestUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ThemeDataLoader {

    /**
     * Page codes that getLoader never caches.
     */
    private static final Set<String> specialCategories = new HashSet<>(Arrays.asList(
            "mine_like",
            "mine_CurrentSettingTheme"));

    /**
     * Keyed by page code; an entry stays until removeLoader is called.
     */
    private static Map<String, ThemeDataLoader> loaderCache = new HashMap<>();

    /**
     * 当前加载完成获取的页数
     */
    private int pageNumber = 1;

    /**
     * Category sent by fetchThemeList. When empty, fetchThemes first loads categories and sets it
     * to the first category's id, or "" if the list is empty.
     */
    private String categoryId;
    /**
     * 数据源
     */
    private List<ThemeData> themes = new LinkedList<>();
    /**
     * Copied from the last theme response's hasNext. It starts false, refreshFromStart sets it
     * true before fetching, and loadNextPage does nothing while it is false.
     */
    private boolean hasMore;
    /**
     * When true, each handled response moves the current theme to the front of the list.
     */
    private boolean autoRefresh;
    /**
     * Set when a theme request starts and cleared 100 ms after its response is handled;
     * refreshFromStart and loadNextPage return early while it is set.
     */
    private boolean loading = false;
    private Map<String, Consumer<Optional<ThemeListData>>> callbacks = new HashMap<>();
    /**
     * First-page response kept so refreshFromStart(true) can replay it without a request.
     */
    private Optional<ThemeListData> lastResult;
    /**
     * Selects category type 3 instead of 0 in the category request.
     */
    private boolean isRecommend;
    /**
     * Together with isCurrentSetting and isMineTheme, marks a locally sourced list that
     * prefetchIfNeeded never pages further.
     */
    private boolean isLike;
    private boolean isCurrentSetting;
    private boolean isPushClick;
    private boolean isMineTheme;


    /**
     * 私有化构造方法，防止外部直接构建
     */
    private ThemeDataLoader(String pageCode) {
        // Each page code sets its flags and initial themes. The liked and all-theme pages take
        // ThemeManager's lists. The current-setting page and unknown codes start with just the
        // current theme, which may be null; the display filters skip nulls. recommend_show and
        // push_click start empty.
        switch (pageCode) {
            case "recommend_show":
                isRecommend = true;
                isLike = false;
                isCurrentSetting = false;
                isMineTheme = false;
                isPushClick = false;
                break;
            case "mine_like":
                isRecommend = false;
                isLike = true;
                isCurrentSetting = false;
                isMineTheme = false;
                isPushClick = false;
                themes = ThemeManager.getLikedThemes();
                break;
            case "mine_CurrentSettingTheme":
                isRecommend = false;
                isLike = false;
                isCurrentSetting = true;
                isMineTheme = false;
                isPushClick = false;
                themes.add(ThemeManager.getCurrentTheme());
                break;
            case "mine_theme":
                isRecommend = false;
                isLike = false;
                isCurrentSetting = false;
                isMineTheme = true;
                isPushClick = false;
                themes = ThemeManager.getAllThemes();
                break;
            case "push_click":
                isRecommend = false;
                isLike = false;
                isCurrentSetting = false;
                isMineTheme = false;
                isPushClick = true;
                break;
            default:
                isRecommend = false;
                isLike = false;
                isCurrentSetting = false;
                isPushClick = false;
                themes.add(ThemeManager.getCurrentTheme());
                break;
        }
    }

    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * 使用key-value对确保不会重复调用
     */
    public void addCallback(String key, Consumer<Optional<ThemeListData>> callback) {
        this.callbacks.put(key, callback);
    }

    public void removeCallback(String key) {
        this.callbacks.remove(key);
    }

    public int getPage() {
        return pageNumber;
    }

    /**
     * Returns a new list without null entries and type-6 themes; the loader's own list is
     * untouched.
     */
    public List<ThemeData> getDisplayThemes() {
        List<ThemeData> displayThemes = new LinkedList<>();

        for (ThemeData theme : this.themes) {
            if (theme == null || theme.getType() == 6) {
                continue;
            }
            displayThemes.add(theme);
        }

        return displayThemes;

    }


    /**
     * With filterType3, drops nulls and type-3 themes; otherwise returns a plain copy, nulls
     * included.
     */
    public List<ThemeData> getFilteredThemes(boolean filterType3) {
        if (filterType3) {
            List<ThemeData> filterThemes = new LinkedList<>();

            for (ThemeData theme : this.themes) {
                if (theme == null || theme.getType() == 3) {
                    continue;
                }
                filterThemes.add(theme);
            }
            return filterThemes;
        } else {
            return new LinkedList<>(themes);
        }

    }

    private void dispatchResult(Optional<ThemeListData> result) {
        // A null result is dropped, but an empty Optional is still delivered; that is how
        // callbacks see a failed category request.
        if (result == null) {
            return;
        }

        for (Consumer<Optional<ThemeListData>> callback : callbacks.values()) {
            callback.accept(result);
        }
    }

    public static ThemeDataLoader getLoader(String pageCode) {
        // Special codes bypass the cache and are never stored, so removeLoader has no effect on
        // them.
        if (specialCategories.contains(pageCode)) {
            return new ThemeDataLoader(pageCode);
        }
        ThemeDataLoader loader = loaderCache.get(pageCode);
        if (loader == null) {
            loader = new ThemeDataLoader(pageCode);
            loaderCache.put(pageCode, loader);
        }
        return loader;
    }

    public static void removeLoader(String pageCode) {
        loaderCache.remove(pageCode);
    }

    public void refresh() {
        refreshFromStart(false);
    }

    /**
     * 数据清空 重新加载
     *
     * @param refreshAfter 为 true 且已有上次的请求结果时，直接使用上次的结果
     */
    public void refreshFromStart(boolean refreshAfter) {
        if (this.loading) {
            return;
        }

        this.pageNumber = 1;
        // Setting hasMore true before fetching reopens paging even if the previous list had ended;
        // the new response then overwrites it.
        this.hasMore = true;

        fetchThemes(refreshAfter);

    }

    public void loadNextPage() {
        Log.i("ThemeDataLoader:c", loading + "");
        if (!hasMore || loading) {
            return;
        }

        // The page number is advanced before the request, and fillThemeParams reads it when it
        // builds the request parameters.
        this.pageNumber++;
        fetchThemes(false);
    }

    public boolean isInitialized() {
        // Returns hasMore rather than a separate flag: false before the first refresh and after
        // the last page.
        return hasMore;
    }

    public void prefetchIfNeeded(int nextRequestIndex) {
        if (isLike || isCurrentSetting || isMineTheme) {
            return;
        }

        int total = themes.size();
        int prefetchCount = 10;

        // Requests the next page once the index comes within 10 items of the end. E.g. with 40
        // themes, index 30 or higher calls loadNextPage, which still returns early while loading
        // or when no more pages remain.
        if (nextRequestIndex >= total - prefetchCount) {
            Log.i("ThemeDataLoader:d", total + "n:" + nextRequestIndex);
            loadNextPage();
        }

    }


    private void fetchThemes(boolean refreshAfter) {

        // Replaying the cached first page calls handleThemeResponse synchronously without setting
        // loading, yet that call still schedules resetLoading.
        if (refreshAfter && lastResult != null && !lastResult.isEmpty()) {
            handleThemeResponse(lastResult);
        } else if (TextUtils.isEmpty(categoryId)) {
            fetchCategories(true);
        } else {
            fetchThemeList();
        }
    }

    /**
     * 请求主题 分类列表数据
     *
     * @param refreshAfter 请求成功后 是否刷新主题主体
     */
    private void fetchCategories(boolean refreshAfter) {

        RequestUtil.postRequest("/callshow-account/api/app/material/materialclassifylist", ThemeClassificationListData.class,
                data -> fillCategoryParams(data),
                resultCate -> handleCategoryResponse(refreshAfter, resultCate));
    }

    /**
     * 配置主题 分类的请求参数
     */
    private void fillCategoryParams(Map data) {
        // Type 3 for the recommend page, 0 for every other page.
        data.put("type", isRecommend ? "3" : "0");
    }

    /**
     * 处理主题 分类的请求结果
     */
    private void handleCategoryResponse(boolean refreshAfter, Optional<ThemeClassificationListData> result) {
        // An empty result is forwarded as empty. A present result with missing data or list stops
        // silently, leaving categoryId unchanged and issuing no theme request.
        if (result.isEmpty()) {
            //请求出错没有必要继续去请求主题了
            dispatchResult(Optional.empty());
            return;
        }

        result.map(ThemeClassificationListData::getData)
                .map(ThemeClassificationListData.Data::getList)
                .ifPresent(themes -> handleCategoryList(refreshAfter, themes));
    }

    private void handleCategoryList(boolean refreshAfter, List list) {
        // An empty list stores "", so the next fetchThemes requests categories again.
        this.categoryId = list.isEmpty() ? "" : ((ThemeClassificationData) list.get(0)).getId();

        if (refreshAfter) {
            fetchThemeList();
        }
    }

    /**
     * 请求主题 主体数据
     */
    private void fetchThemeList() {
        // Set before the request is posted; the only code that clears it is the delayed
        // resetLoading scheduled by handleThemeResponse.
        this.loading = true;

        final Class<ThemeListData> classOfT = ThemeListData.class;
        // True when the stored first-open time falls on today.
        final boolean firstDayUser = DateTimeUtils.isToday(SpHelper.getLong("firstOpenAppTime"));
        final boolean firstStartApp = CallShowApplication.getInstance().isFirstOpen();

        RequestUtil.postRequest("/callshow-account/api/app/material/materialclassifyInfo", classOfT, data-> {
            fillThemeParams(firstDayUser, firstStartApp, data);
        }, result -> handleThemeResponse(result));
    }

    /**
     * 配置主题 主体的请求参数
     *
     * @param firstDayUser  是否是今天第一次打开
     * @param firstStartApp 是否用户启动App
     * @param data          请求参数map
     */
    private void fillThemeParams(boolean firstDayUser, boolean firstStartApp, Map data) {

        data.put("classifyId", categoryId);
        data.put("firstDayUser", firstDayUser);
        data.put("firstStartApp", firstStartApp);
        data.put("page", this.pageNumber);
        // Page size is fixed at 20, and the page value is read from pageNumber when these
        // parameters are built.
        data.put("size", 20);
    }


    /**
     * 处理主题数据
     */
    private void handleThemeResponse(Optional<ThemeListData> result) {
        // The first page is cached for replay by refreshFromStart(true).
        if (this.pageNumber == 1) {
            this.lastResult = result;
        }

        // Page 1 replaces the list; later pages append to it.
        if (this.pageNumber == 1) {
            themes.clear();
        }

        //根据请求结果中的数据，刷新页面
        this.hasMore = (boolean) result.map(ThemeListData::getData)
                .mapToBoolean(ThemeListData.Data::isHasNext)
                .orElse(false);
        List resultData = (List) result.map(ThemeListData::getData)
                .map(ThemeListData.Data::getList)
                .orElse(Collections.<ThemeData>emptyList());

        List<ThemeData> likedThemes = ThemeManager.getLikedThemes();
        // Liked flags come from set membership, so matching depends on ThemeData's equals and
        // hashCode; a flag is only ever set to true here, never cleared.
        Set<ThemeData> likeSet = new HashSet<>(likedThemes);
        for (ThemeData theme : (List<ThemeData>) resultData) {
            if (likeSet.contains(theme)) {
                theme.setLike(true);
            }
        }

        // 成功拉取到数据时，将其放入
        themes.addAll(resultData);

        if (this.autoRefresh) {
            markCurrentThemeFirst();
        }

        // Callbacks run after the list is updated, so they already see the new themes through
        // getDisplayThemes.
        dispatchResult(result);

        // loading stays set for 100 ms after delivery, so loadNextPage and refreshFromStart calls
        // in that window return without requesting.
        AppExecutors.postDelayed(() -> {
            this.resetLoading();
        }, 100L);
    }

    private void resetLoading() {
        this.loading = false;
        Log.i("ThemeDataLoader:s", loading + "");
    }

    /**
     * 将当前主题始至在最前
     */
    public void markCurrentThemeFirst() {

        // First clears the current flag on every theme not equal to the current one. The current
        // theme is then removed by equals and re-inserted at index 0 with its flag set; a current
        // theme missing from the list is still inserted at the front.
        ThemeData currentTheme = ThemeManager.getCurrentTheme();
        for (ThemeData theme : themes) {
            if (!Objects.equals(currentTheme, theme)) {
                theme.setCurrentTheme(false);
            }
        }

        // When the current theme is already first, its flag is left as it was.
        if (currentTheme == null || themes.isEmpty()
                || Objects.equals(currentTheme, themes.get(0))) {
            return;
        }

        themes.remove(currentTheme);
        currentTheme.setCurrentTheme(true);
        themes.add(0, currentTheme);
    }

    public boolean isCurrentThemeNotFirst() {

        // False for an empty list or no current theme; otherwise true only when index 0 is not
        // equal to the current theme.
        if (themes == null || themes.isEmpty()) {
            return false;
        }

        ThemeData theme = ThemeManager.getCurrentTheme();
        if (theme == null) {
            return false;
        }

        return !Objects.equals(theme, themes.get(0));
    }
}
