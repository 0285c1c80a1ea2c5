/*
 * Binds a mixed list of theme videos (item types 1 and 2) and ad rows (type 3). Video rows are
 * VideoItemView instances that get a cover image, a color, like state, a mute icon and a set-show
 * label. One chosen position is handed to a CoverListener the first time it binds. Ad rows pick a
 * random cover and load an ad through AdViewHolderWrapper into a new AdContainer on each bind, and
 * the wrapper is notified again whenever the row reattaches. Ad callbacks feed the analytics
 * reports at the end of the class.
 */
package com.obraren.callshow.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.bdtracker.RandomUtils;
import com.bytedance.bdtracker.SpHelper;
import com.bytedance.bdtracker.ImageLoader;
import com.bytedance.bdtracker.ThemeColors;
import com.bytedance.bdtracker.AdViewHolderWrapper;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.AdListener;
import com.bytedance.bdtracker.AdContainer;
import com.annimon.stream.Optional;
import com.annimon.stream.function.Function;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.test.rommatch.dialog.PermissionTipsDialog;
import com.obraren.callshow.R;
import com.obraren.callshow.base.bean.Advertisement;
import com.obraren.callshow.base.bean.ThemeData;
import com.obraren.callshow.view.VideoItemView;

import java.util.List;

public class ThemeDetailsAdapter extends BaseMultiItemQuickAdapter<ThemeData, BaseViewHolder> {

    /**
     * Position still waiting for its onCover call; set to -1 once that call fires.
     */
    private int coverPosition;
    /**
     * When true, ad rows push their bottom line up by 80dp and video rows switch to the home
     * recommend layout.
     */
    private boolean showBottomLine;

    private LinearLayoutManager layoutManager;

    private Activity activity;

    /**
     * Records whether each adapter position has played. setPlayedStates swaps in the caller's own
     * array, so the caller's later changes show on the next bind.
     */
    private LongSparseArray<Boolean> playedStates = new LongSparseArray<>();

