package com.test.rommatch.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.bytedance.bdtracker.PermissionUtils;
import com.bytedance.bdtracker.RepairStepper;
import com.bytedance.bdtracker.ActivityIntents;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.ChannelUtils;
import com.bytedance.bdtracker.RepairState;
import com.bytedance.bdtracker.ActionReporter;
import com.test.rommatch.R;
import com.test.rommatch.adapters.PermissionListAdapter;
import com.test.rommatch.entity.AutoPermission;
import com.obraren.callshow.base.base.BaseDialog;

import java.util.ArrayList;
import java.util.Map;

/**
 * Lists the permissions still to repair and steps through them with RepairStepper; dismissing also reports
 * why setup ended.
 */
public class PermissionTipsDialog extends BaseDialog {

    public static final int DEFAULT_TYPE;

    static {
        // the channel checks do not change the result; the type is always 0
        if (!TextUtils.equals("141007", ChannelUtils.getChannel())) {
            TextUtils.equals("141058", ChannelUtils.getChannel());
        }
        DEFAULT_TYPE = 0;
    }

    /**
     * Shows the retain dialog, not this one, and then sends the exposure event for page 15.
     */
    public static void show(FragmentActivity act, Runnable onRepairDone) {
        PermissionRetainDialog.show(act, onRepairDone);

        AnalyticsTracker.trackBuyDialog("视频详情页", 15);
    }

    private Runnable onRepairDone;

    private ArrayList<AutoPermission> permissions;
    private PermissionListAdapter adapter;
    private RepairStepper repairHelper;

    private void trackClick(String ele) {
        AnalyticsTracker.trackDialogClick("视频详情页", 2, ele);
    }

    @Override
    public void onDestroy() {
        RepairState.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(int viewId) {
        // Both ids are checked separately; close dismisses first, so the dismiss() reporting runs
        // before ActionReporter.report(20).
        if (viewId == R.id.dialog_permissiontps_close) {
            dismiss();
            ActionReporter.report(20);
        }
        if (viewId == R.id.dialog_permissiontps_repair) {
            trackClick("继续修复");
            if (repairHelper != null) {
                // A false result from RepairStepper.openNextSetting means nothing is left to repair, so the flow finishes.
                if (!repairHelper.openNextSetting(permissions)) {
                    finishRepair();
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_permissiontps;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        ActivityIntents.setActive(true);
        // The helper is built once, after initView has created the adapter, and reused on later
        // resumes.
        if (repairHelper == null)
            repairHelper = new RepairStepper(adapter, this, () -> finishRepair());
        setDialogSize(SizeUtils.dp2px(305f), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each resume refreshes the permission list state; the callback passed here does nothing.
        repairHelper.refresh(permissions,
                new Runnable() {
                    @Override
                    public void run() {

                    }
                });
        repairHelper.finishIfDone(permissions);
        super.onResume();
    }

    @Override
    public void initView(View view) {

        setBackgroundColor(Color.TRANSPARENT);

        bindClickListener(R.id.dialog_permissiontps_close);

        RecyclerView topListView = view.findViewById(R.id.dialog_permissiontps_top_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        topListView.setLayoutManager(layoutManager);
        topListView.setHasFixedSize(true);

        // permissions is still null on the first call, so getPendingPermissions builds the list from null.
        permissions = PermissionUtils.getPendingPermissions(permissions);
        adapter = new PermissionListAdapter(permissions, false);
        topListView.setAdapter(adapter);

        bindClickListener(R.id.dialog_permissiontps_repair);

    }

    private void finishRepair() {
        if (onRepairDone != null) {
            onRepairDone.run();
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // repairHelper is created only in onResume, so dismissing before the first resume throws
        // here when RepairState.isStarted() is true.
        if (RepairState.isStarted()) {
            // Reason 2 is reported only when RepairState.isStarted() holds and RepairStepper.isDone says the list is not done;
            // reason 1 whenever RepairState.isStarted() is false.
            if (!repairHelper.isDone(permissions))
                AnalyticsTracker.trackSetupFailed(PermissionTipsDialog::putReasonTwo);
        } else {
            AnalyticsTracker.trackSetupFailed(PermissionTipsDialog::putReasonOne);
        }
        // Every dismissal path, including finishRepair, ends here, so these events fire on each
        // close.
        ActionReporter.report(1);
        trackClick("关闭");
        super.dismiss();
    }

    private static void putReasonTwo(Map map) {
        map.put("app_setup_reason", 2);
    }

    private static void putReasonOne(Map map) {
        map.put("app_setup_reason", 1);
    }

    protected PermissionTipsDialog() {
        super(null);
    }
}
