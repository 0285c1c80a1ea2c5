/*
 * Binds theme rows in a RecyclerView and keeps the list aligned with the current theme.
 * bindThemeItem fills in the title, like state, current tag and a cover color. It then loads the
 * cover image, or, for advertisement-flow rows, hands the row's ad container to an
 * AdAttachStateListener kept in the container's tag. That listener builds and loads an
 * AdController whenever the container attaches to a window, and clears it on detach.
 * refreshThemeList rebuilds the list around the current theme or scrolls to a position counted
 * over non-ad entries.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.annimon.stream.Optional;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.obraren.callshow.R;
import com.obraren.callshow.base.bean.Advertisement;
import com.obraren.callshow.base.bean.ThemeData;

import java.util.List;
import java.util.Objects;

public class ThemeListHelper {

    /**
     * Views are recycled, so each bind first empties the ad container, and a normal row releases
     * any listener that an earlier ad row left in the tag. A holder without a position is treated
     * as row 0. With a null activity, ad rows keep only the color placeholder.
     */
    public static void bindThemeItem(BaseViewHolder helper, ThemeData theme, boolean showCurrentSetting, @Nullable Activity activity) {
        int position = helper.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = 0;
        }
        helper.setText(R.id.theme_list_item_title, theme.getDisplayTitle());
        TextView like = helper.getView(R.id.theme_list_item_like);
        like.setText(theme.getLikeCountText());
        like.setCompoundDrawablesRelativeWithIntrinsicBounds(theme.isLike() ? R.mipmap.ic_theme_list_like : R.mipmap.ic_theme_list_unlike, 0, 0, 0);
        helper.addOnClickListener(R.id.theme_list_item_like);
        // The flag passed to setGone means visible here. The tag shows only on row 0, when
        // showCurrentSetting is set and this theme equals the current one; every other row hides
        // it.
        if (showCurrentSetting && position == 0) {
            helper.setGone(R.id.theme_list_item_current_tag, Objects.equals(ThemeManager.getCurrentTheme(), theme));
        } else {
            helper.setGone(R.id.theme_list_item_current_tag, false);
        }
        int color = theme.getCoverColor();
        // A value of 0 means no color is stored, so one is picked by position. Normal rows store
        // it back so that later binds keep the same color.
        if (color == 0) {
            color = ThemeColors.getColor(position);
        }
        ColorDrawable colorDrawable = new ColorDrawable(color);

        FrameLayout adContainer = helper.getView(R.id.theme_list_item_ad_container);
        if (null != adContainer && adContainer.getChildCount() > 0) {
            adContainer.removeAllViews();
        }
        if (!theme.isAdvertisementFlow()) {
            // Release destroys that listener's controller and marks it detached, so a later attach
            // does not load an ad into this normal row.
            if (null != adContainer && null != adContainer.getTag()) {
                AdAttachStateListener adListener = (AdAttachStateListener) adContainer.getTag();
                adListener.release();
            }
            theme.setCoverColor(color);

            DisplayImageOptions options = new DisplayImageOptions.DisplayOptionsBuilder()
                    .placeholder(colorDrawable)
                    .error(colorDrawable)
                    .url(theme.getImageUrl())
                    .build();
            ImageView itemImage = helper.getView(R.id.theme_list_item_image);
            ImageLoader.getInstance().getLoader().load(itemImage, options, itemImage.getContext());
            return;
        }
        helper.setImageDrawable(R.id.theme_list_item_image, colorDrawable);
        // The ad code is the advertisement's id, or null when the theme has no advertisement.
        String adCode = Optional.ofNullable(theme.getAdvertisement()).map(Advertisement::getAdId).orElse(null);
        if (null == activity) {
            return;
        }
        // Without an ad code the row shows an image from imageUrl, or else from the first
        // picUrlList entry; nothing loads when both are missing.
        if (TextUtils.isEmpty(adCode)) {
            String imageUrl = theme.getImageUrl();
            if (TextUtils.isEmpty(imageUrl) && theme.getPicUrlList() != null && theme.getPicUrlList().length > 0) {
                imageUrl = theme.getPicUrlList()[0];
            }
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageView itemImage = helper.getView(R.id.theme_list_item_image);
                ImageLoader.getInstance().getLoader().load(itemImage, imageUrl, activity);
            }
            return;
        }
        AdAttachStateListener adListener;

        // Each container gets one listener, created on first use. Later binds reuse it, and bind()
        // clears its detached flag so the next attach loads an ad.
        if (null != adContainer && null == adContainer.getTag()) {
            adListener = new AdAttachStateListener(activity);
            adContainer.addOnAttachStateChangeListener(adListener);
            adContainer.setTag(adListener);
        } else {
            adListener = (AdAttachStateListener) adContainer.getTag();
        }
        adListener.bind(helper, adContainer, theme, adCode);
    }

    private static void reportFeedAdShow(String adId, boolean success) {
        AnalyticsTracker.trackSceneAdResult(9, "\u7011\u5e03\u6d41\u5e7f\u544a", "", adId, success ? 1 : 0);
    }

    public static void refreshThemeList(SmartRefreshLayout refreshLayout, List<ThemeData> themeList, ThemeDataLoader loader, BaseQuickAdapter multipleAdapter, RecyclerView themesRecycler, int position, boolean withCurrent) {
        if(null == loader){
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.setEnableLoadMore(loader.isInitialized());
        }

        ThemeData current = ThemeManager.getCurrentTheme();
        // 如果列表为空，或者第一项不是当前主题，刷新列表
        if (withCurrent && (themeList.isEmpty() || current != null && !Objects.equals(themeList.get(0), current))) {
            // The caller's list is cleared and refilled in place, so the adapter sees the new
            // items after notifyDataSetChanged.
            loader.markCurrentThemeFirst();
            List<ThemeData> list = loader.getFilteredThemes(true);
            themeList.clear();
            themeList.addAll(list);
            multipleAdapter.notifyDataSetChanged();
            themesRecycler.smoothScrollToPosition(0);
            return;
        }

        // The position counts only non-ad themes, so it is mapped to an adapter index before
        // scrolling.
        if (position != RecyclerView.NO_POSITION && position < themeList.size()) {
            int scrollTo = computeScrollPosition(themeList, position);
            themesRecycler.smoothScrollToPosition(scrollTo);
        }
        if (!themeList.isEmpty() && Objects.equals(themeList.get(0), current)) {
            multipleAdapter.notifyItemChanged(0);
        }
    }

    /**
     * Walks the list, counting non-ad themes in currentIndex and all items in scrollToPosition,
     * and stops where the non-ad count reaches position. Example: for [theme, ad, theme, theme]
     * and position 1, currentIndex goes 0, 0, 1 and scrollToPosition goes 0, 1, 2, so the result
     * is 2. If position is never reached, the loop ends at the last index; an empty list yields
     * -1, which is clamped to 0.
     */
    private static int computeScrollPosition(List<ThemeData> themeList, int position) {
        int currentIndex = -1;
        int scrollToPosition = -1;
        for (ThemeData theme : themeList) {
            if (!theme.isAdvertisement()) {
                currentIndex++;
            }
            scrollToPosition++;
            if (currentIndex == position) {
                break;
            }
        }
        scrollToPosition = Math.max(0, scrollToPosition);
        return scrollToPosition;
    }

    private static final String TAG = "cvi";

    /**
     * Ties one row's ad to window attachment. Attach builds and loads a fresh AdController and
     * gives it to the theme; detach empties the container and releases the theme's worker.
     * isDetach is set by release and cleared by bind, and while it is set an attach loads nothing.
     */
    public static class AdAttachStateListener implements View.OnAttachStateChangeListener {

        private BaseViewHolder viewHolder;
        private ThemeData theme;
        private String adId;
        private AdController[] workers = new AdController[1];
        private Activity activity;
        private FrameLayout container;
        private boolean isDetach;

        public AdAttachStateListener(Activity activity) {
            this.activity = activity;
        }

        public void bind(BaseViewHolder helper, FrameLayout adContainer, ThemeData theme, String adId) {
            this.viewHolder = helper;
            this.container = adContainer;
            this.theme = theme;
            this.adId = adId;
            isDetach = false;
        }

        public void release() {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            isDetach = true;
            if (null != workers[0]) {
                workers[0].destroy();
            }
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            Log.i("OnAttachState", "onViewAttachedToWindow");
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            if (isDetach) {
                return;
            }
            AdContainer adContainer = new AdContainer();
            adContainer.setContainer(container);
            workers[0] = new AdController(activity, adId, adContainer, new AdListener() {
                @Override
                public void onAdLoaded() {
                    DebugLog.logError(TAG, "onAdLoaded");
                    workers[0].show();
                    // A row with no title takes the native ad's title, or a fixed label when that
                    // title is empty too.
                    if (TextUtils.isEmpty(theme.getDisplayTitle())) {
                        AdData adData = workers[0].getNativeAdData();
                        if (null != adData) {
                            String text = adData.getTitle();
                            if (TextUtils.isEmpty(text)) {
                                text = "领红包";
                            }
                            viewHolder.setText(R.id.theme_list_item_title, text);
                        }
                    }
                    AnalyticsTracker.trackExposure("", 5, viewHolder.getAdapterPosition(), adId, 10, "");
                    reportFeedAdShow(adId, true);
                }

                @Override
                public void onAdFailed(String msg) {
                    reportFeedAdShow(adId, false);
                    DebugLog.logError(TAG, "onAdFailed");
                }

                @Override
                public void onAdClicked() {
                    AnalyticsTracker.trackExposureClick("", 5, viewHolder.getAdapterPosition(), adId, 10, "");
                }

                @Override
                public void onAdShowed() {
                    DebugLog.logError(TAG, "onAdShowed");
                }

                @Override
                public void onAdShowFailed() {
                    DebugLog.logError(TAG, "onAdShowFailed");
                }
            });
            workers[0].load();
            theme.setAdWorker(workers[0]);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            Log.i("OnAttachState", "onViewDetachedFromWindow");
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            theme.releaseAdWorker();
        }

    }


}
