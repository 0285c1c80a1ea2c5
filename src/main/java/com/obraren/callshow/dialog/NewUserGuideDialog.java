/*
 * Shows a full-screen guide dialog for new users through BaseDialog, which supplies the layout and
 * routes the bound clicks to onClick(int). initView keeps the image and binds both the close icon
 * and the image. Tapping the image opens main tab 4 from the image's context, and either tap
 * records a tracked click on the same page and position before dismissing. onDismiss then clears
 * the application's ready flag and reports an action.
 */
package com.obraren.callshow.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bytedance.bdtracker.JumpUtils;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.ActionReporter;
import com.obraren.callshow.R;
import com.obraren.callshow.base.CallShowApplication;
import com.obraren.callshow.base.base.BaseDialog;

public class NewUserGuideDialog extends BaseDialog {

    private ImageView guideImage;

    public NewUserGuideDialog() {
        super(null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment only applies a style set before its dialog is built, so this goes in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
    }

    @Override
    public void initView(View view) {
        guideImage = view.findViewById(R.id.iv_image);

        bindClickListener(R.id.iv_close);
        bindClickListener(R.id.iv_image);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_new_user_guide;
    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.iv_close:
                AnalyticsTracker.trackDialogClick("新人弹窗", 5, "关闭");
                dismiss();
                break;
            case R.id.iv_image:
                // The image's context is used because the tab is opened before dismiss runs.
                JumpUtils.openMainTab(4, guideImage.getContext());
                AnalyticsTracker.trackDialogClick("新人弹窗", 5, "领红包");
                dismiss();
                CallShowApplication.getInstance().setReady(false);

                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs on every dismissal, so the flag is cleared even when the dialog closes through
        // the close icon.
        CallShowApplication.getInstance().setReady(false);
        // The key is the String.hashCode of a fixed literal, so the same int is reported on every
        // run.
        ActionReporter.report("key_TopicListGuidelines".hashCode());
    }
}
