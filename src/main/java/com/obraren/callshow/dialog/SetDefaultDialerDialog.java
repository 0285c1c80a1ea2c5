/*
 * Shows a full-screen prompt that asks the user to make the app the default dialer. showIfNeeded
 * is the entry point: it returns early unless PermissionUtil reports the system ready and
 * RingtoneHelper finds the app is not already the default dialer. Otherwise it shows a
 * non-cancelable dialog under the tag "dialer". Confirm opens the default-dialer settings, close
 * only dismisses, and both record a tracked click on the same page and position.
 */
package com.obraren.callshow.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.bdtracker.JumpUtils;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.RingtoneHelper;
import com.test.rommatch.util.PermissionUtil;
import com.obraren.callshow.R;
import com.obraren.callshow.base.base.BaseDialog;

/**
 * 开启默认来电管理
 */
public class SetDefaultDialerDialog extends BaseDialog {

    public SetDefaultDialerDialog(FragmentActivity context) {
        super(context);
    }

    /**
     * Shows nothing until the system is ready or when RingtoneHelper.isDefaultDialer already holds for the context, so
     * calling it again is harmless.
     */
    public static void showIfNeeded(FragmentActivity activity) {
        Context context = activity;
        if (!PermissionUtil.isSystemReady() || RingtoneHelper.isDefaultDialer(context)) {
            return;
        }
        SetDefaultDialerDialog dialog = new SetDefaultDialerDialog(activity);
        // Back presses and outside touches do not close it, so only the close and confirm buttons
        // dismiss it.
        dialog.setCancelable(false);
        dialog.showDialog("dialer");
    }

    @Override
    public void onClick(int id) {
        // Ids other than the two bound in initView do nothing.
        if (id != R.id.btn_sure) {
            if(id == R.id.iv_close) {
                AnalyticsTracker.trackDialogClick("视频详情页", 4, "关闭");
                dismiss();
            }
        } else {
            AnalyticsTracker.trackDialogClick("视频详情页", 4, "确认");
            // Settings are opened before dismiss, while getActivity still returns the host.
            JumpUtils.openDefaultDialerSettings(getActivity());
            dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
    }

    @Override
    public void initView(View view) {
        bindClickListener(R.id.iv_close);
        bindClickListener(R.id.btn_sure);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_set_default_dialer;
    }
}
