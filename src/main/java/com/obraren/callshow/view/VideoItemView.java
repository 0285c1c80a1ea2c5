/*
 * Renders one theme-detail list item and switches it between a browsing layout and a call-screen
 * preview. The preview and mute flags are static, so every item shares them. A tap on the video or
 * the preview button flips previewing, rebinds every other adapter item through refreshItems,
 * relays out this item through setPreviewState, and posts EventBus messages. bindTheme must run
 * before setPreviewState or a ring-button click, since both read themeData, and initView fills the
 * view fields that the other methods use. In preview an answer icon bounces until preview ends or
 * the view detaches, and the set-show label can be hidden and faded back in after a delay.
 */
package com.obraren.callshow.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;

import com.bytedance.bdtracker.DensityUtil;
import com.bytedance.bdtracker.AppExecutors;
import com.bytedance.bdtracker.JumpUtils;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.BusMessage;
import com.bytedance.bdtracker.ActionReporter;
import com.bytedance.bdtracker.EventMessage;
import org.greenrobot.eventbus.EventBus;
import com.obraren.callshow.R;
import com.obraren.callshow.adapter.ThemeDetailsAdapter;
import com.obraren.callshow.base.base.BaseConstraintLayout;
import com.obraren.callshow.base.bean.ThemeData;

public class VideoItemView extends BaseConstraintLayout {
    /**
     * Sender id attached to the BusMessage posts in onClick; it comes from the simple class name,
     * so every instance uses the same value.
     */
    public static final int classHash = VideoItemView.class.getSimpleName().hashCode();
    private ImageView voiceSwitch;
    private ImageView coverView;
    private Group callGroup;
    private Group authorGroup;

    private TextView setShowText;
    private TextView callButton;
    private ThemeData themeData;
    private ImageView answerView;
    private ThemeDetailsAdapter adapter;
    private int position;
    private TranslateAnimation answerAnimation;
    /**
     * Shared by all items, so one item entering preview puts the whole list in preview; this is
     * why onClick refreshes the other items as well.
     */
    public static boolean previewing = false;
    private VideoPlayerView playerView;

    public static boolean isPreviewing() {
        return previewing;
    }

    /**
     * Instance form of isPreviewing; it reads the same static flag.
     */
    public boolean isPreviewActive() {
        return previewing;
    }

    public static void setIsMute(boolean isMute) {
        VideoItemView.mute = isMute;
    }

