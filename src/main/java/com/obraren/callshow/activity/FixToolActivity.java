/*
 * Shows a permission repair screen with an expandable list split into permissions that are off and
 * on, a one-key fix banner, and a blinking dashed line sized to the off group. initData builds the
 * adapter and banner once. Every onResume decides whether the banner shows, then either asks about
 * the permission the user last left to change or rebuilds the list. Tapping an item stores it in
 * pendingInfo and opens a settings page. On return, the dialog callbacks record the answer, clear
 * pendingInfo and rebuild the list. The dash animation starts after each rebuild and is cancelled
 * in onPause.
 */
package com.obraren.callshow.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.bytedance.bdtracker.PermissionFixManager;
import com.bytedance.bdtracker.PermissionUtils;
import com.bytedance.bdtracker.PreferenceHelper;
import com.bytedance.bdtracker.DialogStateManager;
import com.bytedance.bdtracker.PermissionResultCallback;
import com.bytedance.bdtracker.PermissionListAdapter;
import com.bytedance.bdtracker.DensityUtil;
import com.bytedance.bdtracker.RomUtils;
import com.bytedance.bdtracker.ActionReporter;
import com.bytedance.bdtracker.StatusBarUtil;
import com.bytedance.bdtracker.JumpUtils;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.RingtoneHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.test.rommatch.entity.AutoPermission;
import com.test.rommatch.util.PermissionUtil;
import com.obraren.callshow.R;
import com.obraren.callshow.base.base.BaseActivity;
import com.obraren.callshow.bean.PermissionItemInfo;
import com.obraren.callshow.view.CommonActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @describe 修复工具
 */
public class FixToolActivity extends BaseActivity implements View.OnClickListener{

    /**
     * 一键修复相关的
     */
    @BindView(R.id.one_key_fix_layout)
    View mOneKeyFixView;
    /**
     * Dashed line beside the off group; updateLineDashHeight sets its height and dashAnimator
     * drives its alpha.
     */
    @BindView(R.id.fix_line_dash_iv)
    ImageView mLineDashIv;
    @BindView(R.id.one_key_tips_tv)
    TextView mOneKeyTipsTv;
    @BindView(R.id.fix_bottom_view)
    ImageView mFixBottomView;
    @BindView(R.id.one_key_fix_tv)
    TextView mOneKeyFixTv;
    /**
     * 修复列表
     */
    @BindView(R.id.action_bar)
    CommonActionBar mActionBar;
    @BindView(R.id.expand_list_view)
    ExpandableListView mExpandListView;

    /**
     * 列表适配器
     */
    private PermissionListAdapter adapter;

