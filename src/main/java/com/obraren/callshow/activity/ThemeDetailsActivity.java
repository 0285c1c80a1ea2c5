/*
 * Shows call-show themes in a vertical, snapping list in which the item at rest plays its video in
 * one shared player view, and lets the user like, mute, and apply the visible theme as the call
 * show for everyone or for chosen contacts. The list comes either from a theme loader chosen by
 * the entry type in the launching intent or, for the "push_click" entry, from a single detail
 * request by template id. Positions passed in and handed back count only non-ad items and are
 * mapped to and from adapter indexes. Applying a theme may first go through an unlock ad,
 * permission checks and a bottom-sheet dialog; the chosen theme is kept in pendingTheme until
 * ThemeManager reports back. EventBus messages, received between onCreate and onDestroy, carry
 * setup results and red-packet visibility changes.
 */
package com.obraren.callshow.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bytedance.bdtracker.DebugLog;
import com.bytedance.bdtracker.ActivityIntents;
import com.bytedance.bdtracker.AppExecutors;
import com.bytedance.bdtracker.SpHelper;
import com.bytedance.bdtracker.ToastUtils;
import com.bytedance.bdtracker.StatusBarUtil;
import com.bytedance.bdtracker.AdSlotManager;
import com.bytedance.bdtracker.DetailsSlideGuide;
import com.bytedance.bdtracker.DialogGuideHelper;
import com.bytedance.bdtracker.ThemeDetailsGuidelinesPopup;
import com.bytedance.bdtracker.CountDownHelper;
import com.bytedance.bdtracker.JumpUtils;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.ThemeDataLoader;
import com.bytedance.bdtracker.ThemeManager;
import com.bytedance.bdtracker.AdListener;
import com.bytedance.bdtracker.AdController;
import com.bytedance.bdtracker.AdContainer;
import com.bytedance.bdtracker.EventMessage;
import org.greenrobot.eventbus.EventBus;
import com.annimon.stream.Optional;
import com.annimon.stream.function.ToBooleanFunction;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.test.rommatch.dialog.PermissionTipsDialog;
import com.test.rommatch.util.PermissionUtil;
import com.obraren.callshow.R;
import com.obraren.callshow.adapter.ThemeDetailsAdapter;
import com.obraren.callshow.base.base.BaseActivity;
import com.obraren.callshow.base.base.BaseModel;
import com.obraren.callshow.base.bean.Advertisement;
import com.obraren.callshow.base.bean.ThemeData;
import com.obraren.callshow.bean.AddLikeOrUseCountData;
import com.obraren.callshow.bean.ContactInfo;
import com.obraren.callshow.bean.SignInRespone;
import com.obraren.callshow.bean.ThemeDetailData;
import com.obraren.callshow.bean.ThemeListData;
import com.obraren.callshow.bean.VideoActivityData;
import com.obraren.callshow.dialog.SuccessfulSetupDialog;
import com.obraren.callshow.util.RequestUtil;
import com.obraren.callshow.view.VideoItemView;
import com.obraren.callshow.view.VideoPlayerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频详情
 */
public class ThemeDetailsActivity extends BaseActivity {
    /**
     * Log tag for the ad callbacks and the code-20 message trace.
     */
    private final String tag = this.getClass().getName();
    /**
     * Set only in onActivityResult, just before the permission tips dialog opens, and written into
     * the saved state by onSaveInstanceState; -1 means no position was recorded.
     */
    private int savedPosition = -1;//保存要播放的索引

    /**
     * Starts FuLiActivity through JumpUtils, which guards the launch, then records the click.
     */
    @OnClick({R.id.view_video_item_redpackage})
    public void onRedPackageClick(View view) {
        JumpUtils.startActivitySafely(this, new Intent(this, FuLiActivity.class));
        AnalyticsTracker.trackAppClick("视频详情页","拆红包","");
    }