    public ThemeDetailsAdapter(@Nullable List<ThemeData> data, Activity activity, int position) {
        super(data);
        // Types 1 and 2 share one layout and one binding; that layout's root must be a
        // VideoItemView, because bindVideoItem casts itemView to it.
        addItemType(1, R.layout.view_theme_item);
        addItemType(2, R.layout.view_theme_item);
        addItemType(3, R.layout.view_theme_item_advertisement);

        this.coverPosition = position;
        this.activity = activity;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setCoverListener(CoverListener coverListener) {
        this.coverListener = coverListener;
    }

    /**
     * Optional. While it is null, the pending coverPosition is not consumed, so onCover fires on
     * the first bind of that position after a listener is set.
     */
    private CoverListener coverListener;

    @Override
    protected void convert(BaseViewHolder holder, ThemeData data) {
        // Any other view type is left unbound.
        switch (holder.getItemViewType()) {
            case 1:
            case 2:
                bindVideoItem(holder, data);
                break;
            case 3:
                bindAdvertisement(holder, data);
                break;
            default:
                break;
        }
    }

    public void setShowBottomLine(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
    }

    private void bindAdvertisement(BaseViewHolder holder, ThemeData data) {
        if (showBottomLine) {
            View bottomLine = holder.getView(R.id.item_advertisement_bottom_line);
            // Expects the bottom line to sit in a ConstraintLayout; 80dp is converted to pixels
            // for the margin.
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bottomLine.getLayoutParams();
            layoutParams.bottomMargin = (int) SizeUtils.dp2px(80);
            bottomLine.setLayoutParams(layoutParams);
        }

        String[] picUrlList = data.getPicUrlList();
        String coverUrl;
        if (picUrlList == null || picUrlList.length == 0) {
            coverUrl = "";
        } else {
            // Chooses one cover from the list through RandomUtils.nextInt; an empty or null list falls back to
            // an empty URL.
            coverUrl = picUrlList[RandomUtils.nextInt(picUrlList.length)];
        }
        ImageLoader.loadImage(holder.itemView.getContext(), holder.getView(R.id.item_advertisement_image), coverUrl, ThemeColors.getRandomColor());

        // Chained on the returned holder; the tag's visibility follows hasAdLabel.
        holder.addOnClickListener(R.id.item_advertisement_back)
                .setGone(R.id.item_advertisement_tag, data.hasAdLabel());

        bindAdContainer(holder, data);
    }

    private void bindAdContainer(BaseViewHolder helper, ThemeData data) {
        View view = helper.getView(R.id.item_advertisement_container);
        // A layout without the container skips ad loading entirely.
        if (view == null) {
            return;
        }

        ViewGroup container = (ViewGroup) view;
        // A new AdContainer on each bind, so rows that reuse this view share no ad container
        // state.
        AdContainer adContainer = new AdContainer();
        // Clears views left on a recycled container before AdContainer is attached to it.
        container.removeAllViews();
        adContainer.setContainer(container);

        String adId = (String) Optional.ofNullable(data)
                .map((Function<ThemeData, Advertisement>) ThemeData::getAdvertisement)
                .map((Function<Advertisement, String>) Advertisement::getAdId)
                .orElse("");

        // With no ad id the container stays empty, and the title and attach listener are left as
        // they were.
        if (TextUtils.isEmpty(adId)) {
            return;
        }
        // Cleared so a recycled row does not keep the previous ad's title.
        helper.setText(R.id.item_advertisement_title, "");

        // The listener from createAdListener ties this row's data and holder to the load's outcome
        // for reporting.
        AdViewHolderWrapper adViewHolderWrapper = new AdViewHolderWrapper(activity, adId, adContainer, helper, createAdListener(helper, data));
        adViewHolderWrapper.load();

        // replace the listener left on a recycled item view
        Object oldListener = helper.itemView.getTag(R.id.OnAttachStateChangeListener);
        // The tag holds the listener installed by the previous bind; removing it leaves only the
        // current wrapper notified on attach.
        if (oldListener instanceof View.OnAttachStateChangeListener) {
            helper.itemView.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) oldListener);
        }
        View.OnAttachStateChangeListener listener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Calls AdViewHolderWrapper.onVisible each time the row is attached to the window again.
                adViewHolderWrapper.onVisible();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        };
        // Stored under the tag so the next bind of this view can find and remove it.
        helper.itemView.setTag(R.id.OnAttachStateChangeListener, listener);
        helper.itemView.addOnAttachStateChangeListener(listener);
    }

    private void bindVideoItem(BaseViewHolder helper, ThemeData data) {
        VideoItemView themeItemView = (VideoItemView) helper.itemView;
        if (showBottomLine) {
            themeItemView.applyHomeRecommendLayout();
        }
        themeItemView.setVideoAdapter(this);

        // This position is also the key into playedStates, the seed for the fallback cover color
        // and the value compared with coverPosition.
        int position = helper.getAdapterPosition();
        themeItemView.bindTheme(data, position);

        int color = data.getCoverColor();
        // A value of 0 means no color has been chosen yet. The chosen color is stored on the data,
        // so the item keeps it even if its position later changes.
        if (color == 0) {
            color = ThemeColors.getColor(position);
            data.setCoverColor(color);
        }

        String url;
        if (data.isVideo()) {
            url = data.getVideoUrl();
        } else {
            url = data.getVideoUrl();
        }

        ImageLoader.loadImage(
                helper.itemView.getContext(),
                helper.getView(R.id.view_video_item_cover),
                url,
                color
        );

        // The mute icon follows VideoItemView's static mute state, which every row shares.
        helper.setImageResource(R.id.view_video_item_voice_switch, VideoItemView.isMute() ? R.mipmap.ic_view_video_item_voice_close : R.mipmap.ic_view_video_item_voice_open)
                .setText(R.id.view_video_item_author, data.getDisplayTitle())
                .setText(R.id.view_video_item_origin, "来自 " + data.getAuthor())
                .addOnClickListener(R.id.view_video_item_back)
                .addOnClickListener(R.id.view_video_item_voice_switch)
                .addOnClickListener(R.id.view_video_item_set_show)
                .addOnClickListener(R.id.view_video_item_like)
        ;

        int likeRes = data.isLike() ? R.mipmap.ic_video_like_sel : R.mipmap.ic_video_like_nor;
        TextView likeView = helper.getView(R.id.view_video_item_like);
        likeView.setText(data.getLikeCountText());
        // The like icon is set as the top drawable, so it sits above the count text.
        likeView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, likeRes, 0, 0);

        // Every bind starts the row outside the preview state.
        themeItemView.setPreviewState(false);

        // A position missing from the array reads as false, meaning not played.
        Boolean playedState = playedStates.get(position, false);
        // The no-sound text is used if this position has played, or if "isFirstSetShow" is still
        // true and SpHelper.getSetShowCount() is below PermissionTipsDialog.DEFAULT_TYPE.
        boolean withOutSoundPlay = playedState || SpHelper.getBoolean("isFirstSetShow", true) && SpHelper.getSetShowCount() < PermissionTipsDialog.DEFAULT_TYPE;
        themeItemView.updateSetShowText(withOutSoundPlay);

        // Fires at most once, because coverPosition is reset to -1 and later rebinds of that
        // position do not call onCover again.
        if (coverPosition == position && coverListener != null) {
            coverListener.onCover(themeItemView, position);
            coverPosition = -1;
        }
    }

    /**
     * Clears the flags only when no VideoItemView is previewing. It does not notify the adapter,
     * so rows reflect the change on their next bind.
     */
    public void resetPlayingState() {
        if (!VideoItemView.isPreviewing()) {
            for (ThemeData themeData : getData()) {
                themeData.setShowSetShowBtn(false);
            }
        }
    }

    public void setPlayedStates(LongSparseArray<Boolean> playedStates) {
        this.playedStates = playedStates;
    }

    private AdListener createAdListener(BaseViewHolder helper, ThemeData data) {
        // Each callback runs the base AdListener method first and then reports. A load success or
        // failure becomes an ad show result, onAdShowed becomes an exposure and onAdClicked
        // becomes a click.
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                reportAdShow(data, true);
            }

            @Override
            public void onAdShowed() {
                super.onAdShowed();
                reportAdExposure(helper, data);
            }

            @Override
            public void onAdFailed(String error) {
                super.onAdFailed(error);
                reportAdShow(data, false);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                reportAdClick(helper, data);
            }
        };
    }

    private void reportAdShow(ThemeData data, boolean isSuccess) {
        // Sends nothing when the data is null or carries no Advertisement.
        if (data == null) {
            return;
        }

        Optional.ofNullable(data)
                .map((Function<ThemeData, Advertisement>) ThemeData::getAdvertisement)
                .ifPresent(advertisement -> sendAdShow(data, isSuccess, advertisement));
    }

    private static void sendAdShow(ThemeData data, boolean isSuccess, Advertisement advertisement) {
        // isSuccess is sent as 1 or 0.
        AnalyticsTracker.trackSceneAdResult(
                3,
                data.getDisplayTitle(),
                null,
                advertisement.getAdId(),
                isSuccess ? 1 : 0
        );
    }

    private void reportAdExposure(BaseViewHolder helper, ThemeData data) {
        if (data == null) {
            return;
        }
        Optional.ofNullable(data)
                .map((Function<ThemeData, Advertisement>) ThemeData::getAdvertisement)
                .ifPresent(advertisement -> sendAdExposure(data, helper, advertisement));
    }

    private static void sendAdExposure(ThemeData data, BaseViewHolder helper, Advertisement advertisement) {
        // The position is read when the ad reports it was shown, not when the row was bound. It
        // therefore reflects the holder's current row and can be RecyclerView.NO_POSITION if the
        // holder is no longer bound.
        AnalyticsTracker.trackExposure(
                data.getDisplayTitle(),
                5,
                helper.getAdapterPosition(),
                advertisement.getAdId(),
                3,
                ""
        );
    }

    private void reportAdClick(BaseViewHolder helper, ThemeData data) {
        if (data == null) {
            return;
        }
        Optional.ofNullable(data)
                .map((Function<ThemeData, Advertisement>) ThemeData::getAdvertisement)
                .ifPresent(advertisement -> sendAdClick(data, helper, advertisement));
    }

    private static void sendAdClick(ThemeData data, BaseViewHolder helper, Advertisement advertisement) {
        // Same arguments as the exposure report, with the position read at click time.
        AnalyticsTracker.trackExposureClick(
                data.getDisplayTitle(),
                5,
                helper.getAdapterPosition(),
                advertisement.getAdId(),
                3,
                ""
        );
    }

    public interface CoverListener {
        /**
         * Receives the row view and its adapter position once, when the position given to the
         * constructor is first bound.
         */
        void onCover(VideoItemView itemView, int position);
    }

}
