/*
 * Non-cancelable dialog that logs its own display and each click under dialog id 19, then either
 * launches a fix-tool activity or just dismisses. Close and give-up behave the same way and log
 * the same element text. Unlike the retain dialog, they report no action.
 */
package com.test.rommatch.dialog;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.test.rommatch.R;
import com.obraren.callshow.base.base.BaseDialog;

public class PermissionStrongDialog extends BaseDialog {

    public PermissionStrongDialog(FragmentActivity context) {
        super(context);
    }

    public static void show(FragmentActivity act) {
        PermissionStrongDialog dialog = new PermissionStrongDialog(act);
        dialog.setCancelable(false);
        // The display event is logged before showDialog, so it is already recorded even if showing
        // throws.
        AnalyticsTracker.trackBuyDialog("视频详情页", 19);
        dialog.showDialog("check_close_callshow");
    }

    private void trackClick(String ele) {
        AnalyticsTracker.trackDialogClick("视频详情页", 19, ele);
    }


    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.close_iv) {
            trackClick("关闭");
            dismiss();
        } else if (viewId == R.id.open) {
            trackClick("去开启");
            Intent intent = new Intent();
            // The explicit component pairs this app's own package name with a fully qualified
            // class name string. The target must therefore resolve under that name in this app, or
            // startActivity throws ActivityNotFoundException.
            intent.setComponent(new ComponentName(getActivity().getPackageName(), "com.obraren.callshow.activity.FixToolActivity"));
            startActivity(intent);
            dismiss();
        } else if (viewId == R.id.giveup) {
            trackClick("关闭");
            dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_permission_strong;
    }

    @Override
    public void initView(View view) {

        bindClickListener(R.id.close_iv);
        bindClickListener(R.id.open);
        bindClickListener(R.id.giveup);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        setDialogSize(SizeUtils.dp2px(310f), ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onResume();
    }
}
