package com.obraren.callshow.view.dialog

import android.app.Activity
import android.view.View

import com.bytedance.bdtracker.csj
import com.obraren.callshow.R
import com.obraren.callshow.base.dialog.BaseDialog

open class SetRingDialog(activity: Activity) : BaseDialog(activity) {

    /**
     * Width and height go through csj.a with the same kind of argument as the other dialogs.
     */
    override fun getDialogWidth(): Int {
        return csj.a(context, 276)
    }

    override fun getDialogHeight(): Int {
        return csj.a(context, 206)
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
