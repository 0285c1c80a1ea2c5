/*
 * Builds a profile screen whose sections are filled from two account requests and from locally
 * stored slot configs. initViews wires the grids and the banner once from initData. refreshAll
 * then runs on later resumes and whenever the tab becomes visible after a resume. It chains
 * loadUserInfo, handleUserInfo, loadRewardList and handleRewardList, so the reward strip can read
 * the userInfo field set by the user-info answer. bannerList is shared by the banner pager, the
 * resume and pause auto-turn checks and onItemClick. At most one AdController lives in
 * adController; releaseAd destroys it and hides the container, and it runs before each new load
 * and from onDestroy.
 */
package com.obraren.callshow.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bytedance.bdtracker.RandomUtils;
import com.bytedance.bdtracker.SpHelper;
import com.bytedance.bdtracker.SlotConfigStore;
import com.bytedance.bdtracker.JumpUtils;
import com.bytedance.bdtracker.PermissionNotifier;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.RingtoneHelper;
import com.bytedance.bdtracker.AdController;
import com.bytedance.bdtracker.AdContainer;
import com.bytedance.bdtracker.AdListener;
import com.annimon.stream.Optional;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.test.rommatch.util.PermissionUtil;
import com.obraren.callshow.R;
import com.obraren.callshow.adapter.MineBannerAdapter;
import com.obraren.callshow.adapter.RewardAdapter;
import com.obraren.callshow.adapter.SignAdapter;
import com.obraren.callshow.base.CallShowApplication;
import com.obraren.callshow.base.base.BaseFragment;
import com.obraren.callshow.bean.BannerData;
import com.obraren.callshow.bean.RewardData;
import com.obraren.callshow.bean.SignInfo;
import com.obraren.callshow.bean.UserData;
import com.obraren.callshow.dialog.AbanRewardDialog;
import com.obraren.callshow.dialog.MineNotifyDialog;
import com.obraren.callshow.dialog.RewardDialog;
import com.obraren.callshow.util.RequestUtil;
import com.obraren.callshow.view.AdBannerHolderView;
import com.obraren.callshow.view.HorizontalItemDecoration;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile tab: shows gold balance, sign-in strip, cash-out rewards, banners, service and welfare
 * grids and one ad slot. Implements OnItemClickListener so the banner reports clicks to onItemClick(int).
 */
public class MineFragment extends BaseFragment implements OnItemClickListener {

    private static final String TAG = "MineFragment";

    /**
     * Last non-null user info from the user-info request. It stays null until the first successful
     * answer; while it is null, a reward tap opens no dialog and handleRewardList hides the cash
     * section.
     */
    private UserData.UserInfo userInfo;

    /**
     * The ad currently loading or showing, or null when there is none. loadAd sets it and
     * releaseAd nulls it, so the listener callbacks check it before showing.
     */
    private AdController adController;

    private SignAdapter signAdapter;
    private MineBannerAdapter serviceAdapter;
    private MineBannerAdapter welfareAdapter;
    private RewardAdapter rewardAdapter;

    /**
     * False until the first onResume finishes; setUserVisibleHint and onResume use it to tell the
     * first display from later ones.
     */
    private boolean resumed = false;

