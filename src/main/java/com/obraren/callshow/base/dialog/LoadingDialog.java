package com.obraren.callshow.base.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obraren.callshow.R;

/**
 * Progress dialog with an optional message under the spinner.
 */
public class LoadingDialog extends BaseDialog {

    private final String message;
    private final boolean cancelable;

    /**
     * @param message    shown under the spinner; null or empty shows the spinner alone
     * @param cancelable whether the back key and a tap outside close the dialog
     */
    public LoadingDialog(Activity activity, String message, boolean cancelable) {
        super(activity);
        this.message = message;
        this.cancelable = cancelable;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_loading;
    }

    @Override
    protected void initView(View view) {
        // Applied when the dialog is created on its first show; the flag is fixed when the dialog
        // is constructed.
        setCancelEnabled(cancelable);
        TextView messageView = view.findViewById(R.id.tv_loading_message);
        // Both null and "" hide the text view, so the spinner shows alone.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }
}
