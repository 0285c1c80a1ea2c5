package com.obraren.callshow.view.dialog

import android.app.Activity
import android.view.View

import com.bytedance.bdtracker.DensityUtil
import com.obraren.callshow.R
import com.obraren.callshow.base.dialog.BaseDialog

open class SetRingDialog(activity: Activity) : BaseDialog(activity) {

    /**
     * Width and height go through DensityUtil.dp2px with the same kind of argument as the other dialogs.
     */
    override fun getDialogWidth(): Int {
        return DensityUtil.dp2px(context, 276)
    }

    override fun getDialogHeight(): Int {
        return DensityUtil.dp2px(context, 206)
    }

    /**
     * Only outside taps are blocked. setCancelable is not called here, unlike
     * PrivacyAgreementDialog.
     */
    override fun initView(view: View) {
        setCanceledOnTouchOutside(false)
    }

    public override fun getLayoutId(): Int {
        return R.layout.dialog_set_ring
    }
}
