/*
 * Asks the user to confirm turning off the call screen. show stores the listener, then builds the
 * dialog and shows it under a fixed tag. Each of the two buttons calls the matching listener
 * method, clears the listener and dismisses.
 */
package com.obraren.callshow.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.obraren.callshow.R;
import com.obraren.callshow.base.base.BaseDialog;

public class CheckCloseCallShowDialog extends BaseDialog {

    /**
     * Static, so each show replaces the listener of any earlier dialog, and a dialog rebuilt by
     * the system still reaches the latest listener. A button tap clears it.
     */
    private static ConfirmListener listener;

    public CheckCloseCallShowDialog(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }


    public static void show(FragmentActivity fragmentActivity, ConfirmListener confirmListener) {
        listener = confirmListener;
        CheckCloseCallShowDialog dialog = new CheckCloseCallShowDialog(fragmentActivity);
        // The back key and outside taps can't close it, so the user has to pick one of the
        // buttons.
        dialog.setCancelable(false);
        dialog.showDialog("check_close_callshow");
    }

    @Override
    public void onClick(int viewId) {
        if (viewId == R.id.btn_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
            // Cleared so that a second tap before the dismiss completes finds no listener and
            // fires nothing.
            listener = null;
            dismiss();
        } else if (viewId == R.id.btn_sure) {
            if (listener != null) {
                listener.onConfirm();
            }
            listener = null;
            dismiss();
        }
    }

    @Override
    public void initView(View view) {
        bindClickListener(R.id.btn_cancel);
        bindClickListener(R.id.btn_sure);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_check_close_callshow;
    }

    public interface ConfirmListener{
        void onConfirm();
        void onCancel();
    }
}
