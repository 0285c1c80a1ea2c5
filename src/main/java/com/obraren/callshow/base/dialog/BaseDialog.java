package com.obraren.callshow.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;

import com.obraren.callshow.R;

/**
 * Dialog bound to an activity: subclasses supply a layout and set it up in initView; the window
 * takes the size given by getDialogWidth and getDialogHeight.
 */
public abstract class BaseDialog extends Dialog {

    /**
     * Kept so showDialog can check whether the activity is finishing or destroyed before it shows
     * the dialog.
     */
    private final Activity activity;
    /**
     * Click listeners by view id. They may be set before the dialog is shown, so they are kept
     * here and bound once the content view exists.
     */
    private final SparseArray<View.OnClickListener> clickListeners = new SparseArray<>();
    /**
     * Null until onCreate runs on the first show; setClickListener only stores listeners until
     * then.
     */
    private View contentView;

    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * dialog加载的布局
     */
    protected abstract int getLayoutId();

    /**
     * Called once the layout is inflated and set as content, before the click listeners are bound.
     */
    protected abstract void initView(View view);

    protected int getDialogWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getDialogHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature can only be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, so the root's layout size is dropped; the window size below
        // sets the dialog's size instead.
        contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            // Set after setContentView, so the size applies to the window that holds the content.
            window.setLayout(getDialogWidth(), getDialogHeight());
        }
        initView(contentView);
        // Runs after initView, so a listener stored for an id replaces any listener initView set
        // on the same view.
        for (int i = 0; i < clickListeners.size(); i++) {
            bindClickListener(clickListeners.keyAt(i), clickListeners.valueAt(i));
        }
    }

    /**
     * Shows the dialog unless its activity is finishing or destroyed, where a dialog cannot be
     * shown.
     */
    public void showDialog() {
        // A dialog shown on a finishing or destroyed activity has no valid window to attach to.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        show();
    }

    /**
     * Dismisses the dialog if it is showing; otherwise does nothing.
     */
    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Whether the back key and a tap outside may close the dialog.
     */
    public void setCancelEnabled(boolean enabled) {
        setCancelable(enabled);
        setCanceledOnTouchOutside(enabled);
    }

    /**
     * The agree button only calls the listener; the dialog stays until the caller dismisses it.
     */
    public BaseDialog setOnAgreeClickListener(View.OnClickListener listener) {
        return setClickListener(R.id.tv_agree, listener);
    }

    /**
     * The disagree button only calls the listener; the dialog stays open.
     */
    public BaseDialog setOnDisagreeClickListener(View.OnClickListener listener) {
        return setClickListener(R.id.tv_disagree, listener);
    }

    /**
     * The unlock button closes the dialog, then calls the listener.
     */
    public BaseDialog setOnUnlockClickListener(View.OnClickListener listener) {
        return setClickListener(R.id.tv_unlock, dismissing(listener));
    }

    /**
     * The close button closes the dialog, then calls the listener.
     */
    public BaseDialog setOnCloseClickListener(View.OnClickListener listener) {
        return setClickListener(R.id.iv_close, dismissing(listener));
    }

    private View.OnClickListener dismissing(View.OnClickListener listener) {
        return view -> {
            // The dialog is closed before the listener runs, so the listener may open another
            // dialog.
            dismissDialog();
            listener.onClick(view);
        };
    }

    private BaseDialog setClickListener(@IdRes int viewId, View.OnClickListener listener) {
        // A second listener for the same id replaces the first; the last one set wins.
        clickListeners.put(viewId, listener);
        if (contentView != null) {
            bindClickListener(viewId, listener);
        }
        return this;
    }

    /**
     * A layout without the view leaves the listener unbound.
     */
    private void bindClickListener(@IdRes int viewId, View.OnClickListener listener) {
        View view = contentView.findViewById(viewId);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