    /**
     * Puts the list source under "data1" and a position under "data2"; that position counts only
     * non-ad items, and readIntentData maps it to an adapter index. A null fragment or null data
     * launches nothing. The caller receives the index set by exitDetail on request code 100.
     */
    public static void startFromFragment(Fragment fragment, VideoActivityData data, int position) {
        if (fragment == null || data == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), ThemeDetailsActivity.class);
        intent.putExtra("data1", data);
        intent.putExtra("data2", position);
        fragment.startActivityForResult(intent, 100);
    }

    /**
     * Same extras and request code as startFromFragment, launched from an Activity; null arguments
     * launch nothing.
     */
    public static void startFromActivity(Activity activity, VideoActivityData data, int position) {
        if (activity == null || data == null) {
            return;
        }
        Intent intent = new Intent(activity, ThemeDetailsActivity.class);
        intent.putExtra("data1", data);
        intent.putExtra("data2", position);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * The template id under "data3" is read only when the entry type is "push_click". No "data2"
     * is sent, so the start position falls back to 0.
     */
    public static void startWithTemplateId(Activity activity, VideoActivityData data, String templateId) {
        if (activity == null || data == null) {
            return;
        }
        Intent intent = new Intent(activity, ThemeDetailsActivity.class);
        intent.putExtra("data1", data);
        intent.putExtra("data3", templateId);
        activity.startActivityForResult(intent, 100);
    }

    @BindView(R.id.activity_video_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.view_video_item_redpackage)
    TextView tvRedPackage;

    /**
     * The exact list the adapter shows. It is filled by readIntentData from the loader, or after
     * the detail request as a one-element list, and stays null until then.
     */
    private List<ThemeData> themeList;
    private LinearLayoutManager layoutManager;
    private VideoPlayerView playerView;
    private ThemeDetailsAdapter adapter;
    private boolean isMineTheme;
    private BottomSheetDialog setThemeDialog;
    /**
     * One-shot flag that lets onResume open the guideline popup once; it is cleared as soon as the
     * popup is posted.
     */
    private boolean showGuide = false;
    /**
     * Set only by the back-press ad callbacks; onBackPressed shows that ad only while this is
     * true.
     */
    private boolean adLoaded = false;
    /**
     * Read from preferences with a default of true; while true, back never shows an ad. exitDetail
     * stores false for later visits.
     */
    private boolean firstBack = false;

    /**
     * True while the guideline flow runs. It lets the first set-show tap skip the unlock ad and
     * keeps the slide guide from opening. setCurrentAsCallShow clears it.
     */
    private boolean guideShow = false;
    private CountDownHelper countDownTimer;

    /**
     * Keyed by adapter position. A true entry means the unlock ad has already been triggered for
     * that item, so a later tap applies the theme directly. The same map is passed to the adapter
     * as its played states.
     */
    private LongSparseArray<Boolean> arrays = new LongSparseArray<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_video;
    }

    /**
     * Each controller is destroyed and set to null in onDestroy; the unlock and back-press
     * controllers are also rebuilt on each load.
     */
    private AdController unlockAd, feedAd, videoAd;

    /**
     * Adapter index to scroll to first. It begins as the non-ad position from "data2" and is
     * remapped against the list.
     */
    private int startPosition;
    private ContactInfo selectedContact;
    /**
     * Contacts returned by the picker on request code 64. When non-empty, applyTheme takes the
     * per-contact path; the default radio choice clears it.
     */
    private ArrayList<ContactInfo> selectedContacts;

    private ThemeDataLoader themeLoader;
    private String entryType;
    private VideoActivityData activityData;

    /**
     * readIntentData must run before the adapter is built, because it fills themeList and
     * startPosition. On the "push_click" path the adapter starts without a list until
     * onDetailLoaded supplies one.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        firstBack = SpHelper.getBoolean("isFirstBackThemeDetail", true);

        // Sound is turned back on at every open; the mute flag is static on VideoItemView and
        // shared by all items.
        VideoItemView.setIsMute(false);
        StatusBarUtil.setStatusBarStyle(this, true);
        showGuide = ThemeDetailsGuidelinesPopup.shouldShow();
        // Both flags start equal; showGuide is consumed by onResume, while guideShow lasts until a
        // theme is set.
        guideShow = showGuide;
        readIntentData();
        playerView = new VideoPlayerView(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new ThemeDetailsAdapter(themeList, this, startPosition);
        adapter.setCoverListener(this::playVideoAt);
        adapter.setLayoutManager(layoutManager);
        // Snapping makes every fling settle on exactly one full item, so the first visible
        // position is the item on screen once scrolling stops.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Playback changes only when scrolling stops. If the item at rest is an ad
                    // item, the player is reset instead of playing anything.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (isCurrentLocked()) {
                            playerView.resetPlayer();
                            return;
                        }
                        int position = layoutManager.findFirstVisibleItemPosition();
                        // Non-ad items are VideoItemView rows; playVideoAt returns early if no
                        // view is laid out at that position.
                        VideoItemView videoView = (VideoItemView) layoutManager.findViewByPosition(position);
                        playVideoAt(videoView, position);
                        AnalyticsTracker.trackAppClick("视频详情页", "滑动切换", "");
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    default:
                        break;
                }
            }
        });
        // Scrolling before the adapter is attached records a pending position that the layout
        // manager applies on its first layout, so the list opens on the chosen item.
        mRecyclerView.scrollToPosition(startPosition);
        mRecyclerView.setAdapter(adapter);
        // Starts the sign-in request that drives the red-packet label; its callback sets isSign,
        // which lets onResume repeat the request.
        requestSignInState();
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        AnalyticsTracker.trackPageView("视频详情页", "");
        // Preloads the ad that onBackPressed may show.
        loadVideoAd();
    }

    /**
     * Each id check is independent, but ids differ, so only the branch for the tapped child does
     * work. Back taps on video or ad rows go through onBackPressed and can therefore show the exit
     * ad.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        if (viewId == R.id.view_video_item_back || viewId == R.id.item_advertisement_back) {
            onBackPressed();
        }
        if (viewId == R.id.view_video_item_like) {
            VideoItemView videoView = getCurrentVideoView();
            ThemeData themeData = getCurrentTheme();
            if (themeData == null || videoView == null) {
                return;
            }
            // ThemeManager flips the like state first; the icon, count text and analytics label
            // then read the updated state.
            ThemeManager.toggleLike(themeData);
            TextView like = videoView.findViewById(R.id.view_video_item_like);
            int drawRes = themeData.isLike() ? R.mipmap.ic_video_like_sel : R.mipmap.ic_video_like_nor;
            like.setText(themeData.getLikeCountText());//设置新的收藏数
            like.setCompoundDrawablesRelativeWithIntrinsicBounds(0, drawRes, 0, 0);
            AnalyticsTracker.trackAppClick("视频详情页", themeData.isLike() ? "收藏" : "取消收藏", "");
        }
        if (viewId == R.id.view_video_item_voice_switch) {
            // Uses the tapped row's position rather than the first visible one.
            VideoItemView videoItemView = (VideoItemView) layoutManager.findViewByPosition(position);
            if (videoItemView == null) {
                return;
            }
            videoItemView.toggleMute();
            videoItemView.updateVoiceIcon();
            // The player copies the static mute flag so the sound playing now follows the toggle.
            playerView.setIsMute(VideoItemView.isMute());
            videoItemView.refreshItems();
            if (VideoItemView.isMute()) {
                AnalyticsTracker.trackAppClick("视频详情页", "关闭声音", "");
            }
        }
        if (viewId == R.id.view_video_item_set_show) {
            // Opened from the current-setting entry, the button reads "更改" (set in playVideoAt)
            // and jumps to main tab 7 instead of applying a theme.
            if (isMineTheme) {
                //当前为更改背景操作
                JumpUtils.openMainTab(7, getHostActivity());
                return;
            }
            ThemeData themeData = getCurrentTheme();
            // An already applied theme, or no visible theme, makes the tap do nothing and records
            // no click.
            if (themeData == null || themeData.isCurrentTheme()) {
                return;
            }
            // Decision: an item already unlocked applies directly. After a first successful setup,
            // the first tap on an item marks it and shows the unlock ad. Before any success, the
            // tap applies directly while the guide runs; once the guide has ended, the unlock ad
            // is shown only when the stored set-show count has reached
            // PermissionTipsDialog.DEFAULT_TYPE and some permission is missing. Example: flag
            // false, position 3 unmarked, so the ad is shown; a second tap on position 3 applies
            // directly.
            boolean isFirst = SpHelper.getBoolean(FIRST_SET_SHOW, true);
            //点击了
            if (arrays.get(position, false)) {
                setCurrentAsCallShow();
            } else {
                if (!isFirst) {
                    arrays.put(position, true);
                    showUnlockAd();
                } else {
                    if (!guideShow) {
                        //引导完成
                        if (SpHelper.getSetShowCount() >= PermissionTipsDialog.DEFAULT_TYPE && !PermissionUtil.areAllPermissionsGranted()) {
                            arrays.put(position, true);
                            showUnlockAd();
                        } else {
                            setCurrentAsCallShow();
                        }
                    } else {
                        setCurrentAsCallShow();
                    }
                }
            }
            AnalyticsTracker.trackAppClick("视频详情页", "设为来电秀", "");
        }
        if (viewId == R.id.item_advertisement_go_details) {
            // Ad rows use the same dispatcher; openAdvertisement decides between an SDK click and
            // a redirect.
            openAdvertisement();
        }
    }

    //检测是否已签到
    private boolean isSign = false;

    private void requestSignInState() {
        RequestUtil.signIn(this::onSignInResult);
    }

    /**
     * Only a response whose data is present changes the label. A coin state of 0 starts the
     * countdown from the given time, and any other state shows "领红包" at once.
     */
    private void onSignInResult(Optional<SignInRespone> result) {
        if (result != null && result.orElse(null) != null && result.orElse(null).getData() != null) {
            SignInRespone.DataBean data = result.orElse(null).getData();
            if (data.getCoinState() == 0) {
                int countDown = data.getReceiveCoinTimeMillis(); // 倒计时
                startRedPackageCountdown(countDown);
            } else {
                tvRedPackage.setVisibility(View.VISIBLE);
                tvRedPackage.setText("领红包");
            }
        }
        isSign = true;
    }

    /**
     * 初始化数据
     */
    private void readIntentData() {
        // Without "data1" the method returns early, leaving themeList, themeLoader and entryType
        // null.
        Intent intent = getIntent();
        activityData = intent.getParcelableExtra("data1");
        if (activityData == null) {
            return;
        }
        entryType = activityData.getType();
        // This entry switches the set-show button into the "change" behaviour handled in
        // onItemChildClick and playVideoAt.
        isMineTheme = "mine_CurrentSettingTheme".equals(entryType);
        themeLoader = ThemeDataLoader.getLoader(entryType);
        // Registered under the activity name so onDestroy can remove exactly this callback.
        themeLoader.addCallback(getActivityName(), this::onThemeListLoaded);
        // Any entry type other than "push_click", including an empty one, shows the loader's list
        // directly.
        if (TextUtils.isEmpty(entryType) || !entryType.equals("push_click")) {
            themeList = themeLoader.getDisplayThemes();
            for (ThemeData themeData : themeList) {
                themeData.setShowSetShowBtn(false);
            }
            markCurrentTheme();//判断主题是否被应用了
            // Maps the caller's non-ad position to an adapter index. Example: list [theme, ad,
            // theme, theme] with "data2" = 2 walks index 0 (count 0), skips 1, index 2 (count 1),
            // index 3 (count 2), giving startPosition 3. If "data2" exceeds the number of non-ad
            // items, the raw value is kept.
            startPosition = intent.getIntExtra("data2", 0);
            int realIndex = -1;
            int count = -1;
            for (ThemeData themeData : themeList) {
                realIndex++;
                if (!themeData.isAdvertisementDetails()) {
                    count++;
                    if (count == startPosition) {
                        startPosition = realIndex;
                        break;
                    }
                }
            }
            // Both reports bounds-check the index, so a raw out-of-range start position reports
            // nothing.
            reportTemplateShown(startPosition);//详情页曝光
            reportDetailView(startPosition);
            // A contact passed in by the caller is kept, but the apply path uses selectedContacts,
            // which only the picker fills.
            if (intent.hasExtra("contact")) {
                selectedContact = intent.getParcelableExtra("contact");
            }
        } else {
            // On this path themeList stays null until the detail response arrives.
            String templateId = intent.getStringExtra("data3");
            if (!TextUtils.isEmpty(templateId)) {
                DebugLog.log("*** templateId = " + templateId);
                RequestUtil.postRequest(
                        "/callshow-account/api/app/material/detail",
                        ThemeDetailData.class,
                        (map) -> map.put("id", templateId),
                        result -> onDetailLoaded(intent, result)
                );
            }
        }
    }

    /**
     * Repeats the start-position mapping on a one-element list. With no "data2" the position is 0
     * and maps to 0. Even on failure the adapter receives whatever list is current.
     */
    private void onDetailLoaded(Intent intent, Optional<ThemeDetailData> result) {
        if (result.orElse(null) != null && result.orElse(null).getData() != null) {
            themeList = Collections.singletonList(result.orElse(null).getData());
            for (ThemeData themeData : themeList) {
                themeData.setShowSetShowBtn(false);
            }
            markCurrentTheme();
            startPosition = intent.getIntExtra("data2", 0);
            int realIndex = -1;
            int count = -1;
            for (ThemeData themeData : themeList) {
                realIndex++;
                if (!themeData.isAdvertisementDetails()) {
                    count++;
                    if (count == startPosition) {
                        startPosition = realIndex;
                        break;
                    }
                }
            }
            reportTemplateShown(startPosition);//详情页曝光
            reportDetailView(startPosition);
            if (intent.hasExtra("contact")) {
                selectedContact = intent.getParcelableExtra("contact");
            }
        }
        adapter.setNewData(themeList);
    }

    /**
     * 跳转素材/链接
     */
    private void openAdvertisement() {
        ThemeData data = getCurrentTheme();
        if (data == null) {
            return;
        }

        // An absent advertisement counts as not an SDK ad. An SDK ad is opened by clicking its own
        // container view, so the ad library handles it.
        boolean isSdkAd = Optional.ofNullable(data.getAdvertisement())
                .mapToBoolean((ToBooleanFunction<Advertisement>) Advertisement::isSdkAd)
                .orElse(false);
        if (isSdkAd) {
            Optional.<View>ofNullable(getCurrentItemView().findViewById(R.id.item_advertisement_container))
                    .ifPresent(View::performClick);
            return;
        }
        // Non-SDK ads are sent to JumpUtils as JSON with redirectType, redirectId and, only when
        // URLs exist, a "redirectUrl" array in their original order.
        JSONObject jsonObject = new JSONObject();

        Advertisement advertisement = data.getAdvertisement();
        try {
            jsonObject.put("redirectType", advertisement.getRedirectType());
            if (advertisement.getRedirectUrls() != null) {
                JSONArray array = new JSONArray();
                for (String url : advertisement.getRedirectUrls()) {
                    array.put(url);
                }
                jsonObject.put("redirectUrl", array);
            }
            jsonObject.put("redirectId", advertisement.getRedirectId());
            JumpUtils.handleRedirect((Context) this, jsonObject.toString(), (View) null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Failed results, empty results, and an empty display list all leave the screen unchanged.
     */
    private void onThemeListLoaded(Optional<ThemeListData> result) {
        if (result.mapToBoolean((ToBooleanFunction<ThemeListData>) BaseModel::isFailure).orElse(false) || result.isEmpty()) {
            return;
        }
        List<ThemeData> list = themeLoader.getDisplayThemes();
        if (list.isEmpty()) {
            return;
        }
        // Replaces the contents in place, so the adapter keeps the same list object and only needs
        // a full refresh.
        themeList.clear();
        themeList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * 领取倒计时
     */
    public void startRedPackageCountdown(long countDown) {
        // A positive value shows the label and restarts the single reused timer, cancelling any
        // running one first. Zero or less hides the label entirely (GONE).
        if (countDown > 0) {
            tvRedPackage.setVisibility(View.VISIBLE);
            if (countDownTimer == null) {
                countDownTimer = new CountDownHelper();
            } else {
                countDownTimer.cancel();
            }
            countDownTimer.start(countDown, new CountDownHelper.TickListener() {
                @Override
                public void onTick(int days, int hours, int minutes, int seconds) {
                    // Only minutes and seconds are shown, each padded to two digits. Example: 5
                    // minutes 7 seconds gives "05:07"; days and hours are dropped.
                    StringBuilder sb = new StringBuilder();
                    if (minutes < 10) {
                        sb.append(0);
                    }
                    sb.append(minutes).append(":");
                    if (seconds < 10) {
                        sb.append("0");
                    }
                    sb.append(seconds);
                    tvRedPackage.setText(sb.toString());
                }

                @Override
                public void onFinish() {
                    // When the countdown finishes, the label stays visible and switches to the
                    // claim text.
                    tvRedPackage.setText("领红包");
                }
            });
            return;
        }
        tvRedPackage.setVisibility(View.GONE);
    }

    /**
     * 把已经应用过的主题标出来
     */
    private void markCurrentTheme() {
        // Matching uses equals. With no current theme the flags set earlier are left as they were.
        ThemeData currentTheme = ThemeManager.getCurrentTheme();
        if (currentTheme == null) {
            return;
        }
        for (int i = 0; i < themeList.size(); i++) {
            ThemeData themeData = themeList.get(i);
            themeData.setCurrentTheme(currentTheme.equals(themeData));
        }
    }

    /**
     * 获取当前界面正在显示的VideoItemView
     */
    @Nullable
    private VideoItemView getCurrentVideoView() {
        // Ad rows are not VideoItemView, so returning null here keeps callers from casting them.
        if (isCurrentLocked()) {
            return null;//上滑到加载广告的
        }
        return (VideoItemView) getCurrentItemView();
    }

    /**
     * 获取当前界面正在显示的条目View
     */
    private View getCurrentItemView() {
        // May return null when no row is laid out at that position.
        int position = getFirstVisiblePosition();
        return layoutManager.findViewByPosition(position);
    }

    /**
     * 获取当前显示位置
     */
    private int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    /**
     * 位置播放
     */
    public void playVideoAt(VideoItemView videoItemView, int position) {
        // Attaches the shared player to the row, reports the exposure and lets the loader prefetch
        // around the position. If the same theme is already playing, it continues. Otherwise the
        // player is reset and detached, and it is re-added under this row only for video themes.
        if (videoItemView == null) {
            return;
        }
        if (isMineTheme) {
            TextView tvSetShow = videoItemView.findViewById(R.id.view_video_item_set_show);
            tvSetShow.setText("更改");
        }
        videoItemView.setPlayerView(playerView);
        reportDetailView(position);//item 详情页曝光
        themeLoader.prefetchIfNeeded(position);
        if (videoItemView == null) {
            return;
        }
        videoItemView.setPreviewState(true);
        // The position must be a valid index into themeList; callers pass laid-out adapter
        // positions.
        ThemeData themeData = themeList.get(position);
        boolean targetSame = playerView.isPlayingTheme(themeData);
        if (targetSame) {
            return;
        }
        playerView.resetPlayer();//播放新的然后需要重置
        // A view can have only one parent, so the player must leave its previous row before
        // addView.
        ViewParent parent = playerView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(playerView);
        }
        videoItemView.updateVoiceIcon();
        if (!themeData.isVideo()) {
            return;
        }
        ViewGroup videoParent = videoItemView.findViewById(R.id.view_video_item_video_parent);
        videoParent.addView(playerView);
        // The loading indicator is hidden once the player reports its load has completed.
        playerView.setLoadCompleteListener(this::hideLoadingDelayed);
        playerView.playTheme(themeData);
        AnalyticsTracker.trackAppClick("视频详情页", "播放视频", "");
    }

    /**
     * Ring choice from the dialog, true for the video's own sound. It is reused when permissions
     * are granted later through onActivityResult or the permission tips retry.
     */
    private boolean ringFromTheme = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityIntents.setActive(true);
        // On request 100 with data, the theme is applied only if every permission is now granted;
        // otherwise the visible position is saved and the tips dialog offers a retry with the same
        // ring choice.
        if (resultCode == RESULT_OK && requestCode == 100 && data != null) {
            if (PermissionUtil.areAllPermissionsGranted()) {
                applyTheme(ringFromTheme);
            } else {
                savedPosition = layoutManager.findFirstVisibleItemPosition();
                PermissionTipsDialog.show(this, this::retryApplyTheme);
            }
        } else if (requestCode == 64) {  //选择联系人
            RadioButton radioDefault = setThemeDialog.findViewById(R.id.radio_type_default);
            if (resultCode == RESULT_OK && data != null) {
                selectedContacts = data.getParcelableArrayListExtra("contacts");
                if (selectedContacts == null || selectedContacts.isEmpty()) {
                    radioDefault.setChecked(true);
                }
            } else {
                radioDefault.setChecked(true);
            }
        }
    }

    /**
     * 当前主题
     *
     * @return 没有返回null
     */
    @Nullable
    private ThemeData getCurrentTheme() {
        // Returns the theme at the first visible position, or null when nothing is laid out or the
        // list is shorter.
        int position = layoutManager.findFirstVisibleItemPosition();
        if (position >= 0 && position < themeList.size()) {
            return themeList.get(position);
        }
        return null;
    }

    /**
     * Preference key that stays true until the first successful setup; onItemChildClick reads it
     * to decide whether an unlock ad comes first.
     */
    private static final String FIRST_SET_SHOW = "isFirstSetShow";

    /**
     * 做来电秀
     */
    private void setCurrentAsCallShow() {
        // Clears the guide flag so later first taps follow the counting rule in onItemChildClick.
        guideShow = false;
        int position = getFirstVisiblePosition();
        if (position < 0 || position >= themeList.size()) {
            return;
        }
        ThemeData data = themeList.get(position);
        // Stored before anything asynchronous so applyTheme later uses this theme even if the user
        // scrolls away.
        pendingTheme = data;
        if (data == null) {
            return;
        }
        // Reports a use with action type 2 whether or not setup later succeeds; the response is
        // discarded by ignoreLoadResult.
        RequestUtil.postRequest(
                "/callshow-account/api/app/material/addlikeorusecount",
                AddLikeOrUseCountData.class,
                map -> {
                    map.put("templateId", data.getId());
                    map.put("actionType", 2);
                },
                ThemeDetailsActivity::ignoreLoadResult
        );
        // Missing permissions open the permission list instead of the dialog.
        if (!PermissionUtil.areAllPermissionsGranted()) { // 未设置权限
            PermissionUtil.openPermissionList(this);
        } else {
            showSetThemeDialog(data);
        }
    }

    //选择来电设置类型的dialog
    private View.OnClickListener dialogClickListener;

    /**
     * The dialog is built lazily, and every closing button sets the field to null, so each later
     * call builds a fresh dialog. It cannot be cancelled, so only its buttons close it.
     */
    private void showSetThemeDialog(ThemeData data) {
        AnalyticsTracker.trackBuyDialog("视频详情页", 13);//点击设为来电秀
        // Read before the builder below clears the same flag. When the inline guide overlay is
        // shown, the setup guide in onShow is therefore skipped.
        boolean isFirst = SpHelper.shouldShowGuide();

        if (setThemeDialog == null) {
            setThemeDialog = new BottomSheetDialog(this);
            setThemeDialog.setCancelable(false);
            setThemeDialog.setCanceledOnTouchOutside(false);

            final View view = LayoutInflater.from(this).inflate(R.layout.dialog_set_theme_select, null);
            final RadioGroup radioGroupType = view.findViewById(R.id.radio_group_type);
            final RadioGroup radioGroupRing = view.findViewById(R.id.radio_group_ring);
            final RadioButton radioDefault = view.findViewById(R.id.radio_type_default);
            final ImageView ivClose = view.findViewById(R.id.btn_close);
            final TextView btnSure = view.findViewById(R.id.btn_sure);
            View guide_view = view.findViewById(R.id.guide_view);
            // The inline guide overlay appears only the first time and the flag is cleared at
            // once.
            if (SpHelper.shouldShowGuide()) {
                guide_view.setVisibility(View.VISIBLE);
                SpHelper.setShouldShowGuide(false);
            } else {
                guide_view.setVisibility(View.GONE);
            }
            View btnSureGuide = view.findViewById(R.id.btn_sure_guide);
            TextView guide_tips = view.findViewById(R.id.guide_tips);
            // Renders the tip with a colored span around the call-show word.
            Spanned tipsText = Html.fromHtml("再点击一下，设置<font color=\"#F7800E\">来电秀</font>");
            guide_tips.setText(tipsText);
            radioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @SensorsDataInstrumented
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.radio_type_default) {
                        AnalyticsTracker.trackDialogClick("视频详情页", 13, "设置默认");//设置默认
                    } else if (i == R.id.radio_type_contact) {
                        AnalyticsTracker.trackDialogClick("视频详情页", 13, "设置联系人");//设置联系人
                        // 跳转联系人界面
                        PermissionUtil.requestGroup(Manifest.permission_group.CONTACTS, ThemeDetailsActivity.this, new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                ContactSelectActivity.start(ThemeDetailsActivity.this, true, 64);
                            }

                            @Override
                            public void onDenied() {
                                radioDefault.setChecked(true);
                            }
                        });
                    }
                    SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, i);
                }
            });

            radioGroupRing.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @SensorsDataInstrumented
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.radio_ring_default) {
                        AnalyticsTracker.trackDialogClick("视频详情页", 13, "设备原声");//设备原声
                    } else if (i == R.id.radio_ring_theme) {
                        AnalyticsTracker.trackDialogClick("视频详情页", 13, "视频原声");//视频原声
                    }
                    SensorsDataAutoTrackHelper.trackRadioGroup(radioGroup, i);
                }
            });
            // One listener serves the close, confirm and guide-confirm buttons and the overlay. A
            // tap on the overlay itself matches no case and does nothing.
            dialogClickListener = v -> {
                int id = v.getId();
                switch (id) {
                    case R.id.btn_close: {
                        AnalyticsTracker.trackDialogClick("视频详情页", 13, "关闭");//关闭
                    }
                    // Dismissing while the activity is finishing or destroyed is skipped, but the
                    // field is still cleared.
                    if (!isFinishing() && !isDestroyed()) {
                        setThemeDialog.dismiss();
                    }
                    setThemeDialog = null;
                    break;
                    case R.id.btn_sure:
                    case R.id.btn_sure_guide:
                        // Contacts picked for an earlier setup don't apply to a default one.
                        if (radioGroupType.getCheckedRadioButtonId() == R.id.radio_type_default) {
                            selectedContacts = null;
                        }
                        // 请求权限
                        PermissionUtil.requestAll(this, new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                // The ring choice is read when permissions are granted. The
                                // availability check is repeated, because the callback alone does
                                // not mean the full permission list is satisfied.
                                ringFromTheme = radioGroupRing.getCheckedRadioButtonId() == R.id.radio_ring_theme;
                                if (PermissionUtil.areAllPermissionsGranted()) {
                                    AnalyticsTracker.trackDialogClick("视频详情页", 13, "设置来电秀");//设置来电秀
                                    applyTheme(ringFromTheme);
                                } else {
                                    PermissionUtil.openPermissionList(ThemeDetailsActivity.this);
                                }
                            }

                            @Override
                            public void onDenied() {
                            }
                        });
                        // The dialog closes immediately, before the permission result arrives; the
                        // callbacks above still hold the radio groups through the closure.
                        if (!isFinishing() && !isDestroyed()) {
                            setThemeDialog.dismiss();
                        }
                        setThemeDialog = null;
                        break;
                }
            };
            ivClose.setOnClickListener(dialogClickListener);
            btnSure.setOnClickListener(dialogClickListener);
            btnSureGuide.setOnClickListener(dialogClickListener);//同上的作用
            guide_view.setOnClickListener(dialogClickListener);
            setThemeDialog.setContentView(view);
            setThemeDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // The setup guide appears only when its flag is set and the inline overlay was
                    // not chosen for this build; it then clears its own flag.
                    if (SpHelper.shouldShowSetupGuide() && !isFirst) {
                        DialogGuideHelper.showGuide(ThemeDetailsActivity.this, view);
                        SpHelper.setSetupGuideShown(false);
                    }
                }
            });
        }
        // A dialog built while the activity was finishing is kept but not shown.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        setThemeDialog.show();
    }

    /**
     * Theme chosen in setCurrentAsCallShow; applyTheme and onSetShowSuccess act on it rather than
     * on the visible row.
     */
    private ThemeData pendingTheme;

    /**
     * Called by the permission tips dialog after it has helped the user grant permissions.
     */
    private void retryApplyTheme() {
        applyTheme(ringFromTheme);
    }

    /**
     * 应用主题
     *
     * @param useThemeRing 使用视频原声作为铃声
     */
    private void applyTheme(boolean useThemeRing) {
        // A null or empty contact list applies the theme for the whole device; otherwise only the
        // selected contacts receive it.
        if (selectedContacts == null || selectedContacts.isEmpty()) {
            // 设置主题
            showLoadingMessage("正在设置主题");
            ThemeManager.applyTheme(
                    this,
                    pendingTheme,
                    useThemeRing,
                    success -> onSetThemeFinished(success)
            );
        } else {
            showLoadingMessage("正在设置主题");
            ThemeManager.applyThemeToContacts(
                    this,
                    pendingTheme,
                    useThemeRing,
                    selectedContacts,
                    success -> onApplyThemeResult(useThemeRing, success)
            );
        }
    }

    // 设置结果回调 --> 设置主题结果提示:为联系人
    private void onApplyThemeResult(boolean useThemeRing, boolean success) {
        // Contact setups show the success dialog but do not change which theme is marked as
        // current.
        hideLoadingDelayed();
        if (success) {
            onSetShowSuccessSilent();
            // The contact count is read at result time from selectedContacts, which the
            // per-contact path requires to be non-empty.
            reportContactSetResult(true, selectedContacts.size(), useThemeRing);
        } else {
            ToastUtils.showShort("主题设置失败，请重试");
            reportContactSetResult(false, selectedContacts.size(), useThemeRing);
        }
    }

    // 设置结果回调 --> 设置主题结果提示:为默认
    private void onSetThemeFinished(boolean success) {
        if (success) {
            onSetShowSuccess();
        } else {
            onSetShowFailed();
        }
    }

    /**
     * Delivered on the main thread. Code 16 carries a setup result as "true" or anything else.
     * Codes 18 and 19 hide and restore the red-packet label. Code 20 counts set-show events while
     * the screen is in the foreground.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(EventMessage msg) {
        if (msg.getCode() == 16) {
            if (TextUtils.equals(msg.getValue(), "true")) {
                SuccessfulSetupDialog.show(this);
                reportSetResult(true);
            } else {
                ToastUtils.showShort("主题设置失败，请重试");
                reportSetResult(false);
            }
        } else if (msg.getCode() == 18 && tvRedPackage.getVisibility() == View.VISIBLE) {
            // INVISIBLE rather than GONE, so code 19 restores only a label hidden this way; a
            // label hidden for lack of a countdown stays hidden.
            tvRedPackage.setVisibility(View.INVISIBLE);
        } else if (msg.getCode() == 19 && tvRedPackage.getVisibility() == View.INVISIBLE) {
            tvRedPackage.setVisibility(View.VISIBLE);
        } else if (msg.getCode() == 20) {
            // Ignored while paused, so the stored count only grows from this screen in the
            // foreground.
            if (!isResume) return;
            SpHelper.setSetShowCount(SpHelper.getSetShowCount() + 1);
            int firstIndex = layoutManager.findFirstVisibleItemPosition();
            DebugLog.logError(tag, "count = " + SpHelper.getSetShowCount() + ", " + PermissionTipsDialog.DEFAULT_TYPE + ", " + arrays.get(firstIndex, false));
            // Once the count reaches the threshold and the visible item has not been unlocked, its
            // button text is refreshed with false.
            if (SpHelper.getSetShowCount() >= PermissionTipsDialog.DEFAULT_TYPE && !arrays.get(firstIndex, false)) {
                VideoItemView itemView = getCurrentVideoView();
                if (itemView != null) {
                    itemView.refreshItems();
                    itemView.updateSetShowText(false);
                }
            }
        }
    }

    private void onSetShowSuccess() {
        SuccessfulSetupDialog.show(this);
        //修改当前主题
        hideLoadingDelayed();
        // Marks the pending theme as current and clears the flag on every other row except the
        // visible one, so only one theme is shown as applied.
        pendingTheme.setCurrentTheme(true);
        int position = layoutManager.findFirstVisibleItemPosition();
        for (int i = 0; i < themeList.size(); i++) {
            if (i == position) {
                continue;
            }
            themeList.get(i).setCurrentTheme(false);
        }

        VideoItemView videoView = getCurrentVideoView();
        if (videoView != null) {
            videoView.refreshItems();
            videoView.updateSetShowText(true);
        }
        reportSetResult(true);
        // After the first success, later set-show taps go through the unlock ad.
        SpHelper.putBoolean(FIRST_SET_SHOW, false);
    }

    private void onSetShowSuccessSilent() {
        SuccessfulSetupDialog.show(this);
        hideLoadingDelayed();
        VideoItemView videoView = getCurrentVideoView();
        if (videoView != null) {
            videoView.refreshItems();
            videoView.updateSetShowText(true);
        }
        SpHelper.putBoolean(FIRST_SET_SHOW, false);
    }

    private void onSetShowFailed() {
        hideLoadingDelayed();
        ToastUtils.showShort("主题设置失败，请重试");
        reportSetResult(false);
    }

    /**
     * A failure also sends a setup-failure event with reason 3. The make event reports type 1 for
     * video and 2 otherwise, the visible index and the entry page; the normal-video flag marks the
     * whole-device path.
     */
    private void reportSetResult(boolean success) {
        if (!success) {
            AnalyticsTracker.trackSetupFailed(map -> map.put("app_setup_reason", 3));
        }
        ThemeData themeData = getCurrentTheme();
        if (themeData == null) {
            return;
        }
        AnalyticsTracker.trackOpusMake(
                map -> {
                    map.put("cs_app_is_make_result", success);
                    map.put("cs_app_template_type", themeData.isVideo() ? 1 : 2);
                    map.put("cs_app_category_name", themeData.getTemplateTypeName());
                    map.put("cs_app_template_name", themeData.getDisplayTitle());
                    map.put("cs_app_template_id", themeData.getId());
                    map.put("cs_app_template_index", layoutManager.findFirstVisibleItemPosition());
                    map.put("cs_app_template_source", activityData.getPageName());
                    map.put("cs_app_normal_video", true);
                }
        );
    }

    /**
     * Same event as reportSetResult with the normal-video flag false, plus the contact count and
     * ring choice.
     */
    private void reportContactSetResult(boolean success, int selectedCount, boolean useThemeRing) {
        if (!success) {
            AnalyticsTracker.trackSetupFailed(map -> map.put("app_setup_reason", 3));
        }
        ThemeData themeData = getCurrentTheme();
        if (themeData == null) {
            return;
        }
        AnalyticsTracker.trackOpusMake(
                map -> {
                    map.put("cs_app_is_make_result", success);
                    map.put("cs_app_template_type", themeData.isVideo() ? 1 : 2);
                    map.put("cs_app_category_name", themeData.getTemplateTypeName());
                    map.put("cs_app_template_name", themeData.getDisplayTitle());
                    map.put("cs_app_template_id", themeData.getId());
                    map.put("cs_app_template_index", layoutManager.findFirstVisibleItemPosition());
                    map.put("cs_app_template_source", activityData.getPageName());
                    map.put("cs_app_normal_video", false);
                    map.put("cs_app_contact_amount", selectedCount);
                    map.put("cs_app_normal_ring", useThemeRing);
                }
        );
    }

    /**
     * 上报新模板主页埋点曝光
     */
    private void reportTemplateShown(int index) {
        // Out-of-range indexes, such as an unmapped start position, report nothing.
        if (index < 0 || index >= themeList.size()) {
            return;
        }
        ThemeData themeData = getThemeAt(index);
        if (themeData == null) {
            return;
        }
        AnalyticsTracker.trackTemplateClick(
                map -> {
                    map.put("cs_app_template_type", themeData.isVideo() ? 1 : 2);
                    map.put("cs_app_category_name", themeData.getTemplateTypeName());
                    map.put("cs_app_template_name", themeData.getDisplayTitle());
                    map.put("cs_app_template_id", themeData.getId());
                    map.put("cs_app_template_index", index);
                    map.put("cs_app_template_source", activityData.getPageName());
                }
        );
    }

    /**
     * Exposure is reported each time a row starts playing and once for the start position.
     */
    private void reportDetailView(int position) {
        ThemeData themeData = getThemeAt(position);
        if (themeData == null) {
            return;
        }
        AnalyticsTracker.trackTemplateExposure(themeData, position, "详情页");
    }

    /**
     * 获取对应位置的主题
     *
     * @param index index
     * @return 不存在则返回null
     */
    @Nullable
    private ThemeData getThemeAt(int index) {
        // Bounds check shared by the reports, isCurrentLocked and the exposure calls.
        if (index < 0 || index >= themeList.size()) {
            return null;
        }
        return themeList.get(index);
    }

    /**
     * 挂起停止播放
     */
    @Override
    public void onPause() {
        // Playback pauses before the superclass runs, and isResume is cleared so code-20 messages
        // are ignored while paused.
        playerView.pause();
        super.onPause();
        isResume = false;
    }

    @Override
    public void onResume() {
        // Marks the app active before resuming, matching onActivityResult.
        ActivityIntents.setActive(true);
        super.onResume();
        isResume = true;
        playerView.resume();//前台继续播放
        // The guideline popup is posted 200 ms later, only once per open.
        if (showGuide && !isFinishing() && !isDestroyed()) {
            AppExecutors.postDelayed(() -> showGuideTip(), 200L);
            showGuide = false;
        }
        // The sign-in state is requested again after the first response, but only while the
        // current row's preview is not active.
        if (isSign && getCurrentVideoView() != null && !getCurrentVideoView().isPreviewActive()) {
            requestSignInState();
        }
        // The slide guide appears only when the guideline flow is not running, and its flag is
        // cleared when shown.
        if (!guideShow && SpHelper.shouldShowDetailsGuide() && (!isFinishing() && !isDestroyed())) {
            AppExecutors.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DetailsSlideGuide.show(ThemeDetailsActivity.this, findViewById(R.id.layout_root));
                    SpHelper.setShowDetailsGuide(false);
                }
            }, 200L);
        }
    }

    private boolean isResume;

    /**
     * Dismissing the popup taps the visible row's set-show button. Because guideShow is still
     * true, that first tap applies the theme without an unlock ad when no setup has succeeded yet.
     */
    private void showGuideTip() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        View view = findViewById(R.id.activity_video_guiline_tag);
        ThemeDetailsGuidelinesPopup guidelinesPopup = ThemeDetailsGuidelinesPopup.show(this, view);
        if (guidelinesPopup == null) {
            return;
        }
        guidelinesPopup.setOnDismissListener(() -> clickSetShowButton());
    }

    /**
     * performClick takes the same path as a real tap through the adapter's child-click listener.
     */
    private void clickSetShowButton() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        View itemView = getCurrentItemView();
        if (itemView == null || itemView.findViewById(R.id.view_video_item_set_show) == null) {
            return;
        }
        Optional.<View>ofNullable(itemView.findViewById(R.id.view_video_item_set_show))
                .ifPresent(View::performClick);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        savedInstanceState.getInt("SaveInstanceState", -1);
    }

    /**
     * 缓存详情页的索引
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SaveInstanceState", savedPosition);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration here pairs with unregistering at the end of onDestroy.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * 回收播放视频
     */
    @Override
    public void onDestroy() {
        // Clears the setup-guide flag, releases the shared player, removes this screen's loader
        // callback, stops the countdown and destroys every ad controller.
        SpHelper.setSetupGuideShown(false);
        playerView.releasePlayer();
        if (themeLoader != null) {
            themeLoader.removeCallback(getActivityName());
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (unlockAd != null) {
            unlockAd.destroy();
            unlockAd = null;
        }
        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
        }
        if (videoAd != null) {
            videoAd.destroy();
            videoAd = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // nextInt(10) yields 0 to 9, and values up to 3 are 4 of them, so a loaded ad shows on
        // about 40% of back presses after the first visit. Closing that ad calls exitDetail, so
        // the back press still completes.
        int nextInt = new Random().nextInt(10);
        if (!firstBack && adLoaded && videoAd != null && (nextInt <= 3)) {
            videoAd.show();
        } else {
            exitDetail();
        }
    }

    /**
     * 加载视频广告
     */
    private void loadVideoAd() {
        // Slot "8". Without a configured id, no ad is made and adLoaded stays false, so back
        // always exits directly.
        if (videoAd != null) {
            videoAd.destroy();
            videoAd = null;
        }
        AdContainer container = new AdContainer();
        container.setContainer(null);
        String posId = AdSlotManager.getInstance().getAdId("8");
        String posName = AdSlotManager.getInstance().getSceneId("8");
        if (TextUtils.isEmpty(posId)) {
            return;
        }
        videoAd = new AdController(this, posId, container, new AdListener() {
            @Override
            public void onAdLoaded() {
                adLoaded = true;
                Log.e(tag, "onAdLoaded");
            }

            @Override
            public void onAdFailed(String msg) {
                Log.e(tag, "onAdFailed");
                adLoaded = false;
                AnalyticsTracker.trackSceneAdResult(11, posName, "", posId, 0);
            }

            @Override
            public void onAdClicked() {
                Log.e(tag, "onAdClicked");
                int position = layoutManager.findFirstVisibleItemPosition();
                AnalyticsTracker.trackExposureClick(posName,5, position, posId, 11, "");
            }

            @Override
            public void onAdShowed() {
                Log.e(tag, "onAdShowed");
                int position = layoutManager.findFirstVisibleItemPosition();
                AnalyticsTracker.trackExposure(posName,5, position, posId, 11, "");
                AnalyticsTracker.trackSceneAdResult(11, posName, "", posId, 1);
            }

            @Override
            public void onAdShowFailed() {
                Log.e(tag, "onAdShowFailed");
            }

            @Override
            public void onAdClosed() {
                Log.e(tag, "onAdClosed");
                // Finishing on close completes the back press the ad interrupted.
                exitDetail();
            }
        });
        videoAd.load();
    }

    /* 解锁广告 */
    private void showUnlockAd() {
        // Slot "7". Every path except click and display ends in setCurrentAsCallShow: no
        // configured id, a load failure, a show failure, or a close. Each first passes the
        // unlocked map to the adapter and refreshes the visible row.
        if (unlockAd != null) {
            unlockAd.destroy();
            unlockAd = null;
        }
        AdContainer container = new AdContainer();
        container.setContainer(null);
        String posId = AdSlotManager.getInstance().getAdId("7");
        String posName = AdSlotManager.getInstance().getSceneId("7");
        if (TextUtils.isEmpty(posId)){
            // 广告不展示直接设置主题
            adapter.setPlayedStates(arrays);
            VideoItemView videoView = getCurrentVideoView();
            if (videoView != null) {
                videoView.refreshItems();
                videoView.updateSetShowText(true);
            }
            setCurrentAsCallShow();
            return;
        }
        unlockAd = new AdController(this, posId, container, new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e(tag, "onAdLoaded");
                // A loaded unlock ad is shown at once.
                unlockAd.show();
            }

            @Override
            public void onAdFailed(String msg) {
                Log.e(tag, "onAdFailed");
                adapter.setPlayedStates(arrays);
                VideoItemView videoView = getCurrentVideoView();
                if (videoView != null) {
                    videoView.refreshItems();
                    videoView.updateSetShowText(true);
                }
                setCurrentAsCallShow();
                AnalyticsTracker.trackSceneAdResult(10, posName, "", posId, 0);
            }

            @Override
            public void onAdClicked() {
                Log.e(tag, "onAdClicked");
                int position = layoutManager.findFirstVisibleItemPosition();
                AnalyticsTracker.trackExposureClick(posName,5, position, posId, 12, "");
            }

            @Override
            public void onAdShowed() {
                Log.e(tag, "onAdShowed");
                int position = layoutManager.findFirstVisibleItemPosition();
                AnalyticsTracker.trackExposure(posName,5, position, posId, 12, "");
                AnalyticsTracker.trackSceneAdResult(10, posName, "", posId, 1);
                // Warns the user not to leave before the ad's countdown ends.
                ToastUtils.showLong("来电秀设置中\n倒计时结束前请勿退出");
            }

            @Override
            public void onAdShowFailed() {
                Log.e(tag, "onAdShowFailed");
                adapter.setPlayedStates(arrays);
                VideoItemView videoView = getCurrentVideoView();
                if (videoView != null) {
                    videoView.refreshItems();
                    videoView.updateSetShowText(true);
                }
                setCurrentAsCallShow();
            }

            @Override
            public void onAdClosed() {
                Log.e(tag, "onAdClosed");
                ToastUtils.showShort("解锁成功");
                adapter.setPlayedStates(arrays);
                VideoItemView videoView = getCurrentVideoView();
                if (videoView != null) {
                    videoView.refreshItems();
                    videoView.updateSetShowText(true);
                }
                setCurrentAsCallShow();
            }
        });
        unlockAd.load();
    }

    private void exitDetail() {
        // Only the first exit writes the flag, enabling the back-press ad on later visits.
        if (firstBack) {
            SpHelper.putBoolean("isFirstBackThemeDetail", false);
        }
        Intent intent = new Intent();
        int position = layoutManager.findFirstVisibleItemPosition();
        // Leaving from an ad row returns no index; otherwise the visible index is converted back
        // to the caller's non-ad numbering. The result is always RESULT_OK.
        if (isCurrentLocked()) {
        } else if (themeList != null) {
            int index = calcNormalIndex(position);
            intent.putExtra("data1", index);
        }
        setResult(RESULT_OK, intent);
        AnalyticsTracker.trackAppClick("视频详情页", "返回", "");
        finish();
    }

    /**
     * Inverse of the start-position mapping: counts non-ad-detail items up to targetPosition
     * so the caller gets an index into its own ad-free list. Example: [theme, ad, theme] with
     * target 2 gives 1. A negative or empty result is clamped to 0.
     */
    private int calcNormalIndex(int targetPosition) {
        int index = -1;
        int position = -1;
        for (ThemeData data : themeList) {
            if (!data.isAdvertisementDetails()) {
                index++;
            }
            position++;
            // If the target is beyond the list, the loop runs to the end and returns the last
            // non-ad index. Example: [theme, theme] with target 5 gives 1.
            if (position == targetPosition) {
                break;
            }
        }
        return Math.max(0, index);
    }

    /**
     * "Locked" means the visible row is an ad-detail item; with no visible row it is false.
     */
    private boolean isCurrentLocked() {
        int index = layoutManager.findFirstVisibleItemPosition();
        ThemeData data = getThemeAt(index);
        return data != null && data.isAdvertisementDetails();
    }

    /**
     * Receives and ignores the use-count response.
     */
    private static void ignoreLoadResult(Optional result) {
    }
}
