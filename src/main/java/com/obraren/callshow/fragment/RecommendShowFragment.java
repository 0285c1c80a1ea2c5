/*
 * Shows a vertical feed of call-show themes that snaps to one item at a time, and plays the first
 * visible item's video through a single shared VideoPlayerView. Theme lists arrive through a
 * ThemeDataLoader callback into themeList, which the adapter renders. Scroll-idle events, the
 * adapter's cover callback and refresh completion all route to playVideoAt, which moves that one
 * player into the chosen item. Tapping set-show may first pass an unlock ad, then goes through
 * setShowTheme, the permission flow, the scope dialog and applySetup, whose result callbacks
 * update the list, the item buttons and analytics. EventBus messages report setup results and
 * toggle the red-packet badge, which also counts down from the sign-in response.
 */
package com.obraren.callshow.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bytedance.bdtracker.ActivityIntents;
import com.bytedance.bdtracker.AdContainer;
import com.bytedance.bdtracker.AdController;
import com.bytedance.bdtracker.AdListener;
import com.bytedance.bdtracker.ActionReporter;
import com.bytedance.bdtracker.AnalyticsTracker;
import org.greenrobot.eventbus.EventBus;
import com.bytedance.bdtracker.AdSlotManager;
import com.bytedance.bdtracker.CountDownHelper;
import com.bytedance.bdtracker.DialogGuideHelper;
import com.annimon.stream.Optional;
import com.bytedance.bdtracker.EventMessage;
import com.bytedance.bdtracker.JumpUtils;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.bytedance.bdtracker.SpHelper;
import com.bytedance.bdtracker.ThemeDataLoader;
import com.bytedance.bdtracker.ThemeDetailsGuidelinesPopup;
import com.bytedance.bdtracker.ThemeManager;
import com.bytedance.bdtracker.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.test.rommatch.dialog.PermissionTipsDialog;
import com.test.rommatch.util.PermissionUtil;
import com.obraren.callshow.R;
import com.obraren.callshow.activity.ContactSelectActivity;
import com.obraren.callshow.adapter.ThemeDetailsAdapter;
import com.obraren.callshow.base.base.BaseFragment;
import com.obraren.callshow.base.base.BaseModel;
import com.obraren.callshow.base.bean.Advertisement;
import com.obraren.callshow.base.bean.ThemeData;
import com.obraren.callshow.base.view.LoadFailView;
import com.obraren.callshow.bean.AddLikeOrUseCountData;
import com.obraren.callshow.bean.ContactInfo;
import com.obraren.callshow.bean.SignInRespone;
import com.obraren.callshow.bean.ThemeListData;
import com.obraren.callshow.dialog.SuccessfulSetupDialog;
import com.obraren.callshow.util.RequestUtil;
import com.obraren.callshow.view.VideoItemView;
import com.obraren.callshow.view.VideoPlayerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendShowFragment extends BaseFragment {

    /**
     * Log tag used by the unlock-ad listener callbacks.
     */
    private final String tag = getClass().getName();
    /**
     * The single player instance for the whole feed: playVideoAt detaches it from its old item and
     * attaches it to the new one, and onDestroy releases it.
     */
    private VideoPlayerView playerView;
    /**
     * Unlock flags keyed by adapter position, not theme id; get(position, false) treats unknown
     * positions as locked, and a refreshed list keeps the flags on the same positions.
     */
    private LongSparseArray<Boolean> setShowStates = new LongSparseArray<>();
    /**
     * Theme chosen by setShowTheme; applySetup and onSetupSuccess act on it, so setShowTheme must
     * run before either.
     */
    private ThemeData currentTheme;

    /**
     * Last ring choice from the setup dialog (true means the theme's own sound), reused by
     * applyCurrentRing when setup resumes after the permission page.
     */
    private boolean isRingTheme = true;

    @BindView(R.id.activity_video_recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.activity_video_guiline_tag)
    View mGuiLineTag;

    @BindView(R.id.loadFailView)
    LoadFailView mLoadFailView;

    @BindView(R.id.theme_list_smartrefreshlayout)
    SmartRefreshLayout mSmartRefreshLayout;

    @BindView(R.id.view_video_item_redpackage)
    TextView tvRedPackage;

    private ThemeDetailsAdapter adapter;
    private List<ThemeData> themeList;

    /**
     * Only supplies the initial index 0 to the adapter and the first scrollToPosition.
     */
    private int currentPosition;
    private LinearLayoutManager layoutManager;

    // 云端获取视频列表
    private ThemeDataLoader themeLoader;

    /**
     * Created on the first positive countdown and reused afterwards; a new countdown cancels the
     * running one, and onDestroy cancels it.
     */
    private CountDownHelper countDownTimer;

    /**
     * Tracks this fragment's own onResume/onPause, including the direct calls from visibility and
     * refresh code; code-20 events are ignored while false.
     */
    private boolean isResumed = false;
    /**
     * Becomes true after the first sign-in response of any kind; onResume re-requests sign-in
     * state only after that.
     */
    private boolean isSignInLoaded = false;

    private AdController adManager;
    private AdController unlockAd;
    private boolean isAdvertisingMode;
    /**
     * Set by both refresh listeners and consumed once by the delayed runnable in
     * onThemeListLoaded. The initial load from initData leaves it false, so that load does not
     * trigger the delayed replay.
     */
    private boolean isRefreshing;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_recommend_show;
    }

    /**
     * Wires everything once the views are bound: loader callback and first fetch, refresh
     * listeners, the shared player, a vertical layout manager, the adapter, snapping and the
     * scroll listener.
     */
    @Override
    public void initData(Bundle bundle) {
        themeList = new ArrayList<>();
        // The callback is registered under getFragmentName(), and onDestroy removes it with the
        // same key.
        themeLoader = ThemeDataLoader.getLoader("recommend_show");
        themeLoader.addCallback(getFragmentName(), this::onThemeListLoaded);
        // 加载视频数据
        themeLoader.refresh();
        currentPosition = 0;
        initRefreshListeners();

        playerView = new VideoPlayerView(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new ThemeDetailsAdapter(themeList, getActivity(), currentPosition);
        // When the adapter reports an item through onCover, that item starts playing. If the
        // fragment is not visible to the user, onPause runs right away, so playback started here
        // is paused at once.
        adapter.setCoverListener(new ThemeDetailsAdapter.CoverListener() {
            @Override
            public void onCover(VideoItemView videoItemView, int position) {
                playVideoAt(videoItemView, position);
                if (!getUserVisibleHint()) {
                    onPause();
                }
            }
        });
        adapter.setShowBottomLine(true);
        adapter.setLayoutManager(layoutManager);
        // Snapping makes each fling settle on a single item, so the first visible position at idle
        // is the item on screen.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // An ad details page has no video to play, so the player is reset and
                        // nothing new starts.
                        if (isAdDetailsShown()) {
                            playerView.resetPlayer();
                            return;
                        }

                        // findFirstVisibleItemPosition gives -1 on an empty list;
                        // findViewByPosition then returns null, and playVideoAt returns early on a
                        // null view.
                        int position = layoutManager.findFirstVisibleItemPosition();
                        VideoItemView itemView = (VideoItemView) layoutManager.findViewByPosition(position);
                        playVideoAt(itemView, position);
                        AnalyticsTracker.trackAppClick("首页-推荐", "滑动切换", "");
                        break;
                    default:
                        break;
                }
            }
        });
        mRecyclerView.scrollToPosition(currentPosition);
        mRecyclerView.setAdapter(adapter);
        // Starts the sign-in request that drives the red-packet badge.
        requestSignInState();
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        AnalyticsTracker.trackPageView("首页-推荐", "");
    }

    /**
     * Handles taps on child views of feed items. Most branches act on the first visible item,
     * while the voice switch and the unlock flags use the clicked position.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        switch (id) {
            // Back buttons on video and ad items fall through with no action here.
            case R.id.view_video_item_back:
            case R.id.item_advertisement_back:
                break;
            case R.id.view_video_item_like:
                // Like works on the first visible item; nothing happens when the list is empty or
                // an ad details page is showing.
                VideoItemView itemView = getCurrentVideoItemView();
                ThemeData theme = getCurrentTheme();
                if (theme != null && itemView != null) {
                    ThemeManager.toggleLike(theme);
                    TextView tvLike = itemView.findViewById(R.id.view_video_item_like);
                    // The icon and count are read after toggleLike, so they show the new state,
                    // and the analytics label follows it too.
                    int drawableId = theme.isLike() ? R.mipmap.ic_video_like_sel : R.mipmap.ic_video_like_nor;
                    tvLike.setText(theme.getLikeCountText());
                    tvLike.setCompoundDrawablesRelativeWithIntrinsicBounds(0, drawableId, 0, 0);
                    // 埋点，点击"喜欢"按钮
                    AnalyticsTracker.trackAppClick("首页-推荐",
                            theme.isLike() ? "收藏" : "取消收藏", ""
                    );
                }
                break;
            case R.id.view_video_item_voice_switch:
                // 若itemView过期，重新获取
                VideoItemView cur = (VideoItemView) layoutManager.findViewByPosition(position);
                if (cur == null) {
                    return;
                }
                cur.toggleMute();
                cur.updateVoiceIcon();
                // The mute flag is static on VideoItemView, so every item and the shared player
                // follow the same setting.
                playerView.setIsMute(VideoItemView.isMute());

                cur.refreshItems();
                // 埋点，关闭声音
                if (VideoItemView.isMute()) {
                    AnalyticsTracker.trackAppClick("首页-推荐", "关闭声音", "");
                }
                break;
            case R.id.view_video_item_set_show:
                // In advertising mode the set-show button opens main tab 7 instead of applying a
                // theme.
                if (isAdvertisingMode) {
                    JumpUtils.openMainTab(7, getActivity());
                    return;
                }

                ThemeData visibleTheme = getCurrentTheme();
                if (visibleTheme == null) {
                    break;
                }
                // Tapping set-show on the theme already in use exits the switch through this
                // break, which skips the tracking call below.
                if (visibleTheme.isCurrentTheme()) {
                    break;
                }

                // Decision order: an unlocked position applies directly. After the first set-show,
                // a locked position is marked unlocked and must pass the ad. On the first
                // set-show, a pending guideline bypass applies directly. Otherwise the ad is shown
                // only when the set-show count has reached the threshold and permissions are
                // missing. Example: isFirstSetShow false and position 3 locked, so put(3, true)
                // and the ad is shown; a later tap on position 3 goes straight to setShowTheme.
                boolean isFirstSetShow = SpHelper.getBoolean("isFirstSetShow", true);
                if (setShowStates.get(position, false)) {
                    // 已经解锁，直接设置
                    setShowTheme();
                } else if (!isFirstSetShow) {
                    // 非第一次设置来电秀
                    setShowStates.put(position, true);
                    showAdUnlock();
                } else {
                    if (isSetShowPending) {
                        setShowTheme();
                    } else {
                        // The threshold is PermissionTipsDialog.DEFAULT_TYPE compared against the
                        // count persisted by code-20 events in onReceiveMessage.
                        if (SpHelper.getSetShowCount() >= PermissionTipsDialog.DEFAULT_TYPE
                                && !PermissionUtil.areAllPermissionsGranted()) {
                            setShowStates.put(position, true);
                            showAdUnlock();
                        } else {
                            setShowTheme();
                        }
                    }
                }
                // 埋点，点击“设为来电秀”
                AnalyticsTracker.trackAppClick("首页-推荐", "设为来电秀", "");
                break;
            case R.id.item_advertisement_go_details:
                openAdDetails();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only while the fragment is visible to the user: it jumps to the top, and autoRefresh
     * triggers the pull listener, which sets isRefreshing and reloads.
     */
    @Override
    public void onRetry() {
        // 用户界面可见时，滚动到起始位置并刷新
        if (mSmartRefreshLayout != null && getUserVisibleHint()) {
            mRecyclerView.scrollToPosition(0);
            mSmartRefreshLayout.autoRefresh();
        }
    }

    /**
     * Both reload paths pause playback, set isRefreshing and call themeLoader.refresh(); the reply
     * comes back through onThemeListLoaded.
     */
    private void initRefreshListeners() {
        mLoadFailView.setOnRefreshListener(new LoadFailView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Retrying from the failure view hides any current loading state and the failure
                // view before showing the reloading message.
                onPause();
                hideLoading();
                mLoadFailView.hide();
                isRefreshing = true;
                showLoading("正在重新加载");
                // 向服务器请求数据
                themeLoader.refresh();
            }
        });

        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 向服务器请求数据
                onPause();
                isRefreshing = true;
                themeLoader.refresh();
            }
        });
        // Pull-to-refresh only; the whole list is replaced on each load, so load-more is off.
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableLoadMore(false);
        ClassicsHeader header = new ClassicsHeader(getActivity());
        mSmartRefreshLayout.setRefreshHeader(header);
    }

    /**
     * Can be called before initData has created the player; in that case only the superclass state
     * is updated.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (playerView == null) {
            return;
        }

        if (isVisibleToUser) {
            // 用户界面可见，播放当前可见视频
            onResume();
            // getCurrentVideoItemView returns null while an ad details page is first visible,
            // which skips the preview handling. Becoming visible hides the badge, and becoming
            // hidden posts code 19, which restores it.
            if (getCurrentVideoItemView() != null && getCurrentVideoItemView().isPreviewActive()) {
                ActionReporter.report(11);
                if (tvRedPackage.getVisibility() == View.VISIBLE) {
                    tvRedPackage.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            // 停止播放视频
            onPause();
            if (getCurrentVideoItemView() != null && getCurrentVideoItemView().isPreviewActive()) {
                // onReceiveMessage handles code 19 on the main thread and turns an INVISIBLE badge
                // back to VISIBLE.
                EventBus.getDefault().post(new EventMessage(19));
                ActionReporter.report(10);
            }
        }
    }

    /**
     * A ready advertisement is opened by clicking its rendered container. Otherwise its redirect
     * fields go into a JSON object for JumpUtils.handleRedirect.
     */
    private void openAdDetails() {
        ThemeData theme = getCurrentTheme();
        if (theme == null) {
            return;
        }
        // A missing or unready advertisement maps to false here and takes the JSON redirect path.
        if (Optional.of(theme.getAdvertisement()).map(Advertisement::isReady).orElse(false)) {
            View itemView = getFirstVisibleView();
            Optional.<View>of(itemView.findViewById(R.id.item_advertisement_container))
                    .ifPresent(View::performClick);
            return;
        }
        JSONObject redirect = new JSONObject();
        Advertisement advertisement = theme.getAdvertisement();
        try {
            redirect.put("redirectType", advertisement.getRedirectType());
            // The redirectUrl array is added only when the URL list exists; redirectType and
            // redirectId are always written.
            if (advertisement.getRedirectUrls() != null) {
                JSONArray redirectUrls = new JSONArray();
                for (String s : advertisement.getRedirectUrls()) {
                    redirectUrls.put(s);
                }
                redirect.put("redirectUrl", redirectUrls);
            }
            redirect.put("redirectId", advertisement.getRedirectId());
            JumpUtils.handleRedirect(getActivity(), redirect.toString(), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Loader callback for every refresh. finishRefresh runs first so the pull header closes even
     * on failure.
     */
    private void onThemeListLoaded(Optional<ThemeListData> result) {
        hideLoading();
        mSmartRefreshLayout.finishRefresh();
        // A missing result or a result marked as failure shows the failure view and keeps the
        // current items.
        if (result.map(BaseModel::isFailure).orElse(false) || result.isEmpty()) {
            mLoadFailView.show();
            return;
        }
        List<ThemeData> list = themeLoader.getDisplayThemes();

        // An empty display list leaves the current items and adapter untouched.
        if (!list.isEmpty()) {
            themeList.clear();
            themeList.addAll(list);
            adapter.notifyDataSetChanged();
        }
        // After 600 ms, and only for refreshes started by the pull or retry listeners, playback
        // restarts on the first visible view as position 0 and the fragment resumes.
        mSmartRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isRefreshing) {
                    playVideoAt(getCurrentVideoItemView(), 0);
                    isRefreshing = false;
                    onResume();
                }
            }
        }, 600);
    }

    private void requestSignInState() {
        RequestUtil.signIn(this::onSignInStateLoaded);
    }

    /**
     * A null result, an empty Optional or missing data leaves the badge as it is, but
     * isSignInLoaded is still set.
     */
    private void onSignInStateLoaded(Optional result) {
        SignInRespone signInRespone = result == null ? null : (SignInRespone) result.orElse(null);
        if (signInRespone != null && signInRespone.getData() != null) {
            SignInRespone.DataBean bean = signInRespone.getData();
            // coinState 0 starts the countdown from getReceiveCoinTimeMillis; any other state
            // shows the claim label right away.
            if (bean.getCoinState() == 0) {
                startCountDown(bean.getReceiveCoinTimeMillis());
            } else {
                // 领取红包
                tvRedPackage.setVisibility(View.VISIBLE);
                tvRedPackage.setText("领红包");
            }
        }
        isSignInLoaded = true;
    }

    /**
     * A non-positive duration hides the badge with GONE, which the code-19 handler does not undo
     * because it restores only INVISIBLE.
     */
    private void startCountDown(long millisUntilFinished) {
        if (millisUntilFinished > 0) {
            tvRedPackage.setVisibility(View.VISIBLE);
            if (countDownTimer == null) {
                countDownTimer = new CountDownHelper();
            } else {
                countDownTimer.cancel();
            }
            countDownTimer.start(millisUntilFinished, new CountDownHelper.TickListener() {

                // Formats minutes and seconds as two-digit mm:ss and ignores day and hour; for
                // example minute 3 and second 7 give "03:07".
                @Override
                public void onTick(int day, int hour, int minute, int second) {
                    StringBuilder countTimeText = new StringBuilder();
                    // append(0) adds the character "0", the same as the string padding used for
                    // seconds.
                    if (minute < 10) {
                        countTimeText.append(0);
                    }
                    countTimeText.append(minute).append(":");

                    if (second < 10) {
                        countTimeText.append("0");
                    }
                    countTimeText.append(second);
                    tvRedPackage.setText(countTimeText.toString());
                }

                @Override
                public void onFinish() {
                    tvRedPackage.setText("领红包");
                }
            });
        } else {
            tvRedPackage.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null while an ad details page is first visible, and also when no item view is laid
     * out.
     */
    @Nullable
    private VideoItemView getCurrentVideoItemView() {
        if (isAdDetailsShown()) {
            return null;
        }
        VideoItemView itemView = (VideoItemView) getFirstVisibleView();
        return itemView;
    }

    private View getFirstVisibleView() {
        return layoutManager.findViewByPosition(getFirstVisiblePosition());
    }

    /**
     * Returns -1 when nothing is laid out; callers such as getCurrentTheme and getThemeAt check
     * the bounds.
     */
    private int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    /**
     * Moves the shared player into the given item and starts its theme. Position must index
     * themeList. The same theme already playing is left alone, so repeated idle events do not
     * restart it.
     */
    public void playVideoAt(VideoItemView videoItemview, int position) {
        if (videoItemview == null) {
            return;
        }

        if (isAdvertisingMode) {
            TextView textView = videoItemview.findViewById(R.id.view_video_item_set_show);
            textView.setText("更改");
        }
        // Analytics and prefetching run before the same-theme check, so they fire on every call
        // for the item, including repeats.
        videoItemview.setPlayerView(playerView);
        // 埋点
        trackThemeDetail(position);

        // 预拉取资源
        themeLoader.prefetchIfNeeded(position);

        VideoItemView itemView = videoItemview;
        if (itemView == null) {
            return;
        }
        // Marks the item as previewing; the isPreviewActive checks in setUserVisibleHint and
        // onResume read this state.
        itemView.setPreviewState(true);
        ThemeData theme = themeList.get(position);

        if (playerView.isPlayingTheme(theme)) {
            return;
        }
        // The player is reset and detached before the type check, so moving onto a non-video theme
        // stops the previous video and leaves the player unattached.
        playerView.resetPlayer();

        // A View can have only one parent, so the player must be removed from the previous item
        // before addView below.
        ViewParent parent = playerView.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup playerParent = (ViewGroup) parent;
            playerParent.removeView(playerView);
        }
        itemView.updateVoiceIcon();

        if (!theme.isVideo()) {
            return;
        }
        ViewGroup videoContainer = itemView.findViewById(R.id.view_video_item_video_parent);
        videoContainer.addView(playerView);
        // The loading indicator closes when the player reports that loading is complete.
        playerView.setLoadCompleteListener(this::hideLoading);
        playerView.playTheme(theme);
        AnalyticsTracker.trackAppClick("首页-推荐", "播放视频", "");
    }


    /**
     * Handles two results: requestCode 100 with RESULT_OK and data, and the contact picker's
     * REQUEST_CODE_SELECT_CONTACTS.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从权限设置页返回
        if (resultCode == Activity.RESULT_OK && requestCode == 100 && data != null) {
            // With every permission granted, setup resumes with the stored ring choice. Otherwise
            // a tips dialog is shown, and its callback still runs applyCurrentRing.
            if (PermissionUtil.areAllPermissionsGranted()) {
                applySetup(isRingTheme);
            } else {
                if (getActivity() != null) {
                    PermissionTipsDialog.show(getActivity(), this::applyCurrentRing);
                }
            }
        } else if (requestCode == REQUEST_CODE_SELECT_CONTACTS) {
            // A dismissed dialog is set to null by its buttons, leaving no radio button to reset.
            if (setupDialog == null) {
                return;
            }
            RadioButton btnDefault = setupDialog.findViewById(R.id.radio_type_default);
            if (btnDefault == null) {
                return;
            }
            // Cancelling, or confirming with no contacts, rechecks the default radio, which also
            // fires the type listener's default-choice tracking.
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A non-empty selectedContacts sends applySetup down the per-contact path. Confirming
                // with the default choice clears it.
                selectedContacts = data.getParcelableArrayListExtra("contacts");
                if (selectedContacts == null || selectedContacts.isEmpty()) {
                    btnDefault.setChecked(true);
                }
            } else {
                btnDefault.setChecked(true);
            }
        }
    }

    /**
     * Bounds-checked lookup of the first visible theme; returns null for -1 or a stale index after
     * the list shrank.
     */
    @Nullable
    private ThemeData getCurrentTheme() {
        int position = getFirstVisiblePosition();
        if (position < 0 || position >= themeList.size()) {
            return null;
        }
        return themeList.get(position);
    }

    private void setShowTheme() {
        // Clearing this first makes the guideline bypass in onItemChildClick a one-time path per
        // fragment instance.
        isSetShowPending = false;
        int position = getFirstVisiblePosition();
        // 解决position为-1时，调用list.get报错问题
        if (position < 0 || position >= themeList.size()) {
            return;
        }
        ThemeData theme = themeList.get(position);
        currentTheme = theme;
        if (theme == null) {
            return;
        }
        // 上报使用次数
        RequestUtil.postRequest("/callshow-account/api/app/material/addlikeorusecount",
                AddLikeOrUseCountData.class,
                map -> {
                    map.put("templateId", theme.getId());
                    map.put("actionType", 2);
                },
                result -> {
                });
        // The use-count request above is sent before permissions or setup succeed, and its result
        // is ignored.
        if (!PermissionUtil.areAllPermissionsGranted()) {
            // 跳转权限设置页面
            isPendingPermission = true;
            PermissionUtil.openPermissionList(this);
        } else {
            isPendingPermission = false;
            // 应用模板
            showSetupDialog(theme);
        }
    }

    /**
     * Request code passed to ContactSelectActivity and matched in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_CONTACTS = 64;

    /**
     * Built lazily by showSetupDialog and set to null whenever close or confirm dismisses it, so
     * the next showSetupDialog builds a fresh dialog.
     */
    private BottomSheetDialog setupDialog;
    private View.OnClickListener dialogClickListener;
    private boolean isPendingPermission;
    /**
     * A non-null, non-empty list selects the per-contact path in applySetup. onSetupResult reads
     * its size, so it must stay set until that result arrives.
     */
    private ArrayList<ContactInfo> selectedContacts;
    /**
     * Starts from ThemeDetailsGuidelinesPopup.shouldShow() in onCreate and lets the first set-show
     * skip the ad gate once.
     */
    private boolean isSetShowPending;
    private boolean isSetShowRestricted;

    /**
     * Shows the scope and ring dialog. The dialog cannot be cancelled by back or outside touches,
     * so only its close and confirm buttons end it.
     */
    private void showSetupDialog(final ThemeData theme) {
        // 埋点，弹出选择设置范围对话框
        AnalyticsTracker.trackBuyDialog("首页-推荐", 13);

        if (setupDialog == null) {
            // 弹出应用对话框
            setupDialog = new BottomSheetDialog(getActivity());
            setupDialog.setCancelable(false);
            setupDialog.setCanceledOnTouchOutside(false);
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_set_theme_select, null);

            final RadioGroup groupType = view.findViewById(R.id.radio_group_type);
            final RadioGroup groupRing = view.findViewById(R.id.radio_group_ring);
            final RadioButton btnDefault = view.findViewById(R.id.radio_type_default);
            final ImageView btnClose = view.findViewById(R.id.btn_close);
            final TextView btnSure = view.findViewById(R.id.btn_sure);
            final View guideView = view.findViewById(R.id.guide_view);
            // The first-time guide overlay shows at most once: the flag is cleared while the
            // dialog is being built.
            if (SpHelper.shouldShowGuide()) {
                guideView.setVisibility(View.VISIBLE);
                SpHelper.setShouldShowGuide(false);
            } else {
                guideView.setVisibility(View.GONE);
            }
            final View btnSureGuide = view.findViewById(R.id.btn_sure_guide);
            final TextView tvGuide = view.findViewById(R.id.guide_tips);
            tvGuide.setText(Html.fromHtml("再点击一下，设置<font color=\"#F7800E\">来电秀</font>"));
            // Choosing the contact scope requests the contacts permission group. A grant opens the
            // picker for a result, and a denial rechecks the default radio, which re-enters this
            // listener with the default id.
            groupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.radio_type_default) {
                        AnalyticsTracker.trackDialogClick("首页-推荐", 13, "设置默认");
                    } else if (checkedId == R.id.radio_type_contact) {
                        AnalyticsTracker.trackDialogClick("首页-推荐", 13, "设置联系人");
                        AppCompatActivity activity = (AppCompatActivity) getActivity();
                        PermissionUtil.requestGroup(Manifest.permission_group.CONTACTS, activity, new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                ContactSelectActivity.start(RecommendShowFragment.this, true, REQUEST_CODE_SELECT_CONTACTS);
                            }

                            @Override
                            public void onDenied() {
                                btnDefault.setChecked(true);
                            }
                        });
                    }
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                }
            });
            groupRing.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.radio_ring_default) {
                        AnalyticsTracker.trackDialogClick("首页-推荐", 13, "设备原声");
                    } else if (checkedId == R.id.radio_ring_theme) {
                        AnalyticsTracker.trackDialogClick("首页-推荐", 13, "视频原声");
                    }
                    SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
                }
            });

            // One listener serves the close button, both confirm buttons and the guide overlay. A
            // tap on the overlay itself reaches the default branch and is only tracked.
            dialogClickListener = new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_close:
                            AnalyticsTracker.trackDialogClick("首页-推荐", 13, "关闭");
                            // 取消
                            setupDialog.dismiss();
                            setupDialog = null;
                            break;
                        case R.id.btn_sure_guide:
                        case R.id.btn_sure:
                            // 埋点，点击“设置来电秀”
                            AnalyticsTracker.trackDialogClick("首页-推荐", 13, "设置来电秀");
                            // Contacts picked for an earlier setup don't apply to a default one.
                            if (groupType.getCheckedRadioButtonId() == R.id.radio_type_default) {
                                selectedContacts = null;
                            }
                            AppCompatActivity activity = (AppCompatActivity) getActivity();
                            // requestAll's callback may run after the dismiss below. It reads the
                            // ring group through the captured local variable, not through
                            // setupDialog, which is null by then.
                            PermissionUtil.requestAll(activity, new PermissionUtil.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    // The theme-ring radio means the theme's own sound; the choice
                                    // is stored so the permission-return path in onActivityResult
                                    // can reuse it.
                                    boolean result = groupRing.getCheckedRadioButtonId() == R.id.radio_ring_theme;
                                    // 保存默认值
                                    isRingTheme = result;
                                    // A grant from requestAll alone does not start setup;
                                    // areAllPermissionsGranted is checked again, and any gap sends
                                    // the user to the permission list.
                                    if (PermissionUtil.areAllPermissionsGranted()) {
                                        // 埋点，点击（视频详情页）“设置来电秀”
                                        AnalyticsTracker.trackDialogClick("视频详情页", 13, "设置来电秀");
                                        // 应用主题
                                        applySetup(result);
                                        isPendingPermission = false;
                                    } else {
                                        isPendingPermission = true;
                                        PermissionUtil.openPermissionList(RecommendShowFragment.this);
                                    }
                                }

                                @Override
                                public void onDenied() {
                                    // 权限被拒绝
                                }
                            });
                            // The dialog is dismissed right after requesting permissions, without
                            // waiting for the callback.
                            setupDialog.dismiss();
                            setupDialog = null;
                            break;
                        default:
                            break;
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            };
            btnClose.setOnClickListener(dialogClickListener);
            btnSure.setOnClickListener(dialogClickListener);
            btnSureGuide.setOnClickListener(dialogClickListener);
            guideView.setOnClickListener(dialogClickListener);
            setupDialog.setContentView(view);
            // The setup guide appears only after the first-time guide has been used up, and its
            // flag is cleared so it shows once.
            setupDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (!SpHelper.shouldShowGuide() && SpHelper.shouldShowSetupGuide()) {
                        DialogGuideHelper.showGuide(getActivity(), view);
                        SpHelper.setSetupGuideShown(false);
                    }
                }
            });
        }
        setupDialog.show();
    }

    /**
     * Delivered on the main thread; the subscription lasts from onCreate to onDestroy. Code 16
     * carries the setup result as the string "true" or anything else.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMessage(EventMessage message) {
        if (message.getCode() == 16) {
            // 检查主题设置结果
            if (TextUtils.equals(message.getValue(), "true")) {
                SuccessfulSetupDialog.show(getActivity());
                reportSetupResult(true);
            } else {
                ToastUtils.showShort("主题设置失败，请重试");
                reportSetupResult(false);
            }
        } else if (message.getCode() == 18) {
            // 隐藏红包
            if (tvRedPackage.getVisibility() == View.VISIBLE) {
                // INVISIBLE rather than GONE keeps the badge restorable by code 19.
                tvRedPackage.setVisibility(View.INVISIBLE);
            }
        } else if (message.getCode() == 19) {
            // 显示红包
            if (tvRedPackage.getVisibility() == View.INVISIBLE) {
                tvRedPackage.setVisibility(View.VISIBLE);
            }
        } else if (message.getCode() == 20) {
            // Code 20 counts only while this fragment is resumed, so hidden instances do not add
            // to the shared count.
            if (!isResumed) {
                return;
            }
            // 累计设置次数
            SpHelper.setSetShowCount(SpHelper.getSetShowCount() + 1);
            // Once the persisted count reaches the threshold and the visible position is not
            // unlocked, the item button is redrawn with updateSetShowText(false).
            int position = getFirstVisiblePosition();
            if (SpHelper.getSetShowCount() >= PermissionTipsDialog.DEFAULT_TYPE
                    && !setShowStates.get(position, false)) {
                VideoItemView viewItem = getCurrentVideoItemView();
                if (viewItem != null) {
                    viewItem.refreshItems();
                    viewItem.updateSetShowText(false);
                }
            }
        }
    }

    /**
     * Only reports the action and tracks the click; the badge itself is not changed here.
     */
    @OnClick(R.id.view_video_item_redpackage)
    public void onRedPackageClick(View view) {
        ActionReporter.report(13);

        AnalyticsTracker.trackAppClick("首页-推荐", "拆红包", "");
    }

    /**
     * 设为来电秀设置成功
     */
    private void onSetupSuccess() {
        // 显示应用成功提示
        SuccessfulSetupDialog.show(getActivity());
        // 关闭等待页面
        hideLoading();
        // 标记主题已设置
        currentTheme.setCurrentTheme(true);
        // 清除其他已设置的主题
        int position = getFirstVisiblePosition();
        // The loop compares references, so duplicate ThemeData objects other than currentTheme are
        // cleared as well.
        for (int i = 0; i < themeList.size(); i++) {
            // Only one theme can be current. Every other entry in the list is cleared, and the
            // applied one was set through currentTheme above.
            if (themeList.get(i) != currentTheme) {
                themeList.get(i).setCurrentTheme(false);
            }
        }

        // 更新底部按钮
        VideoItemView itemView = getCurrentVideoItemView();
        if (itemView != null) {
            itemView.refreshItems();
            itemView.updateSetShowText(true);
        }

        // 埋点，制作结果
        reportSetupResult(true);
        // The first successful set-show stores false for this position, so it stays locked; later
        // successes store true. Example: the first success at position 2 stores put(2, false),
        // isFirstSetShow becomes false, and a later tap at a locked position 5 goes through the
        // ad.
        boolean isFirstSetShow = SpHelper.getBoolean("isFirstSetShow", true);
        setShowStates.put(position, !isFirstSetShow);
        adapter.setPlayedStates(setShowStates);
        SpHelper.putBoolean("isFirstSetShow", false);

    }

    /**
     * Unlike onSetupSuccess, this path neither marks currentTheme as current nor clears other
     * entries, and it leaves analytics to onSetupResult.
     */
    private void onContactSetupSuccess() {

        // 显示应用成功提示
        SuccessfulSetupDialog.show(getActivity());
        hideLoading();
        int position = getFirstVisiblePosition();

        // 更新底部按钮
        VideoItemView itemView = getCurrentVideoItemView();
        if (itemView != null) {
            itemView.refreshItems();
            itemView.updateSetShowText(true);
        }
        // Uses the same first-set-show bookkeeping as onSetupSuccess, so both setup paths lock or
        // unlock positions the same way.
        boolean isFirstSetShow = SpHelper.getBoolean("isFirstSetShow", true);
        setShowStates.put(position, !isFirstSetShow);
        adapter.setPlayedStates(setShowStates);
        SpHelper.putBoolean("isFirstSetShow", false);

    }

    /**
     * 设为来电秀设置失败
     */
    private void onSetupFailed() {
        hideLoading();
        ToastUtils.showShort("主题设置失败，请重试");
        reportSetupResult(false);
    }

    /**
     * A failure also sends a separate failure event with reason 3. The work event describes the
     * theme now first visible and is skipped when none is.
     */
    private void reportSetupResult(boolean isSuccess) {
        if (!isSuccess) {
            AnalyticsTracker.trackSetupFailed(map -> map.put("app_setup_reason", 3));
        }

        ThemeData visibleTheme = getCurrentTheme();
        if (visibleTheme == null) {
            return;
        }

        AnalyticsTracker.trackOpusMake(map -> {
            map.put("cs_app_is_make_result", isSuccess);
            // Template type 1 means video and 2 means any other theme.
            map.put("cs_app_template_type", visibleTheme.isVideo() ? 1 : 2);
            map.put("cs_app_category_name", visibleTheme.getTemplateTypeName());
            map.put("cs_app_template_name", visibleTheme.getDisplayTitle());
            map.put("cs_app_template_id", visibleTheme.getId());
            map.put("cs_app_template_index", getFirstVisiblePosition());
            map.put("cs_app_template_source", "推荐");
            map.put("cs_app_normal_video", true);
        });
    }

    /**
     * Contact-setup variant of reportSetupResult: normal_video is false, and the contact count and
     * ring flag are added.
     */
    private void reportContactSetupResult(boolean isSuccess, int count, boolean isOriginalVideo) {
        if (!isSuccess) {
            AnalyticsTracker.trackSetupFailed(map -> map.put("app_setup_reason", 3));
        }

        ThemeData visibleTheme = getCurrentTheme();
        if (visibleTheme == null) {
            return;
        }

        AnalyticsTracker.trackOpusMake(map -> {
            map.put("cs_app_is_make_result", isSuccess);
            map.put("cs_app_template_type", visibleTheme.isVideo() ? 1 : 2);
            map.put("cs_app_category_name", visibleTheme.getTemplateTypeName());
            map.put("cs_app_template_name", visibleTheme.getDisplayTitle());
            map.put("cs_app_template_id", visibleTheme.getId());
            map.put("cs_app_template_index", getFirstVisiblePosition());
            map.put("cs_app_template_source", "推荐");
            map.put("cs_app_normal_video", false);
            map.put("cs_app_contact_amount", count);
            map.put("cs_app_normal_ring", isOriginalVideo);

        });
    }

    /**
     * 埋点，播放主题视频
     *
     * @param position 主题在列表中的位置
     */
    private void trackThemeDetail(int position) {
        // getThemeAt returns null for out-of-range positions, so exposure is not tracked for them.
        ThemeData theme = getThemeAt(position);
        if (theme == null) {
            return;
        }
        AnalyticsTracker.trackTemplateExposure(theme, position, "详情页");
    }

    @Nullable
    private ThemeData getThemeAt(int position) {
        if (position >= 0 && position < themeList.size()) {
            return themeList.get(position);
        }
        return null;
    }

    /**
     * Called directly by refresh and visibility code as well as by the lifecycle. The player is
     * locked and paused before the superclass runs.
     */
    @Override
    public void onPause() {
        playerView.lockAndPause(false);
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onResume() {
        ActivityIntents.setActive(true);
        super.onResume();
        isResumed = true;
        // Every resume resets the shared static mute flag to unmuted.
        VideoItemView.setIsMute(false);
        // The player resumes only while the fragment is visible to the user, so a resumed but
        // hidden tab stays paused.
        if (getUserVisibleHint()) {
            playerView.resume();
        }
        // Sign-in state is refetched only after the first response has arrived and while the
        // visible item is not previewing.
        if (isSignInLoaded) {
            if (getCurrentVideoItemView() != null && !getCurrentVideoItemView().isPreviewActive()) {
                requestSignInState();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guideline state is read once per fragment instance and also seeds the one-time
        // bypass flag.
        isSetShowRestricted = ThemeDetailsGuidelinesPopup.shouldShow();
        isSetShowPending = isSetShowRestricted;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        playerView.releasePlayer();
        // Removes the callback under the same key used in initData, so a late loader reply does
        // not reach a destroyed fragment.
        themeLoader.removeCallback(getFragmentName());
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (adManager != null) {
            adManager.destroy();
            adManager = null;
        }
        if (unlockAd != null) {
            unlockAd.destroy();
            unlockAd = null;
        }
        super.onDestroy();
        // Unregistering pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * True when the first visible entry is an advertisement details page; false for an empty list
     * or an out-of-range index.
     */
    private boolean isAdDetailsShown() {
        int position = getFirstVisiblePosition();
        ThemeData visibleTheme = getThemeAt(position);
        return visibleTheme != null && visibleTheme.isAdvertisementDetails();
    }

    /**
     * Gates set-show behind the ad slot for scene "7". Load failure, show failure and closing the
     * ad all unlock the item view and call setShowTheme; clicks and impressions are only tracked.
     */
    private void showAdUnlock() {
        if (unlockAd != null) {
            unlockAd.destroy();
            unlockAd = null;
        }
        // A new container and controller are made on each call, after any earlier unlock ad is
        // destroyed.
        final AdContainer adContainer = new AdContainer();
        adContainer.setParent(null);
        final String sceneId = AdSlotManager.getInstance().getSceneId("7");
        final String adId = AdSlotManager.getInstance().getAdId("7");
        // With no ad id configured or no host activity, the gate is skipped and setup proceeds as
        // if the ad had been closed.
        if (TextUtils.isEmpty(adId) || getActivity() == null) {
            // 广告未开启
            adapter.setPlayedStates(setShowStates);
            VideoItemView viewItem = getCurrentVideoItemView();
            if (viewItem != null) {
                viewItem.refreshItems();
                viewItem.updateSetShowText(true);
            }
            setShowTheme();
            return;
        }

        unlockAd = new AdController(getActivity(), adId, adContainer, new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e(tag, "onAdLoaded");
                // The ad is shown as soon as it loads; the player is not paused here.
                unlockAd.show();
            }

            @Override
            public void onAdFailed(String error) {
                Log.e(tag, "onAdFailed");
                // The final argument is 0 for a failed load here and 1 for a shown ad in
                // onAdShowed.
                AnalyticsTracker.trackSceneAdResult(10, sceneId, "", adId, 0);
                // 加载失败，自动通行
                adapter.setPlayedStates(setShowStates);
                VideoItemView viewItem = getCurrentVideoItemView();
                if (viewItem != null) {
                    viewItem.refreshItems();
                    viewItem.updateSetShowText(true);
                }
                setShowTheme();
            }

            @Override
            public void onAdClicked() {
                Log.e(tag, "onAdClicked");
                // Clicks and impressions are tracked against the first visible position, not the
                // position that opened the ad.
                int position = layoutManager.findFirstVisibleItemPosition();
                AnalyticsTracker.trackExposureClick(sceneId, 5, position, adId, 12, "");
            }

            @Override
            public void onAdShowed() {
                Log.e(tag, "onAdShowed");
                int position = layoutManager.findFirstVisibleItemPosition();

                AnalyticsTracker.trackExposure(sceneId, 5, position, adId, 12, "");
                AnalyticsTracker.trackSceneAdResult(10, sceneId, "", adId, 1);
                ToastUtils.showLong("来电秀设置中\n倒计时结束前请勿退出");
            }

            @Override
            public void onAdShowFailed() {
                Log.e(tag, "onAdShowFailed");
                // 展示失败，自动通行
                adapter.setPlayedStates(setShowStates);
                VideoItemView viewItem = getCurrentVideoItemView();
                if (viewItem != null) {
                    viewItem.refreshItems();
                    viewItem.updateSetShowText(true);
                }
                setShowTheme();
            }

            @Override
            public void onAdClosed() {
                Log.e(tag, "onAdClosed");
                // Closing the ad counts as unlocking, whether or not it was watched to the end.
                ToastUtils.showShort("解锁成功");
                adapter.setPlayedStates(setShowStates);
                VideoItemView viewItem = getCurrentVideoItemView();
                if (viewItem != null) {
                    viewItem.refreshItems();
                    viewItem.updateSetShowText(true);
                }
                setShowTheme();
            }
        });
        unlockAd.load();
    }

    /**
     * Method-reference target for the permission tips dialog, so it reuses the ring choice stored
     * from the setup dialog.
     */
    private void applyCurrentRing() {
        applySetup(isRingTheme);
    }

    /**
     * Applies currentTheme, which setShowTheme must have set. Both paths show loading, and each
     * result callback hides it.
     */
    private void applySetup(boolean isOriginalVideo) {
        // Per-contact setup runs only when the picker returned at least one contact that was not
        // cleared by a default-scope confirm.
        if (selectedContacts != null && !selectedContacts.isEmpty()) {
            showLoading("正在设置主题");
            ThemeManager.applyThemeToContacts(getActivity(), currentTheme, isOriginalVideo, selectedContacts, isSuccess -> onSetupResult(isOriginalVideo, isSuccess));
        } else {
            showLoading("正在设置主题");
            // The single-theme path reports through onThemeSetResult.
            ThemeManager.applyTheme(getActivity(), currentTheme, isOriginalVideo, this::onThemeSetResult);
        }
    }

    /**
     * Reads selectedContacts.size() for analytics, so the list must still be non-null when the
     * result arrives.
     */
    private void onSetupResult(boolean isOriginalVideo, boolean isSuccess) {
        hideLoading();
        if (isSuccess) {
            onContactSetupSuccess();
            reportContactSetupResult(true, selectedContacts.size(), isOriginalVideo);
        } else {
            ToastUtils.showShort("主题设置失败，请重试");
            reportContactSetupResult(false, selectedContacts.size(), isOriginalVideo);
        }
    }

    /**
     * Routes the single-theme result; each branch hides loading and reports analytics.
     */
    private void onThemeSetResult(boolean isSuccess) {
        if (isSuccess) {
            onSetupSuccess();
        } else {
            onSetupFailed();
        }
    }
}