    @BindView(R.id.cb_mine_banner)
    ConvenientBanner cbBanner;
    @BindView(R.id.rv_mine_cash)
    RecyclerView rvCash;
    @BindView(R.id.ll_mine_cash)
    LinearLayout llCashLayout;
    @BindView(R.id.rly_fix_guide)
    View mFixGuide;
    @BindView(R.id.rcy_sign)
    RecyclerView mRcySign;
    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @BindView(R.id.rcy_service)
    RecyclerView mRcyService;
    @BindView(R.id.rly_welfare)
    RelativeLayout mRlyWelfare;
    @BindView(R.id.rcy_welfare)
    RecyclerView mRcyWelfare;
    @BindView(R.id.tv_mine_sign_text)
    TextView mTvSignText;
    @BindView(R.id.btn_sign)
    TextView mBtnSign;
    @BindView(R.id.tv_mine_gold)
    TextView tvGold;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.fly_ad_container)
    ViewGroup mAdContainer;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        initViews();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes only when the tab becomes visible after a resume; the first-time notify dialog
        // is shown at most once, when PermissionNotifier.areNotificationsEnabled reports false for the activity, and the flag is
        // cleared right after showing it.
        if (isVisibleToUser && resumed) {
            AnalyticsTracker.trackPageView("我的", "");
            refreshAll();
            if (!PermissionNotifier.areNotificationsEnabled(getActivity())) {
                if (SpHelper.getBoolean("isFirstShowNotifyDialog", true)) {
                    new MineNotifyDialog(getActivity()).show();
                    SpHelper.putBoolean("isFirstShowNotifyDialog", false);
                    AnalyticsTracker.trackBuyDialog("我的", 14);
                }
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume refreshes only when the tab is already visible; later resumes
        // (returning from another screen) reload everything.
        if (resumed || getUserVisibleHint()) {
            refreshAll();
        }
        resumed = true;
        // Auto-turning only makes sense with more than one page; onPause stops turning under the
        // same test.
        if (isAdded() && bannerList.size() > 1 && cbBanner != null && cbBanner.getVisibility() == View.VISIBLE) {
            cbBanner.startTurning();
        }
        if (mFixGuide != null) {
            // The fix guide is shown only while some permission is still missing and SpHelper.shouldShowFixGuide()
            // allows it.
            mFixGuide.setVisibility(!PermissionUtil.areAllPermissionsGranted() && SpHelper.shouldShowFixGuide() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerList.size() > 1 && cbBanner != null && cbBanner.getVisibility() == View.VISIBLE) {
            cbBanner.stopTurning();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys any live ad controller and clears its container when the fragment goes away.
        releaseAd();
    }

    /**
     * Page list handed to the banner by reference in initViews. loadBanners changes it in place
     * and calls notifyDataSetChanged instead of passing a new list, so the pager and onItemClick
     * always see the same entries.
     */
    private List<BannerData.BannerInfo> bannerList = new ArrayList<>();

    private void initViews() {

        // Rewards appear in three columns, matching the cap of three entries that handleRewardList
        // applies.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        rvCash.setLayoutManager(layoutManager);
        rvCash.setNestedScrollingEnabled(false);
        rvCash.addItemDecoration(new HorizontalItemDecoration(5));
        // Each adapter starts with null data and is filled later by setNewData from the request
        // handlers or loadBanners.
        rewardAdapter = new RewardAdapter(null);
        rvCash.setAdapter(rewardAdapter);

        rewardAdapter.setOnItemClickListener((adapter, view, position) -> onRewardItemClick(adapter, view, position));

        // One empty placeholder page keeps the banner from being set up with no pages until
        // loadBanners replaces the list.
        if(bannerList.size() == 0){
            bannerList.add(new BannerData.BannerInfo());
        }
        cbBanner.setPages(new CBViewHolderCreator() {
            @Override
            public AdBannerHolderView createHolder(View itemView) {
                return new AdBannerHolderView(itemView);
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_ad_banner;
            }
        }, bannerList).setOnItemClickListener(this)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        // Looping, auto-turning and page dots are enabled only for two or more pages; with a
        // single page the banner stays still. loadBanners repeats the same choice after new pages
        // arrive.
        if (bannerList.size() > 1) {
            cbBanner.setCanLoop(true);
            cbBanner.startTurning();
            cbBanner.setPageIndicator(new int[]{R.drawable.page_indicator_unfocused, R.drawable.page_indicator_focused});
        } else {
            cbBanner.setCanLoop(false);
            cbBanner.stopTurning();
        }
        mTvSignText.setText(Html.fromHtml("签到领金币，连续<font color=\"#FFCB06\">7</font>天得<font color=\"#FFCB06\">神秘大奖</font>"));

        // Seven columns, one for each day of the sign-in strip that handleUserInfo builds.
        GridLayoutManager signLayoutManager = new GridLayoutManager(getActivity(), 7);
        mRcySign.setLayoutManager(signLayoutManager);
        mRcySign.setNestedScrollingEnabled(false);
        signAdapter = SignAdapter.create(null);
        mRcySign.setAdapter(signAdapter);

        // Five columns for the service grid, which loadBanners fills with the fix-tool entry
        // followed by any slot "13" items.
        GridLayoutManager serviceLayoutManager = new GridLayoutManager(getActivity(), 5);
        mRcyService.setLayoutManager(serviceLayoutManager);
        mRcyService.setNestedScrollingEnabled(false);
        serviceAdapter = MineBannerAdapter.create(null);
        mRcyService.setAdapter(serviceAdapter);
        serviceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BannerData.BannerInfo info = (BannerData.BannerInfo) adapter.getItem(position);
                // Types 1000 to 1003 open fixed screens. Any other type follows the item's own
                // redirect string and logs the item's title as the click label.
                switch (info.getRedirectType()) {
                    case 1000:
                        JumpUtils.openFixTool(getActivity());
                        AnalyticsTracker.trackAppClick("我的", "修复工具", "");
                        break;
                    case 1001:
                        JumpUtils.openHelpPage(getActivity());
                        AnalyticsTracker.trackAppClick("我的", "常见问题", "");
                        break;
                    case 1002:
                        JumpUtils.openFeedback(getActivity());
                        AnalyticsTracker.trackAppClick("我的", "反馈", "");
                        break;
                    case 1003:
                        JumpUtils.openSetting(getActivity());
                        AnalyticsTracker.trackAppClick("我的", "设置", "");
                        break;
                    default:
                        JumpUtils.handleRedirect(getActivity(), info.getRedirectDtoString(), null);
                        AnalyticsTracker.trackAppClick("我的", info.getTitle(), "");
                        break;
                }
            }
        });

        GridLayoutManager welfareLayoutManager = new GridLayoutManager(getActivity(), 4);
        mRcyWelfare.setLayoutManager(welfareLayoutManager);
        mRcyWelfare.setNestedScrollingEnabled(false);
        welfareAdapter = MineBannerAdapter.create(null);
        mRcyWelfare.setAdapter(welfareAdapter);
        welfareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BannerData.BannerInfo info = (BannerData.BannerInfo) adapter.getItem(position);
                // Welfare items always follow their redirect string, and no click event is logged
                // for them.
                JumpUtils.handleRedirect(getActivity(), info.getRedirectDtoString(), null);
            }
        });
    }

    /**
     * Marks the tapped reward as the only selected one, then picks a dialog in this order. A
     * reward with forNewUser 2 whose signStatus is not 1 gets AbanRewardDialog mode 1. Otherwise,
     * a balance below the cost gets mode 0. Otherwise the exchange dialog opens. Example: a
     * balance of 80 points against a 100-point reward with forNewUser 1 shows mode 0.
     */
    private void onRewardItemClick(BaseQuickAdapter adapter, View view, int position) {
        RewardData.RewardInfo info = (RewardData.RewardInfo) adapter.getItem(position);
        // Selection is set on every non-null item so that exactly the tapped one stays selected;
        // notifyDataSetChanged then redraws them all.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RewardData.RewardInfo rewardInfo = (RewardData.RewardInfo) adapter.getItem(i);
            if (rewardInfo != null) {
                if(i == position){
                    rewardInfo.setSelected(true);
                }else{
                    rewardInfo.setSelected(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
        //弹窗提示是否签到
        if (userInfo != null && info != null) {
            if (info.getForNewUser() == 2 && info.getSignStatus()!=1) {
                AbanRewardDialog.newInstance(getActivity(), 1)
                        .show(getChildFragmentManager(), "aban_reward");
                AnalyticsTracker.trackBuyDialog("我的", 11);
            } else if (userInfo.getPoint() < info.getPoint()) {
                AbanRewardDialog.newInstance(getActivity(), 0)
                        .show(getChildFragmentManager(), "aban_reward");
                AnalyticsTracker.trackBuyDialog("我的", 6);
            } else {
                // onSuccess only logs an event with the reward's amount, cost and status, plus the
                // balance held in userInfo at that moment. It does not reload the balance.
                RewardDialog.newInstance(getActivity(), info.getId(), info.getPoint(), new RewardDialog.RewardCallback() {
                            @Override
                            public void onSuccess() {
                                //打点：确认兑换点击
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("app_wechat_red_num", info.getAmount());
                                    json.put("app_changepoint_num", info.getPoint());
                                    json.put("app_remainpoint_num", userInfo.getPoint());
                                    json.put("app_wechat_red_status", info.getStatus());
                                    json.put("app_is_new_redpocket", info.getForNewUser());
                                    json.put("app_rad_pake_source", "我的");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                AnalyticsTracker.track("CSAppChangeWechatRedpocket", json);
                            }

                            @Override
                            public void onFailure() {

                            }
                        })
                        .show(getChildFragmentManager(), "reward");
                AnalyticsTracker.trackBuyDialog("我的", 7);
            }
        }

        //打点：微信红包选项点击
        AnalyticsTracker.trackAppClick("我的", "微信红包-"+ info.getAmount() +"元", null);
    }

    /**
     * Every section reloads; the reward list follows the user info's answer, since it reads
     * userInfo.
     */
    private void refreshAll() {
        loadUserInfo();
        loadBanners();
        loadAd();
    }

    private void loadAd() {
        // Slot "15" holds ad entries; one is picked using RandomUtils.nextInt(list.size()) as the index. An
        // empty slot or a missing redirect id leaves the current ad in place.
        List<BannerData.BannerInfo> list = SlotConfigStore.getInstance().getBannerConfigs().get("15");
        if (list == null || list.isEmpty()) {
            return;
        }
        BannerData.BannerInfo bannerInfo = list.get(RandomUtils.nextInt(list.size()));
        final String redirectId = bannerInfo.getRedirectDto().getRedirectId();
        if (TextUtils.isEmpty(redirectId)) {
            return;
        }
        // Releasing first keeps at most one controller alive; the previous one is destroyed and
        // its views removed before the new one is built.
        releaseAd();
        AdContainer container = new AdContainer();
        container.setContainer(mAdContainer);
        // Without an attached activity no controller is built, and the container stays hidden by
        // the releaseAd just above.
        if (getActivity() != null) {
            adController = new AdController(getActivity(), redirectId, container, new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The load callback can arrive after releaseAd has nulled the field; this
                    // check stops a released ad from being shown. The load-success event is logged
                    // either way.
                    if (adController != null) {
                        //确保广告加载完全成功，并且没有释放掉
                        if (mAdContainer != null) {
                            mAdContainer.removeAllViews();
                            mAdContainer.setVisibility(View.VISIBLE);
                        }
                        adController.show();
                    }
                    //广告请求成功打点
                    AnalyticsTracker.trackSceneAdResult(14, bannerInfo.getTitle(), "", redirectId, 1);
                }

                @Override
                public void onAdFailed(String msg) {
                    // A failed load, failed show, close or finished video all release the ad,
                    // which hides the container until the next loadAd.
                    releaseAd();
                }

                @Override
                public void onAdClicked() {
                    //点击打点
                    AnalyticsTracker.trackExposureClick(bannerInfo.getTitle(), 5, 0, redirectId, 14, "");
                }

                @Override
                public void onAdShowed() {
                    //曝光打点
                    AnalyticsTracker.trackExposure(bannerInfo.getTitle(), 5, 0, redirectId, 14, "");

                }

                @Override
                public void onAdShowFailed() {
                    releaseAd();
                }

                @Override
                public void onAdClosed() {
                    releaseAd();

                }

                @Override
                public void onVideoFinished() {
                    releaseAd();

                }

                @Override
                public void onRewarded() {

                }

                @Override
                public void onSkipped() {

                }
            });
            if (adController != null) {
                adController.load();
            }
        }
    }

    /**
     * Repeat calls do no harm: once adController is null, a second call only clears and hides the
     * container again.
     */
    private void releaseAd() {
        if (adController != null) {
            adController.destroy();
            adController = null;
        }
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            mAdContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Called from handleUserInfo after userInfo has been updated, whether or not that response
     * carried data.
     */
    private void loadRewardList() {
        RequestUtil.postRequest("/callshow-account/api/redEnvelope/rewardList", RewardData.class, null,
                result -> handleRewardList(result)
        );
    }

    private void handleRewardList(Optional<RewardData> result) {
        if (llCashLayout == null) {
            return;
        }
        // An empty Optional or missing data falls through to hiding the cash section.
        RewardData.Data data = result.map(RewardData::getData).orElse(null);
        if (data != null) {
            List<RewardData.RewardInfo> list = data.getList();
            if (list != null && !list.isEmpty()) {
                List<RewardData.RewardInfo> readyList = new ArrayList<>();
                // Keeps the first three entries whose status is 1, in list order. Example:
                // statuses 1, 0, 1, 1, 1 keep the first, third and fourth entries.
                for (RewardData.RewardInfo info : list) {
                    if (readyList.size() >= 3) break;
                    if (info.getStatus() == 1) {
                        readyList.add(info);
                    }
                }

                // Rewards are shown only once userInfo is known. The adapter gets the list even
                // when the store-check flag hides the section.
                if (userInfo != null && readyList.size() > 0) {
                    int visibility = userInfo.isStoreCheckHide() ? View.GONE : View.VISIBLE;
                    llCashLayout.setVisibility(visibility);
                    rewardAdapter.setNewData(readyList);
                    return;
                }
            }
        }
        // Every path that shows no rewards ends here: no bound view, no data, no entries with
        // status 1, or no userInfo.
        llCashLayout.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE rather than GONE keeps the space the gold label and amount occupy.
     */
    private void setGoldHidden(boolean hidden) {
        int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
        findView(R.id.tv_mine_gold_text).setVisibility(visibility);
        findView(R.id.tv_mine_gold).setVisibility(visibility);
    }

    private void loadUserInfo() {
        RequestUtil.postRequest("/callshow-account/api/user/userInfo", UserData.class, null,
                result -> handleUserInfo(result));
    }

    /**
     * A failed request keeps the previous userInfo and views, but loadRewardList still runs at the
     * end.
     */
    private void handleUserInfo(Optional<UserData> result) {
        UserData.UserInfo info = result.map(UserData::getData).orElse(null);
        if (info != null) {
            userInfo = info;
            int point = info == null ? 0 : info.getPoint();
            tvGold.setText(String.valueOf(point));
            DecimalFormat df = new DecimalFormat("0.0");
            df.setRoundingMode(RoundingMode.HALF_UP);

            setGoldHidden(info.isStoreCheckHide());

            mBtnSign.setText(info.isSignToday() ? "赚金币" : "去签到");

            // select is the cell marked as today. After signing today it is the last signed day;
            // before signing it is the next one. Example: 3 signed days, signed today, gives index
            // 2; not signed today, it gives index 3. With 7 days and no sign-in today, select is 7
            // and no cell is marked.
            int select = info.isSignToday() ? info.getSignDays() - 1 : info.getSignDays();
            List<SignInfo> lists = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                SignInfo signInfo = new SignInfo();
                String day = i == select ? "今天" : "第" + (i + 1) + "天";
                signInfo.setDay(day);
                int icon;
                // The last cell (index 6) has its own icon, with a separate variant when it is
                // also today.
                if (i == select && i == 6)
                    icon = R.drawable.mine_sign_today_last_icon_bg;
                else if (i == select)
                    icon = R.drawable.mine_sign_today_icon_bg;
                else if (i == 6)
                    icon = R.drawable.mine_sign_icon_last;
                else
                    icon = R.drawable.mine_sign_icon_bg;
                signInfo.setIconRes(icon);
                // Cells before signDays show as signed; with signDays 3 that is indices 0 to 2.
                signInfo.setSelect(i < info.getSignDays());
                lists.add(signInfo);
            }
            signAdapter.setNewData(lists);
        }
        loadRewardList();
    }

    private void loadBanners() {
        //广告轮播
        List<BannerData.BannerInfo> resourcesItem = SlotConfigStore.getInstance().getBanners("14");
        // If slot "14" is empty, the previous pages stay, including the initial placeholder.
        if (resourcesItem != null && !resourcesItem.isEmpty()) {
            bannerList.clear();
            bannerList.addAll(resourcesItem);
            cbBanner.notifyDataSetChanged();
            if (bannerList.size() > 1) {
                cbBanner.setCanLoop(true);
                cbBanner.startTurning();
                cbBanner.setPageIndicator(new int[]{R.drawable.page_indicator_unfocused, R.drawable.page_indicator_focused});
            } else {
                cbBanner.setCanLoop(false);
                cbBanner.stopTurning();
            }
        }
        //服务
        List<BannerData.BannerInfo> serviceItems = new ArrayList<>();
        // The fix-tool entry is built locally and always comes first. Its label shows the pending
        // count from countPendingFixes, and there is no label when the count is zero.
        BannerData.BannerInfo fixTool = new BannerData.BannerInfo();
        fixTool.setRedirectType(1000);
        fixTool.setTitle("修复工具");
        int needHandle = countPendingFixes();
        if (needHandle > 0) {
            fixTool.setLabelText(String.format("%d项待修复", needHandle));
        } else {
            fixTool.setLabelText(null);
        }
        serviceItems.add(fixTool);
        // Slot "13" entries follow the fix-tool entry in their stored order.
        List<BannerData.BannerInfo> slotItems = SlotConfigStore.getInstance().getBanners("13");
        if (slotItems != null && !slotItems.isEmpty()) {
            serviceItems.addAll(slotItems);
        }
        serviceAdapter.setNewData(serviceItems);
    }

    /**
     * Counts permissions whose state is false, plus one more when the system is ready and RingtoneHelper.isDefaultDialer
     * reports false. Example: 2 missing permissions plus that case gives 3.
     */
    public static int countPendingFixes() {
        Map<Integer, Boolean> permissionStates = PermissionUtil.getAllPermissionStates(CallShowApplication.getAppContext());
        int needHandleCount = 0;
        for (Integer integer : permissionStates.keySet()) {
            if (permissionStates != null && !permissionStates.get(integer)) {
                needHandleCount++;
            }
        }
        return PermissionUtil.isSystemReady() && !RingtoneHelper.isDefaultDialer(CallShowApplication.getAppContext()) ? needHandleCount + 1 : needHandleCount;
    }

    @OnClick(R.id.tv_fix_guide)
    public void onFixToolsClick(View view) {
        JumpUtils.openFixTool(getActivity());
        AnalyticsTracker.trackAppClick("我的", "修复工具", "");
    }

    @OnClick({R.id.rly_mine_gold, R.id.tv_mine_gold})
        public void onMineGoldClick(View view) {
        // Opens main tab index 4; onSignClick opens the same tab.
        JumpUtils.openMainTab(4, getActivity());
            AnalyticsTracker.trackAppClick("我的", "我的金币", "");
    }

    @OnClick(R.id.rly_mine_exchang)
    public void onMineExchangeClick(View view) {
        JumpUtils.openCoinExchange(getActivity());
    }

    @OnClick(R.id.rly_mine_privacy)
    public void onPrivacyClick(View view) {
        JumpUtils.openPrivacyPolicy(getActivity());
        AnalyticsTracker.trackAppClick("我的", "隐私政策", "");
    }

    @OnClick(R.id.rly_mine_service)
    public void onServiceClick(View view) {
        JumpUtils.openServiceList(getActivity());
        AnalyticsTracker.trackAppClick("我的", "用户协议", "");
    }

    @OnClick({R.id.rly_fix_guide, R.id.tv_fix_guide})
    public void onFixGuideClick(View view) {
        // Hidden at once; each onResume recomputes the guide's visibility from the stored time.
        mFixGuide.setVisibility(View.GONE);
        // Stores the dismissal time, which SpHelper.shouldShowFixGuide() presumably uses to decide whether the guide
        // shows again.
        SpHelper.setFixGuideClosedTime(System.currentTimeMillis());
    }

    @OnClick({R.id.btn_sign, R.id.tv_mine_sign_text})
    public void onSignClick(View view) {
        JumpUtils.openMainTab(4, getActivity());
        if (userInfo != null) {
            // The logged label matches the button text that handleUserInfo set.
            AnalyticsTracker.trackAppClick("我的", userInfo.isSignToday() ? "赚金币" : "去签到", "");
        }
    }

    @OnClick(R.id.rly_setting)
    public void onSettingClick(View view) {
        JumpUtils.openSetting(getActivity());
        AnalyticsTracker.trackAppClick("我的", "设置", "");
    }

    @Override
    public void onItemClick(int position) {
        // Ignores positions outside bannerList.
        if (position < 0 || position >= bannerList.size()) return;
        BannerData.BannerInfo info = bannerList.get(position);
        // A page with no usable first picture URL opens the help page instead of following its
        // redirect.
        if (info.getPicUrlList() == null || info.getPicUrlList().size() <= 0 || TextUtils.isEmpty(info.getPicUrlList().get(0))) {
            JumpUtils.openHelpPage(getActivity());
        } else {
            JumpUtils.handleRedirect(getActivity(), info.getRedirectDtoString(), null);
        }
    }
}
