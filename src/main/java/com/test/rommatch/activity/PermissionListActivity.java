/*
 * Runs a permission-repair screen as three fragments stacked in one container: a list, a tips page
 * and a process page, with one shown at a time. Callers open it through the static launchers,
 * which send the permission list and a flag under fixed extra keys with request code 100. onCreate
 * copies that list and gives it to the list fragment. The public methods let other code restart
 * the repair, switch pages and push item progress to the process page. A back press goes through
 * finishWithResult and then finish, which stops the PermissionFixManager instance.
 */
package com.test.rommatch.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.bdtracker.PermissionFixManager;
import com.bytedance.bdtracker.ActivityIntents;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.SpHelper;
import com.bytedance.bdtracker.ToastUtils;
import com.bytedance.bdtracker.StatusBarUtil;
import com.bytedance.bdtracker.ActionReporter;
import com.test.rommatch.R;
import com.test.rommatch.entity.AutoPermission;
import com.test.rommatch.fragment.PermissionListFragment;
import com.test.rommatch.fragment.PermissionProcessFragment;
import com.test.rommatch.fragment.PermissionTipsFragment;

import java.util.ArrayList;

public class PermissionListActivity extends AppCompatActivity {

    private PermissionListFragment listFragment;
    private PermissionTipsFragment tipsFragment;
    private PermissionProcessFragment processFragment;

    private boolean hasFinished = false;
    /**
     * Set to true in onCreate before the list fragment is built and passed to newInstance; nothing
     * here sets it back to false.
     */
    private boolean dataLoaded;
    /**
     * Comes from the "ignore" extra, which only launchIgnored sets; exposed through isIgnored.
     */
    private boolean ignored;

    /**
     * Static, so it is shared by all instances: true from onResume to onPause of whichever
     * instance ran them last.
     */
    private static boolean resumed;
    public static boolean active;

    /**
     * Holds a copy of the incoming list; with no "dataListKey" extra it stays empty, and that
     * empty list still goes to the list fragment.
     */
    private ArrayList<AutoPermission> permissions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#1C0F2D"));

        setContentView(R.layout.activity_permission_list);

        ignored = getIntent().getBooleanExtra("ignore", false);
        ArrayList<AutoPermission> data = getIntent().getParcelableArrayListExtra(
                "dataListKey");
        if (data != null) {
            permissions.clear();
            permissions.addAll(data);
        }

        dataLoaded = true;

        // After a recreation the fragment manager has restored the three fragments; they are
        // taken back by tag instead of adding three more.
        listFragment = (PermissionListFragment) getSupportFragmentManager().findFragmentByTag("list");
        tipsFragment = (PermissionTipsFragment) getSupportFragmentManager().findFragmentByTag("tips");
        processFragment = (PermissionProcessFragment) getSupportFragmentManager().findFragmentByTag("process");
        if (listFragment == null) {
            listFragment = PermissionListFragment.newInstance(permissions, dataLoaded);
            tipsFragment = PermissionTipsFragment.newInstance(null, null);
            processFragment = PermissionProcessFragment.newInstance(null, null);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_layout, listFragment, "list")
                    .add(R.id.content_layout, tipsFragment, "tips")
                    .add(R.id.content_layout, processFragment, "process");

            // The tips and process pages are added hidden, so later page changes are plain
            // show/hide calls that keep each fragment's views and state.
            ft.show(listFragment).hide(processFragment).hide(tipsFragment);
            // Does not throw if state was already saved, but the transaction may then be lost on a
            // later restore.
            ft.commitAllowingStateLoss();
        }

        AnalyticsTracker.trackPageView("权限设置", "");
    }

    public boolean isIgnored() {
        return ignored;
    }

    /**
     * Resets the list and restarts it, then after 500 ms switches back to the list only if SpHelper.getOneTouchTimes()
     * is at least 2. Call this on the main thread, because the Handler binds to the calling
     * thread's looper.
     */
    public void refreshPermissions() {
        if (listFragment != null) {
            listFragment.reset();
            listFragment.startRepair();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (SpHelper.getOneTouchTimes() >= 2) {
                        showListFragment();
                    }
                }
            }, 500);
        }
    }

    /**
     * Uses all three fragment fields, so it must run after onCreate has set them.
     */
    public void showProcessFragment() {
        getSupportFragmentManager().beginTransaction()
                .hide(listFragment)
                .hide(tipsFragment)
                .show(processFragment)
                .commitAllowingStateLoss();
    }

    public void showListFragment() {
        getSupportFragmentManager().beginTransaction()
                .show(listFragment)
                .hide(tipsFragment)
                .hide(processFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Passes a state code and item position to the process page; the null check makes it do
     * nothing while the field is unset.
     */
    public void updateProcess(int state, int position) {
        if (processFragment != null) {
            processFragment.updatePermissionState(state, position);
        }
    }

    /**
     * The launchers differ only in the caller and the "ignore" flag. The caller's onActivityResult
     * later reads a "data1" extra written by finishWithResult, which holds allowStop, not the flag
     * sent here.
     */
    public static void launch(Activity activity, ArrayList<AutoPermission> permissions,
            boolean launchMainAfterFinished) {
        Intent intent = new Intent(activity, PermissionListActivity.class);
        intent.putParcelableArrayListExtra("dataListKey", permissions);
        intent.putExtra("data1", launchMainAfterFinished);
        activity.startActivityForResult(intent, 100);
    }

    /**
     * Starting through the fragment sends the result to that fragment's onActivityResult, not the
     * host activity's.
     */
    public static void launchFromFragment(Fragment fragment, ArrayList<AutoPermission> permissions,
            boolean launchMainAfterFinished) {
        Intent intent = new Intent(fragment.getActivity(), PermissionListActivity.class);
        intent.putParcelableArrayListExtra("dataListKey", permissions);
        intent.putExtra("data1", launchMainAfterFinished);
        fragment.startActivityForResult(intent, 100);
    }

    public static void launchIgnored(Activity activity, ArrayList<AutoPermission> permissions,
            boolean launchMainAfterFinished) {
        Intent intent = new Intent(activity, PermissionListActivity.class);
        intent.putParcelableArrayListExtra("dataListKey", permissions);
        intent.putExtra("data1", launchMainAfterFinished);
        intent.putExtra("ignore", true);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public void finish() {
        // Both a back press and finishWithResult end here, so the repair manager is stopped on
        // either exit.
        PermissionFixManager.getInstance().stop();
        ActivityIntents.setActive(true);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // A back press still reports RESULT_OK, with "data1" false, not RESULT_CANCELED.
        finishWithResult(false);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState,
            PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void finishWithResult(boolean allowStop) {
        Intent intent = new Intent();
        intent.putExtra("data1", allowStop);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;

        ToastUtils.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();

        resumed = false;
    }

    @Override
    public void onDestroy() {
        // Called before super.onDestroy, so it also reports when the activity is torn down for a
        // configuration change.
        ActionReporter.report(1);
        super.onDestroy();
    }

}
