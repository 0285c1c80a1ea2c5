package com.bytedance.bdtracker;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.test.rommatch.adapters.PermissionListAdapter;
import com.test.rommatch.dialog.PermissionTipsDialog;
import com.test.rommatch.entity.AutoPermission;

import java.util.ArrayList;

/**
 * Steps the permission tips dialog through its list: opens the settings page of the next
 * permission still off, refreshes the rows when the user comes back, and calls onDone once all are
 * on.
 */
public class RepairStepper {

    private final PermissionListAdapter adapter;
    private final PermissionTipsDialog dialog;
    private final Runnable onDone;

    public RepairStepper(PermissionListAdapter adapter, PermissionTipsDialog dialog, Runnable onDone) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.onDone = onDone;
    }

    /**
     * Opens the settings page of the first permission still off; false when none is left.
     */
    public boolean openNextSetting(ArrayList<AutoPermission> permissions) {
        // Goes in list order, so permissions are opened one at a time in the dialog's order.
        for (AutoPermission permission : permissions) {
            if (!PermissionUtils.isGranted(Utils.getApp(), permission.getType())) {
                // Marked before the page opens, so closing the dialog afterwards counts as a
                // started repair.
                RepairState.markStarted();
                // Uses the dialog's activity while it is attached, else the application context.
                Context context = dialog.getActivity() != null ? dialog.getActivity() : Utils.getApp();
                JumpUtils.openTabOrFallback(context, permission.getType());
                return true;
            }
        }
        return false;
    }

    /**
     * Reads every permission's state again, shows it in the rows, then runs onRefreshed.
     */
    public void refresh(ArrayList<AutoPermission> permissions, Runnable onRefreshed) {
        // States are read first and the rows redrawn after, so the adapter shows the new states;
        // onRefreshed runs last.
        PermissionUtils.refreshStates(Utils.getApp(), permissions);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        onRefreshed.run();
    }

    /**
     * Finishes the repair (onDone) when every permission is on.
     */
    public void finishIfDone(ArrayList<AutoPermission> permissions) {
        if (isDone(permissions)) {
            // onDone runs again on each call made while everything is on.
            onDone.run();
        }
    }

    /**
     * true when every permission of the list is on.
     */
    public boolean isDone(ArrayList<AutoPermission> permissions) {
        // An empty list counts as done.
        for (AutoPermission permission : permissions) {
            if (!PermissionUtils.isGranted(Utils.getApp(), permission.getType())) {
                return false;
            }
        }
        return true;
    }
}
