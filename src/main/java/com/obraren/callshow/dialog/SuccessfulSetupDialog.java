/*
 * Shows a dialog after a successful setup, with a slot for an ad. showDialog checks that the
 * activity is alive, shows the dialog under its own name and calls the promotion notifier.
 * initView binds close, finds the ad views, loads an ad and records a view event. loadAd picks a
 * random banner config from slot "4" and, if it has a redirect id, loads an ad through
 * AdController, whose callbacks show the ad group and report load, show and click. onResume sizes
 * the dialog, and onDestroy releases the ad and may open the strong permission dialog.
 */
package com.obraren.callshow.dialog;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.bdtracker.RandomUtils;
import com.bytedance.bdtracker.SlotConfigStore;
import com.bytedance.bdtracker.PermissionNotifier;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.AdListener;
import com.bytedance.bdtracker.AdController;
import com.bytedance.bdtracker.AdContainer;
import com.test.rommatch.dialog.PermissionStrongDialog;
import com.obraren.callshow.R;
import com.obraren.callshow.base.base.BaseDialog;
import com.obraren.callshow.bean.BannerData;
import com.obraren.callshow.fragment.MineFragment;

import java.util.List;

/**
 * 设置成功
 */
public class SuccessfulSetupDialog extends BaseDialog {

    public static void show(FragmentActivity context) {
        // Shorthand for showDialog with showFlag false, page "视频详情页" and position 3.
        SuccessfulSetupDialog.showDialog(context, false, "视频详情页", 3);
    }

    public static void showDialog(FragmentActivity context, boolean showFlag, String trackPage, int trackPosition) {
        // For a null, destroyed or finishing activity nothing is shown and the promotion notifier
        // is not called.
        if (context == null || context.isDestroyed() || context.isFinishing()) {
            return;
        }

        SuccessfulSetupDialog dialog = new SuccessfulSetupDialog(context, showFlag, trackPage, trackPosition);
        dialog.showDialog(dialog.getDialogName());
        PermissionNotifier.showPromotionDialog(true, 0);
        dialog.setCancelable(false);
    }

    private FrameLayout adContainer;
    private Group adGroup;
    /**
     * This is set only in loadAd, once a banner with a redirect id is found, so it can stay null,
     * hence the check in onDestroy.
     */
    private AdController adLoader;

    /**
     * redirectId and title come from the chosen banner and feed every ad tracking call.
     */
    private String redirectId;
    private String title;

    private boolean showFlag;
    private String trackPage;
    private int trackPosition;

    public SuccessfulSetupDialog(FragmentActivity context, boolean showFlag, String trackPage, int trackPosition) {
        super(context);
        this.showFlag = showFlag;
        this.trackPage = trackPage;
        this.trackPosition = trackPosition;
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.dialog_successfulsetup_close) {
            trackClick("关闭");
            dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The width is applied on each resume and leaves 35 dp on each side; with a 1080 px screen
        // at density 3 that is 1080 - 2 × 105 = 870 px.
        setDialogSize(ScreenUtils.getAppScreenWidth() - 2 * SizeUtils.dp2px(35), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adLoader != null) {
            // Releases the ad when the dialog is destroyed.
            adLoader.destroy();
        }
        // A positive result from MineFragment.countPendingFixes leads to the strong permission
        // dialog.
        if (MineFragment.countPendingFixes() > 0) {
            PermissionStrongDialog.show(getActivity());
        }
    }

    @Override
    public void initView(View view) {
        // 设置透明背景.
        setBackgroundColor(Color.TRANSPARENT);
        bindClickListener(R.id.dialog_successfulsetup_close);
        adContainer = view.findViewById(R.id.dialog_successfulsetup_ad);
        adGroup = view.findViewById(R.id.dialog_successfulsetup_ad_group);

        loadAd();

        // 触发埋点上报
        AnalyticsTracker.trackBuyDialog(trackPage, trackPosition);
    }

    private void loadAd() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        // Banner configs are keyed by the string "4"; when that key is missing or its list is
        // empty, no ad is loaded.
        List<BannerData.BannerInfo> bannerList = SlotConfigStore.getInstance().getBannerConfigs().get("4");
        if (bannerList == null || bannerList.isEmpty()) {
            return;
        }

        // RandomUtils.nextInt takes the list size; its result is used as the index into the list.
        BannerData.BannerInfo banner = bannerList.get(RandomUtils.nextInt(bannerList.size()));
        this.redirectId = banner.getRedirectDto().getRedirectId();
        // With an empty redirect id the method returns before title is set and before adLoader is
        // created.
        if (TextUtils.isEmpty(this.redirectId)) {
            return;
        }
        this.title = banner.getTitle();

        AdContainer container = new AdContainer();
        container.setContainer(adContainer);

        adLoader = new AdController(activity, redirectId, container, new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("SuccessfulSetupDialog", "onAdLoaded");
                // The ad is shown and its group made visible only once loading succeeds, and the
                // load is then reported as a success.
                adLoader.show();
                adGroup.setVisibility(View.VISIBLE);
                trackAdResult(true);
            }

            @Override
            public void onAdFailed(String msg) {
                super.onAdFailed(msg);
                Log.i("SuccessfulSetupDialog", "onAdFailed");
                trackAdResult(false);
            }

            @Override
            public void onAdShowed() {
                super.onAdShowed();
                Log.i("SuccessfulSetupDialog", "onAdShowed");
                trackAdShow();
            }

            @Override
            public void onAdClicked() {
                // A click on the ad closes the dialog, then records both the ad click and a dialog
                // click named "点击广告".
                SuccessfulSetupDialog.this.dismiss();
                trackAdClick();
                trackClick("点击广告");
            }
        });

        // The load starts only after the listener is attached, and its result arrives through the
        // callbacks above.
        adLoader.load();
    }

    private void trackAdResult(boolean success) {
        // The boolean is reported as 1 for a loaded ad and 0 for a failed one.
        AnalyticsTracker.trackSceneAdResult(3, title, null, redirectId, success ? 1 : 0);
    }

    private void trackAdClick() {
        AnalyticsTracker.trackExposureClick(title, 5, 0, redirectId, 5, "");
    }

    private void trackAdShow() {
        AnalyticsTracker.trackExposure(title, 5, 0, redirectId, 5, "");
    }

    private void trackClick(String buttonName) {
        // Dialog clicks use the page and position given at construction.
        AnalyticsTracker.trackDialogClick(trackPage, trackPosition, buttonName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_successfulsetup;
    }
}
