/*
 * Full-screen dialog with a close button and a start button, each of which forwards to the shared
 * static AccessListener when one is set. Close dismisses at once. Start calls onStart and then
 * dismisses after a short delay, so the listener runs while the dialog is still showing.
 */
package com.test.rommatch.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import com.test.rommatch.R;
import com.obraren.callshow.base.base.BaseDialog;

public class PermissionAccessDialog extends BaseDialog {

    /**
     * Static and never assigned in this class, so the callbacks below run only when it is set;
     * one value is shared by every instance.
     */
    private static AccessListener listener;

    public interface AccessListener {
        void onStart();
        void onClose();
    }


    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.close_iv) {
            if (listener != null) {
                listener.onClose();
            }
            dismiss();
        } else if (viewId == R.id.start_permission_btn) {
            if (listener != null) {
                listener.onStart();
            }
            // The Handler is tied to the looper of the thread handling the click, so dismiss()
            // runs on that thread 600 ms later.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() { dismiss(); }
                    }, 600 // 0.6秒
            );
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_permission_tips;
    }

    @Override
    public void initView(View view) {

        setBackgroundColor(Color.WHITE);

        bindClickListener(R.id.close_iv);
        bindClickListener(R.id.start_permission_btn);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set in onCreate, before the dialog window is created, so the FullScreenDialog
        // theme takes effect.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
    }

    protected PermissionAccessDialog() {
        super(null);
    }
}
