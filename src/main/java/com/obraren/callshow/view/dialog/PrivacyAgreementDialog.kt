/*
 * Shows a fixed-size dialog that cannot be cancelled, whose text links to the user agreement and
 * the privacy policy. initView builds the text from HTML, then swaps every URLSpan for a LinkSpan
 * over the same character range. Clicking a LinkSpan opens the matching page through JumpUtils and
 * records an analytics event. Each span holds the activity only weakly.
 */
package com.obraren.callshow.view.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

import com.bytedance.bdtracker.DensityUtil
import com.bytedance.bdtracker.JumpUtils
import com.bytedance.bdtracker.AnalyticsTracker
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.obraren.callshow.R
import com.obraren.callshow.base.dialog.BaseDialog

import java.lang.ref.WeakReference

/**
 * 隐私和用户协议
 */
open class PrivacyAgreementDialog(private val activity: Activity) : BaseDialog(activity) {
    private var privacyText: TextView? = null

    override fun getDialogWidth(): Int {
        return DensityUtil.dp2px(activity, 305)
    }

    override fun getDialogHeight(): Int {
        return DensityUtil.dp2px(activity, 375)
    }

    override fun initView(view: View) {
        // Neither a touch outside the dialog nor the back key closes it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        privacyText = view.findViewById(R.id.tv_privacy_agreement)
        privacyText?.let {
            val protocolStr = "<font color=\"#333333\">点击阅读</font>" +
                    "<a style=\"text-decoration:none;\" href='user_protocol'><font color=\"#D038D8\">用户协议</font></a>" +
                    "<font color=\"#333333\">与</font>" +
                    "<a style=\"text-decoration:none;\" href='privacy'><font color=\"#D038D8\">隐私政策</font></a>"
            // Html.fromHtml turns each anchor into a URLSpan whose url is its href, here
            // user_protocol or privacy. LinkMovementMethod routes taps to clickable spans, and the
            // transparent highlight hides the press background.
            it.text = Html.fromHtml(protocolStr)
            it.highlightColor = Color.TRANSPARENT
            it.movementMethod = LinkMovementMethod.getInstance()
            val spannable = it.text
            val spanEnd = spannable.length
            val span = it.text
            span as Spannable
            // The cast assumes the TextView holds its text as a Spannable; otherwise it throws
            // ClassCastException.
            val urlSpanList = span.getSpans(0, spanEnd, URLSpan::class.java)
            val textBuild = SpannableStringBuilder(spannable)
            // The copy keeps the characters but drops every span, including the HTML font colors,
            // so the link look then comes only from LinkSpan.updateDrawState.
            textBuild.clearSpans()
            for (spanIndex in urlSpanList.indices) {
                val urlSpan = urlSpanList[spanIndex]
                val url = urlSpan.url
                val linkSpan = LinkSpan(url, activity)
                // Start and end offsets are read from the original text, which still matches the
                // copy character for character.
                textBuild.setSpan(
                    linkSpan, span.getSpanStart(urlSpan),
                    span.getSpanEnd(urlSpan),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            it.text = textBuild
        }
    }

    /**
     * 链接Span
     *
     * @param clickString 点击字符串
     */
    private class LinkSpan(clickString: String, mContext: Context) : ClickableSpan() {
        private val url: String = clickString
        /**
         * A weak reference, so the span on its own does not keep the activity reachable.
         */
        private var contextRef: WeakReference<Context>? = WeakReference(mContext)

        @SensorsDataInstrumented
        override fun onClick(widget: View) {
            // Once the activity has been collected, only the click tracking runs and no page
            // opens.
            if (contextRef?.get() == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                return
            }

            if (url == "user_protocol") {
                JumpUtils.openServiceList(contextRef?.get())
                AnalyticsTracker.trackDialogClick("启动页", 21, "用户协议")
            } else if (url == "privacy") {
                JumpUtils.openPrivacyPolicy(contextRef?.get())
                AnalyticsTracker.trackDialogClick("启动页", 21, "隐私政策")
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            // Underline and the link purple are set here because clearSpans removed the styling
            // the HTML produced.
            ds.isUnderlineText = true
            ds.color = Color.parseColor("#D038D8")
        }
    }

    public override fun getLayoutId(): Int {
        return R.layout.dialog_privacy_agreement
    }
}