    public void setVideoAdapter(ThemeDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Shared by all items and read by VideoPlayerView whenever it loads or resumes a video.
     */
    public static boolean mute = false;

    public static boolean isMute() {
        return mute;
    }

    /**
     * Only flips the shared flag; updateVoiceIcon and VideoPlayerView.setIsMute must be called to
     * apply it to the icon and the volume.
     */
    public void toggleMute() {
        mute = !mute;
    }

    public VideoItemView(Context context) {
        super(context);
    }

    public VideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateVoiceIcon() {
        voiceSwitch.setImageResource(mute ? R.mipmap.ic_view_video_item_voice_close : R.mipmap.ic_view_video_item_voice_open);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_theme_detail;
    }

    /**
     * Runs fadeInSetShow 3000 ms after scheduleFadeIn; cancelFadeIn removes it if preview ends
     * first.
     */
    private Runnable fadeInTask = this::fadeInSetShow;

    @Override
    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.view_video_item_video_parent:
            case R.id.view_video_item_preview: {
                // Leaving preview: the flag is cleared first so that refreshItems and
                // setPreviewState lay items out in browsing mode. Passing true lets
                // setPreviewState cancel a pending fade-in and show the set-show label again for a
                // theme whose label has not yet been revealed.
                if (previewing) {
                    previewing = false;
                    adapter.resetPlayingState();
                    refreshItems();
                    setPreviewState(true);
                    EventBus.getDefault().post(new BusMessage(classHash, true));
                    // The boolean in BusMessage is true when preview ends and false when it
                    // starts, and the EventMessage code differs between the two branches.
                    EventBus.getDefault().post(new EventMessage(19));
                    setShowRecommendTab(true);
                } else {
                    // Entering preview: the pause overlay is hidden and the player lock lifted
                    // only when both a player and a theme are set. Lifting the lock also resumes
                    // playback.
                    if (playerView != null && themeData != null) {
                        pauseView.setVisibility(GONE);
                        playerView.setPlaybackAllowed(true);
                    }
                    previewing = true;
                    adapter.resetPlayingState();
                    refreshItems();
                    // Passing false means setPreviewState leaves the set-show label's visibility
                    // alone on entry.
                    setPreviewState(false);

                    // pageName becomes the home recommend page after applyHomeRecommendLayout, so
                    // the same click is attributed to that page there.
                    AnalyticsTracker.trackAppClick(pageName, "点击预览按钮", "");
                    EventBus.getDefault().post(new BusMessage(classHash, false));
                    EventBus.getDefault().post(new EventMessage(18));
                    setShowRecommendTab(false);
                }
                break;
            }
            case R.id.view_video_item_cailing: {
                if (getContext() == null) {
                    return;
                }
                if (themeData == null) {
                    return;
                }
                // Nothing happens for a theme without a ring URL; bindTheme and setPreviewState
                // already hide this button in that case.
                if (!TextUtils.isEmpty(themeData.getRingUrl())) {
                    JumpUtils.openWebPage(getContext(), themeData.getRingUrl());
                    AnalyticsTracker.trackAppClick("视频详情页", "设铃声", "");
                }
                break;
            }
        }
    }

    /**
     * Set only by applyHomeRecommendLayout; until then setShowRecommendTab reports nothing.
     */
    private boolean recommendTabShown;

    private void setShowRecommendTab(boolean show) {
        if (!recommendTabShown) {
            return;
        }
        // Show and hide are reported with different codes.
        ActionReporter.report(show ? 10 : 11);
    }

    public void setPlayerView(VideoPlayerView playerView) {
        // pauseView is found in initView, so this must not be called before initView has run.
        pauseView.setVisibility(GONE);
        this.playerView = playerView;
    }

    // Refreshes every item except the one at the current position
    public void refreshItems() {
        // The current item is left out because setPreviewState relays it out directly. For
        // example, with 10 items and position 3 the ranges (0, 3) and (4, 6) are notified. At
        // position 0 the first range is skipped, and at position 9 the second range is skipped,
        // because its count is 0.
        if (adapter != null) {
            int itemCount = adapter.getItemCount();
            int prevCount = position;
            if (prevCount > 0) {
                adapter.notifyItemRangeChanged(0, prevCount);
            }

            int nextStart = position + 1;
            int nextCount = itemCount - nextStart;
            if (nextCount > 0) {
                adapter.notifyItemRangeChanged(nextStart, nextCount);
            }
        }
    }

    public void setPreviewState(boolean animate) {
        // Acts only on a change: the call group's visibility records which layout is applied, so a
        // repeated call in the same mode skips the relayout and the animation restart. themeData
        // must already be bound.
        if (callGroup.getVisibility() != (previewing ? View.VISIBLE : View.GONE)) {
            callGroup.setVisibility(previewing ? View.VISIBLE : View.GONE);
            authorGroup.setVisibility(previewing ? View.GONE : View.VISIBLE);
            callButton.setVisibility(previewing || TextUtils.isEmpty(themeData.getRingUrl()) ? View.GONE : View.VISIBLE);

            ConstraintSet constraintSet = new ConstraintSet();
            // The constraints are cloned from the current layout, so only the set-show label's
            // left anchor changes. In preview the label is pinned to the parent's left edge;
            // otherwise its left constraint is removed.
            constraintSet.clone(this);
            if (previewing) {
                constraintSet.connect(setShowText.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
            } else {
                constraintSet.clear(setShowText.getId(), ConstraintSet.LEFT);
            }
            constraintSet.applyTo(this);
            if (previewing) {
                startAnswerAnimation();
            } else {
                stopAnswerAnimation();
            }
        }

        // Only a theme whose label has not yet faded in gets the delayed reveal. Once
        // fadeInSetShow finishes, the theme's flag stays set and this step is skipped.
        if (!themeData.isShowSetShowBtn() && animate) {
            updateSetShowVisibility();
        }
    }

    /**
     * isAnimate is ignored; the text depends only on whether the bound theme is the current one.
     */
    public void updateSetShowText(boolean isAnimate) {
        boolean current = themeData.isCurrentTheme();
        setShowText.setText(current ? "当前主题" : "设为来电秀");
    }

    private View pauseView;

    private void updateSetShowVisibility() {
        if (previewing) {
            setShowText.setVisibility(GONE);
            scheduleFadeIn();
        } else {
            cancelFadeIn();
        }
    }

    /**
     * Stores the data and sets the two buttons but leaves the preview layout to setPreviewState.
     * In preview, the set-show label is shown only for a theme that has already finished its
     * fade-in.
     */
    public void bindTheme(ThemeData themeData, int position) {
        this.position = position;
        this.themeData = themeData;
        if (previewing) {
            if (themeData.isShowSetShowBtn()) {
                setShowText.setVisibility(VISIBLE);
            } else {
                setShowText.setVisibility(GONE);
            }
        } else {
            setShowText.setVisibility(VISIBLE);
        }
        callButton.setVisibility(
                previewing || TextUtils.isEmpty(themeData.getRingUrl()) ? View.GONE : View.VISIBLE
        );
    }

    private void scheduleFadeIn() {
        // Uses the same Runnable instance each time so that cancelFadeIn can remove it.
        AppExecutors.postDelayed(fadeInTask, 3 * 1000);
    }

    private void cancelFadeIn() {
        AppExecutors.removeCallbacks(fadeInTask);
        // Also restores the label, in case it was hidden when the fade-in was scheduled.
        setShowText.setVisibility(VISIBLE);
    }

    private void fadeInSetShow() {
        setShowText.setVisibility(View.VISIBLE);
        // A 300 ms fade from transparent to opaque, played once.
        AlphaAnimation animation = new AlphaAnimation(0, 1.0f);
        animation.setDuration(300);
        animation.setRepeatCount(0);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Marks this theme's label as revealed, so in preview bindTheme shows it at once
                // and setPreviewState skips the delay.
                themeData.setShowSetShowBtn(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        setShowText.startAnimation(animation);
    }

    private void startAnswerAnimation() {
        if (answerAnimation == null) {
            // Built once and reused. It moves the icon 100 px up over 200 ms with acceleration and
            // then back, repeating until stopAnswerAnimation cancels it.
            answerAnimation = new TranslateAnimation(0, 0, 0, -100f);
            answerAnimation.setInterpolator(new AccelerateInterpolator());
            answerAnimation.setDuration(200);
            answerAnimation.setRepeatCount(Animation.INFINITE);
            answerAnimation.setRepeatMode(Animation.REVERSE);
        }
        answerView.startAnimation(answerAnimation);
    }

    private String pageName = "视频详情页";
    private View bottomBaseLine;

    @Override
    public void initView(Context context, AttributeSet attrs) {
        voiceSwitch = findViewById(R.id.view_video_item_voice_switch);
        coverView = findViewById(R.id.view_video_item_cover);
        callGroup = findViewById(R.id.view_video_item_call_group);
        authorGroup = findViewById(R.id.view_video_item_author_group);

        setShowText = findViewById(R.id.view_video_item_set_show);
        callButton = findViewById(R.id.view_video_item_cailing);
        // These three ids are the ones handled in onClick.
        setOnClickListener(R.id.view_video_item_video_parent);
        setOnClickListener(R.id.view_video_item_preview);
        setOnClickListener(R.id.view_video_item_cailing);
        answerView = findViewById(R.id.view_video_item_answer);
        pauseView = findViewById(R.id.view_video_item_pause);
        bottomBaseLine = findViewById(R.id.bottom_base_line);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless bounce so that it does not keep running after the item leaves the
        // window.
        stopAnswerAnimation();
        super.onDetachedFromWindow();
    }

    private void stopAnswerAnimation() {
        // Before the first startAnswerAnimation there is nothing to stop.
        if (answerAnimation != null) {
            answerAnimation.cancel();
            answerView.clearAnimation();
        }
    }

    /**
     * Adapts the item for the home recommend tab. Click tracking uses that page name, preview
     * toggles start reporting through setShowRecommendTab, the back button and voice switch are
     * hidden, and the bottom baseline gets a 34 dp bottom margin. Call it after initView.
     */
    public void applyHomeRecommendLayout() {
        pageName = "首页-推荐";
        recommendTabShown = true;
        findViewById(R.id.view_video_item_back).setVisibility(View.GONE);
        voiceSwitch.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams baseLineParam = (LayoutParams) bottomBaseLine.getLayoutParams();
        baseLineParam.bottomMargin = DensityUtil.dp2px(bottomBaseLine.getContext(), 34);
        bottomBaseLine.requestLayout();
    }
}
