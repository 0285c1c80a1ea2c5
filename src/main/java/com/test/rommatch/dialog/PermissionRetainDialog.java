/*
 * Non-cancelable dialog that offers to open the permission list or to give up, logging each button
 * click through AnalyticsTracker under dialog id 15. Open sets the PermissionListActivity.active
 * flag from the stored one-touch count and repair availability, then opens the list and dismisses.
 * Close and give-up log their clicks, report action 1 and dismiss.
 */
package com.test.rommatch.dialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.bytedance.bdtracker.OneTouchRepair;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.SpHelper;
import com.bytedance.bdtracker.ActionReporter;
import com.test.rommatch.R;
import com.test.rommatch.activity.PermissionListActivity;
import com.test.rommatch.util.PermissionUtil;
import com.obraren.callshow.base.base.BaseDialog;

public class PermissionRetainDialog extends BaseDialog {

    public PermissionRetainDialog(FragmentActivity context) {
        super(context);
    }


    /**
     * Creates the dialog for act, blocks cancellation by back press or outside touch, and shows it
     * under the tag check_close_callshow, which is the same tag PermissionStrongDialog uses.
     */
    public static void show(FragmentActivity act, Runnable onRepairDone) {
        PermissionRetainDialog dialog = new PermissionRetainDialog(act);
        dialog.setCancelable(false);
        dialog.showDialog("check_close_callshow");
    }

    /**
     * Every click event from this dialog goes to the same page label and dialog id 15; only the
     * element text varies.
     */
    private void trackClick(String ele) {
        AnalyticsTracker.trackDialogClick("视频详情页", 15, ele);
    }


    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.close_iv) {
            // Close and give-up do the same thing: the same two click events in the same order,
            // then ActionReporter.report(1).
            trackClick("放弃设置");
            ActionReporter.report(1);
            trackClick("关闭");
            dismiss();
        } else if (viewId == R.id.open) {
            trackClick("立即开启");
            // PermissionListActivity.active is false only when SpHelper.getOneTouchTimes() is below 2 and OneTouchRepair.isUnavailable
            // reports false; it is set before the list opens so the activity sees the new value.
            if (SpHelper.getOneTouchTimes() < 2 && !OneTouchRepair.isUnavailable(Utils.getApp())) {
                PermissionListActivity.active = false;
            } else {
                PermissionListActivity.active = true;
            }
            PermissionUtil.openPermissionList(getActivity(), true);
            dismiss();
        } else if (viewId == R.id.giveup) {
            trackClick("放弃设置");
            ActionReporter.report(1);
            trackClick("关闭");
            dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_permission_retain;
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
        // The width is fixed at 310 dp, converted to pixels for the current density, and the
        // height wraps its content. The size is applied on every resume, before super.onResume().
        setDialogSize(SizeUtils.dp2px(310f), ViewGroup.LayoutParams.WRAP_CONTENT);
        super.onResume();
    }
}
