/*
 * Shows a dialog that asks the user to turn on notifications and that can be closed only through
 * its own two controls. onCreate inflates the layout, fixes the window's size and position, then
 * hooks the close image and the open button to onClick. Both controls record a tracked click on
 * the same page and position and then dismiss, and the open button first sends the user to
 * notification settings. Every click, whichever branch it takes, is also passed to
 * SensorsDataAutoTrackHelper.
 */
package com.obraren.callshow.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialog;

import com.bytedance.bdtracker.DensityUtil;
import com.bytedance.bdtracker.PermissionNotifier;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.callshow.R;

/**
 * 开启通知栏弹窗
 */
public class MineNotifyDialog extends AppCompatDialog implements View.OnClickListener {

    /**
     * The activity inflates the layout, converts the dp sizes in setupWindow and is the context
     * handed to the notification settings.
     */
    private Activity activity;
    private ImageView closeView;
    private Button openButton;

    public MineNotifyDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With both calls, neither a back press nor a touch outside closes the dialog, so only the
        // buttons in onClick dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        View rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_mine_notify, null);
        setContentView(rootView);

        setupWindow();
        // The listeners go on views found in the inflated rootView, so this runs after
        // setContentView.
        bindViews(rootView);
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent); // 设置透明背景.

            WindowManager.LayoutParams lp = window.getAttributes();
            // The size and offset go through DensityUtil.dp2px with the activity, so they stay in step with
            // the layout rather than fixed pixels.
            lp.width = DensityUtil.dp2px(activity, 305);
            lp.height = DensityUtil.dp2px(activity, 317);
            // With CENTER gravity a negative y offset lifts the dialog 38 dp above the middle of
            // the screen.
            lp.y = DensityUtil.dp2px(activity, -38);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    public void bindViews(View rootView) {
        closeView = rootView.findViewById(R.id.iv_close);
        openButton = rootView.findViewById(R.id.btn_open);

        closeView.setOnClickListener(this);
        openButton.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            AnalyticsTracker.trackDialogClick("我的", 14, "关闭");
            dismiss();

        } else if (v.getId() == R.id.btn_open) {
            // Settings are opened before the click is tracked and the dialog dismissed.
            PermissionNotifier.openNotificationSettings(activity);
            AnalyticsTracker.trackDialogClick("我的", 14, "一键开启");
            dismiss();
        }
        // This runs for every click, including a view whose id matches neither branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