    /**
     * 当前正在操作的权限信息
     */
    private PermissionItemInfo pendingInfo;
    /**
     * 虚线动画
     */
    private ValueAnimator dashAnimator;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fix_tool;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarStyle(this, true);
        // 请求权限
        List<AutoPermission> permissions = new ArrayList<>(1);
        DialogStateManager.getInstance()
                .with(this, permissions)
                .request(new PermissionResultCallback(), FixToolActivity::onRequestResult);
        // 初始化列表
        initExpandList();
        // 初始化一键修复
        initOneKeyView();
        // 页面打点
        AnalyticsTracker.trackPageView("修复工具", "");
    }

    /**
     *  处理权限请求结果
     */
    private static void onRequestResult(int requestCode){
    }

    private void initOneKeyView() {
        mFixBottomView.setOnClickListener(this);
        SpannableStringBuilder style=new SpannableStringBuilder("为您自动解决99%权限问题");
        // Colours characters 6 to 8 (the end index 9 is exclusive). In this string that is "99%":
        // 为您自动解决 takes indexes 0 to 5.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#EE4365")),6,9,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mOneKeyTipsTv.setText(style);
        mOneKeyFixTv.setOnClickListener(this);
    }

    /**
     * Rebuilds both groups from scratch on each call. Each id in the state map becomes an item and
     * is sorted by the status check in buildPermissionInfo; the map's Boolean value is not read.
     */
    private void buildExpandList(){
        List<String> groupNames = new ArrayList<>();
        List<List<PermissionItemInfo>> groupDatas = new ArrayList<>();

        // 已开启
        List<PermissionItemInfo> enableList = new ArrayList<>();
        List<PermissionItemInfo> disableList = new ArrayList<>();
        Map<Integer, Boolean> fixMap = PermissionUtil.getAllPermissionStates(this);
        // 回填权限
        for (Map.Entry<Integer, Boolean> permissionEntry:fixMap.entrySet()){
            PermissionItemInfo info = buildPermissionInfo(permissionEntry.getKey());
            if (info.isGranted()){
                // 有权限的
                enableList.add(info);
            }else {
                disableList.add(info);
            }
        }

        // 替换来电界面
        if (PermissionUtil.supportsReplaceCallScreen()){
            PermissionItemInfo backgroundInfo = new PermissionItemInfo();
            // Id -1 marks the call-screen item. The click listener in initExpandList checks for
            // this id to open dialer settings instead of a permission page.
            backgroundInfo.setPermissionId(-1);
            backgroundInfo.setResId(R.mipmap.ic_permission_list_background_jump);
            backgroundInfo.setName("替换来电界面");
            // For this item, granted means the app is the default dialer.
            if (RingtoneHelper.isDefaultDialer(this)){
                backgroundInfo.setGranted(true);
                enableList.add(backgroundInfo);
            }else {
                backgroundInfo.setGranted(false);
                disableList.add(backgroundInfo);
            }
        }
        // A group is added only when it is non-empty, with the off group first. So group 0 is the
        // off group whenever any item is off; with nothing off, the only group is the on one.
        if (!disableList.isEmpty()){
            // 未开启
            groupNames.add("未开启");
            groupDatas.add(disableList);
        }
        if (!enableList.isEmpty()){
            groupNames.add("已开启");
            groupDatas.add(enableList);
        }

        adapter.setData(groupNames,groupDatas);

        // Every group is expanded after the adapter is set, because the group click listener
        // consumes clicks and a collapsed group could never be opened.
        mExpandListView.setAdapter(adapter);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mExpandListView.expandGroup(i);
        }

        // Runs updateLineDashHeight 500 ms later with the off-list size captured now. If the dash
        // view field has been cleared by then, that method returns early.
        mExpandListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateLineDashHeight(disableList.size());
            }
        }, 500);

    }

    /**
     * 根据权限id生成权限信息，取名称和图标
     * @param permissionId 权限id
     */
    private PermissionItemInfo buildPermissionInfo(int permissionId){
        PermissionItemInfo permissionItemInfo = new PermissionItemInfo();
        permissionItemInfo.setPermissionId(permissionId);
        // Granted only when PermissionUtils.getStatus(this, id, 2) returns 3, the same test
        // showPendingPermissionDialog uses.
        boolean isAcquired = PermissionUtils.getStatus(this,permissionId, 2)
                == 3;
        permissionItemInfo.setGranted(isAcquired);
        switch (permissionId){
            case 2:
                permissionItemInfo.setResId(R.mipmap.ic_permission_list_notification);
                permissionItemInfo.setName("读取来电通知");
                break;
            case 1:
                permissionItemInfo.setResId(R.mipmap.ic_permission_list_float);
                permissionItemInfo.setName("展示来电视频");
                break;
            case 3:
                permissionItemInfo.setResId(R.mipmap.ic_permission_list_launch);
                permissionItemInfo.setName("保持来电秀正常启动");
                break;
            case 100:
                permissionItemInfo.setResId(R.mipmap.ic_permission_list_background_jump);
                permissionItemInfo.setName("允许后台弹出界面");
                break;
            case 31:
                permissionItemInfo.setResId(R.mipmap.ic_permission_list_audio);
                permissionItemInfo.setName("修改手机来电铃声");
                break;
            case 32:
                permissionItemInfo.setResId(R.mipmap.ic_lockscreen);
                permissionItemInfo.setName("锁屏展示来电秀");
                break;
            // An id outside these cases keeps no icon resource and no name.
            default:
                break;
        }
        return permissionItemInfo;
    }

    /**
     * 设置虚线的高度，长度取决于列表中未开启项的数量
     * @param editPermissionCount 未开启项的数量
     */
    private void updateLineDashHeight(int editPermissionCount){
        if (mLineDashIv == null){
            // activity已经销毁
            return;
        }
        // Example: 3 off items at a density of 2, with an extra height of 0, give 120 px × 3 = 360
        // px.
        if (editPermissionCount > 0){
            // 每项60dp，再加上适配器给出的额外高度
            int totalHeight = DensityUtil.dp2px(this,60) * editPermissionCount + adapter.getExtraHeight();
            // Changing height on the existing layout params only takes effect after requestLayout.
            mLineDashIv.getLayoutParams().height = totalHeight;
            mLineDashIv.requestLayout();

            startDashAnimation();
        }else {
            // 列表没有可编辑的项，不需要显示虚线
            mLineDashIv.setVisibility(View.GONE);
        }
    }

    /**
     * 虚线闪烁动画，无限循环
     */
    private void startDashAnimation(){
        // The animator is built once and reused, so later calls only restart it and its listeners
        // are never added twice.
        if (dashAnimator == null){
            // Alpha goes from 0 to 1 and back three times in each 8000 ms cycle, so each fade
            // lasts about 1333 ms. The cycle repeats without end.
            dashAnimator = ValueAnimator.ofFloat(0f,1f,0f,1f,0f,1f,0f);
            dashAnimator.setDuration(8000);
            dashAnimator.setRepeatCount(ValueAnimator.INFINITE);
            dashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (mLineDashIv != null){
                        mLineDashIv.setAlpha((float)animation.getAnimatedValue());
                    }
                }
            });
            // With infinite repeat, onAnimationEnd is only reached through cancel(), as in
            // onPause. It hides the line until the animation starts again.
            dashAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (mLineDashIv != null){
                        mLineDashIv.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mLineDashIv != null){
                        mLineDashIv.setVisibility(View.GONE);
                    }
                }
            });
        }
        dashAnimator.start();
    }

    /**
     * 初始化列表
     */
    private void initExpandList() {
        // actionbar
        initActionBar();

        // buildExpandList and updateLineDashHeight both use this adapter, so it must exist before
        // either runs.
        adapter = new PermissionListAdapter(this);
        mExpandListView.setAdapter(adapter);

        adapter.setOnPermissionClickListener(new PermissionListAdapter.OnPermissionClickListener() {
            @Override
            public void onPermissionClick(PermissionItemInfo permissionInfo) {
                // Every item click is first tracked as a repair attempt, whatever the item.
                AnalyticsTracker.trackRepairResult(true, false, AnalyticsTracker.getPermissionName(permissionInfo.getPermissionId()));
                // The call-screen item never sets pendingInfo. It opens dialer settings, or a
                // replace dialog if the app is already the default, so no confirmation dialog
                // follows on resume.
                if (permissionInfo.getPermissionId() == -1) {
                    // 替换来电界面
                    pendingInfo = null;
                    if (!RingtoneHelper.isDefaultDialer(FixToolActivity.this)) {
                        JumpUtils.openDefaultDialerSettings(FixToolActivity.this);
                    } else {
                        RingtoneHelper.showReplaceDialog(FixToolActivity.this);
                    }
                } else {
                    // 其它权限
                    pendingInfo = permissionInfo;
                    // Keeping the item in pendingInfo lets the next onResume ask whether the user
                    // turned it on in settings.
                    JumpUtils.openTabOrFallback(FixToolActivity.this,pendingInfo.getPermissionId());
                }
            }
        });

        // 列表不需要收起功能，点击无操作
        mExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @SensorsDataInstrumented
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
                // Returning true consumes the group click, so groups stay as expanded by
                // buildExpandList.
                return true;
            }
        });
    }

    private void initActionBar() {
        mActionBar.setTitle("修复工具");
        mActionBar.setBackButtonOnClickListener(this);
        mActionBar.setBackButtonImg(R.drawable.action_bar_back_white);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is hidden on ROMs that RomUtils reports as unsupported, and when every listed
        // permission is already granted.
        if (RomUtils.isUnsupportedRom() || PermissionUtil.areAllListedPermissionsGranted()) {
            mOneKeyFixView.setVisibility(View.GONE);
        }else {
            mOneKeyFixView.setVisibility(View.VISIBLE);
        }

        ActionReporter.report(1);
        // Running this on every resume is what refreshes the list after the user comes back from a
        // settings page.
        showPendingPermissionDialog();
    }

    /**
     * 展示权限提示dialog
     */
    public void showPendingPermissionDialog(){
        // The dialog appears only when an item is pending and its status is still not 3. Otherwise
        // the list is rebuilt directly.
        if (pendingInfo != null
                && PermissionUtils.getStatus(this,pendingInfo.getPermissionId(), 2)
                != 3){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("是否已开启【" + AnalyticsTracker.getPermissionName(pendingInfo.getPermissionId()) + "】权限？");
            builder.setPositiveButton("已经开启", this::onConfirmEnabled);
            builder.setNegativeButton("未开启", this::onConfirmDisabled);
            // The list is not rebuilt here; both dialog buttons rebuild it after recording the
            // answer.
            builder.show();
        }else {
            buildExpandList();
            // Getting here with a pending item means the status check already reports it granted,
            // so it is logged as a success, once.
            if (pendingInfo != null) {
                AnalyticsTracker.trackRepairResult(false, true, AnalyticsTracker.getPermissionName(pendingInfo.getPermissionId()));
                pendingInfo = null;
            }
        }
    }

    /**
     * 确定已经开启
     */
    @SensorsDataInstrumented
    private void onConfirmEnabled(DialogInterface dialog, int which){
        // With no pending item the dialog is only dismissed: no flag is saved, nothing is tracked
        // and the list is not rebuilt.
        if (pendingInfo == null){
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            return;
        }

        // The user's answer is saved as one preference flag per id (1, 3, 31, 32, 100). Id 2 and
        // unknown ids save nothing but are still tracked as a success below.
        if (pendingInfo.getPermissionId() == 1){ // 悬浮窗权限
            PreferenceHelper.getInstance(this)
                    .putBoolean("float_window_permission", true);
        }else if (pendingInfo.getPermissionId() == 3){ // 自启动权限
            PreferenceHelper.getInstance(this)
                    .putBoolean("cm_permission_auto_start", true);
        }else if (pendingInfo.getPermissionId() == 31){ // 修改系统设置
            PreferenceHelper.getInstance(this)
                    .putBoolean("write_system_setting", true);
        }else if (pendingInfo.getPermissionId() == 32){ // 锁屏显示
            PreferenceHelper.getInstance(this)
                    .putBoolean("screen_lock_display", true);
        }else if(pendingInfo.getPermissionId() == 100){
            PreferenceHelper.getInstance(FixToolActivity.this)
                    .putBoolean("start_bg_activity",true);
        }
        AnalyticsTracker.trackRepairResult(false, true, AnalyticsTracker.getPermissionName(pendingInfo.getPermissionId()));

        // Cleared before the rebuild so that the next onResume does not ask about the same item
        // again.
        pendingInfo = null;

        buildExpandList();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * 确认未开启
     */
    @SensorsDataInstrumented
    private void onConfirmDisabled(DialogInterface dialog, int which){
        // Tracks a failed repair, then clears the pending item and rebuilds the list from the
        // current status checks.
        AnalyticsTracker.trackRepairResult(false, false, AnalyticsTracker.getPermissionName(pendingInfo.getPermissionId()));

        pendingInfo = null;
        buildExpandList();

        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the superclass handles back, this logs the back action and calls finish.
        exitWithTrack();
    }

    private void exitWithTrack(){
        AnalyticsTracker.trackAppClick("修复工具","返回","");
        finish();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Handles three views: the action bar back button, the one-key fix text and the bottom
        // help image. The Sensors click report at the end runs for every id.
        int id = v.getId();
        if (id == R.id.iv_back) {
            exitWithTrack();
        }else if (id == R.id.one_key_fix_tv){
            // The fix manager is started before PermissionUtil launches the one-key fix flow.
            PermissionFixManager.getInstance().start();
            PermissionUtil.startOneKeyFix(this,true);
        }
        else if (id==R.id.fix_bottom_view){
            // 常见问题页面
            AnalyticsTracker.trackAppClick("我的","常见问题","");
            JumpUtils.openHelpPage(this);

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPause() {
        super.onPause();
        // cancel() also fires onAnimationEnd, which hides the dash line. It shows again only when
        // a later rebuild starts the animation.
        if (dashAnimator != null){
            dashAnimator.cancel();
        }

    }
}
