/*
 * Shows a confirmation dialog with an optional title and a banner ad picked at random from the
 * slot config under key "4". initView binds the views, attaches close tracking and starts the ad
 * load. The AdListener callbacks show the ad, reveal its group and report load, exposure and click
 * results, each tagged with the banner's title and redirect id. dismiss destroys the controller,
 * and a click on the ad dismisses the dialog.
 */
package com.obraren.callshow.view.dialog

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group

import com.bytedance.bdtracker.SlotConfigStore
import com.bytedance.bdtracker.DebugLog
import com.bytedance.bdtracker.DensityUtil
import com.bytedance.bdtracker.RandomUtils
import com.bytedance.bdtracker.AnalyticsTracker
import com.bytedance.bdtracker.AdListener
import com.bytedance.bdtracker.AdController
import com.bytedance.bdtracker.AdContainer
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.obraren.callshow.R
import com.obraren.callshow.base.dialog.BaseDialog
import com.obraren.callshow.bean.BannerData

open class SetSuccessDialog(private val activity: Activity) : BaseDialog(activity) {
    private var titleView: TextView? = null
    /**
     * Redirect id of the chosen banner; passed to AdController and to every tracking call.
     */
    private var redirectId: String? = null
    private var adContainer: FrameLayout? = null
    private var adGroup: Group? = null
    private var adController: AdController? = null
    private var bannerTitle: String? = null
    /**
     * Kept so that a title given before initView is applied once the views exist.
     */
    private var text: String? = null

    override fun getDialogWidth(): Int {
        return DensityUtil.dp2px(activity, 305)
    }

    override fun initView(view: View) {
        titleView = view.findViewById(R.id.dialog_successfulsetup_title)
        adContainer = view.findViewById(R.id.dialog_successfulsetup_ad)
        adGroup = view.findViewById(R.id.gp_ad_group)
        if (!TextUtils.isEmpty(text)) {
            titleView?.text = text
        }

        setOnCloseClickListener {
            handleAction("关闭")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        loadBanner()
    }

    /**
     * The ad is released before the dialog closes. Clearing adController makes a late
     * adController?.show() in the callbacks do nothing.
     */
    override fun dismiss() {
        adController?.destroy()
        adController = null
        super.dismiss()
    }

    /**
     * Null or empty text leaves the shown title unchanged. Before initView, titleView is null, so
     * the text is only stored here.
     */
    fun setText(text: String?) {
        this.text = text
        if (!TextUtils.isEmpty(text)) {
            titleView?.text = text
        }
    }

    public override fun getLayoutId(): Int {
        return R.layout.dialog_set_success
    }

    private fun loadBanner() {
        val bannerMap = SlotConfigStore.getInstance().bannerConfigs
        // Only banners under key "4" are used; with none, no controller is created and no ad is
        // requested.
        val bannerList = bannerMap["4"]
        var data: BannerData.BannerInfo? = null
        if (bannerList != null && bannerList.isNotEmpty()) {
            // RandomUtils.nextInt receives the list size, and its result is used directly as an index into the
            // list.
            data = bannerList[RandomUtils.nextInt(bannerList.size)]
            val redirectDto = data.getRedirectDto()
            redirectId = redirectDto.redirectId
            // A banner without a redirect id stops here before bannerTitle or a controller is set,
            // so dismiss has nothing to destroy.
            if (TextUtils.isEmpty(redirectId)) {
                return
            }
            bannerTitle = data.getTitle()
            val viewContainer = AdContainer()
            viewContainer.setContainer(adContainer)
            // The listener exists before adController is assigned. Each callback reads the field
            // when it runs, so it sees this controller, or null after dismiss.
            adController = AdController(activity, redirectId,
                viewContainer, object : AdListener() {
                    override fun onAdLoaded() {
                        DebugLog.log("*** onAdLoaded")
                        adController?.show()
                        adGroup?.visibility = View.VISIBLE
                        handleAdResult(true)
                    }

                    override fun onAdFailed(s: String?) {
                        DebugLog.log("*** onAdFailed = $s")
                        // A failed load reports result 0 and leaves the ad group as it is.
                        handleAdResult(false)
                    }

                    override fun onAdShowed() {
                        DebugLog.log("*** onAdShowed")
                        onAdShown()
                    }

                    override fun onAdClicked() {
                        DebugLog.log("*** onAdClicked")
                        onAdClicked()
                        handleAction("点击广告")
                        // Clicking the ad also closes the dialog, which releases adController through
                        // dismiss.
                        dismissDialog()
                    }
                })
            adController?.load()
        }
    }

    private fun handleAdResult(success: Boolean) {
        // Scene 3, with result 1 for a loaded ad and 0 for a failure; bannerTitle and redirectId
        // come from the banner chosen in loadBanner.
        AnalyticsTracker.trackSceneAdResult(
            3, bannerTitle, null,
            redirectId, if (success) 1 else 0
        )
    }

    private fun onAdShown() {
        AnalyticsTracker.trackExposure(
            bannerTitle, 5, 0,
            redirectId, 5, ""
        )
    }

    private fun onAdClicked() {
        AnalyticsTracker.trackExposureClick(
            bannerTitle, 5,
            0, redirectId, 5, ""
        )
    }

    private fun handleAction(action: String?) {
        // Every dialog action goes under the same page label and id 17; only the action label
        // changes between closing and clicking the ad.
        AnalyticsTracker.trackDialogClick("铃声", 17, action)
    }

}
