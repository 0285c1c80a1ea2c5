package com.obraren.callshow.dialog;

import android.app.Activity;
import android.view.View;

import com.bytedance.bdtracker.ActionReporter;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.DensityUtil;
import com.obraren.callshow.R;
import com.obraren.callshow.base.dialog.BaseDialog;

import org.json.JSONObject;

/**
 * The scene SDK's "general winning" dialog (OwnerJumpLaunchHandler): it leads to the money tab.
 * The go button posts event 13, on which MainActivity selects that tab.
 */
public class SceneSdkGuideDialog extends BaseDialog {

    private final Activity activity;

    public SceneSdkGuideDialog(Activity activity, JSONObject paramJson) {
        super(activity);
        this.activity = activity;
        // Reports a close click under the same dialog name and id 24 as the go button.
        setOnCloseClickListener(v -> AnalyticsTracker.trackDialogClick("赚现金", 24, "关闭"));
    }

    /**
     * Shows the dialog.
     */
    public void showGuide() {
        showDialog();
    }

    @Override
    protected int getDialogWidth() {
        // 305 dp converted to pixels for the screen's density, e.g. 915 px at density 3.
        return DensityUtil.dp2px(activity, 305);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_scene_sdk_guide;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.tv_scene_sdk_guide_go).setOnClickListener(v -> {
            dismiss();
            // Dismissed before the event is posted, so the dialog is gone when MainActivity
            // switches tabs.
            ActionReporter.report(13);
            AnalyticsTracker.trackDialogClick("赚现金", 24, "赚现金");
        });
    }
}
