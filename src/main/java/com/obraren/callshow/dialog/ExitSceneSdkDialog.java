/*
 * Shows an exit-confirmation dialog with a line of text, two buttons and an ad slot. onCreate
 * inflates the layout, sizes the window, then wires the views, which also starts loading the ad
 * for position 17; the ad is shown only once its load callback fires. The buttons forward to
 * listeners given through setButtonListeners and don't dismiss the dialog themselves, so those
 * listeners must close it when needed.
 */
package com.obraren.callshow.dialog;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.bytedance.bdtracker.DensityUtil;
import com.bytedance.bdtracker.AdListener;
import com.bytedance.bdtracker.AdController;
import com.bytedance.bdtracker.AdContainer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.callshow.R;

public class ExitSceneSdkDialog extends AppCompatDialog implements View.OnClickListener {

    /**
     * Used to inflate the layout, convert dp sizes and build the ad controller.
     */
    private Activity      activity;

    private TextView contentView;

    private Button confirmButton;

    private Button cancelButton;

    private FrameLayout adContainer;
    private AdController adController;
    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;

    public ExitSceneSdkDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * May be called before or after the dialog is shown, since onClick reads these fields at tap
     * time. A null listener makes that button do nothing but track.
     */
    public void setButtonListeners(View.OnClickListener confirmListener, View.OnClickListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside taps are ignored, but the dialog stays cancelable, so the back key can still
        // close it.
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_exit_scene_sdk,null);
        setContentView(view);
        setupWindow();
        initViews(view);
    }

    private void setupWindow() {
        Window window = this.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // 设置弹窗大小
            WindowManager.LayoutParams params = window.getAttributes();
            // Sizes are given in dp and turned into pixels through DensityUtil.dp2px; the y offset of -30
            // moves the dialog up from center.
            params.width = DensityUtil.dp2px(activity, 305);
            params.height = DensityUtil.dp2px(activity, 480);
            params.y = DensityUtil.dp2px(activity, -30);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    public void initViews(View view) {
        contentView = view.findViewById(R.id.tv_content);
        confirmButton = view.findViewById(R.id.btn_confirm);
        cancelButton = view.findViewById(R.id.btn_cancel);
        adContainer = view.findViewById(R.id.fl_ad_container);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        SpannableString string = new SpannableString("最高领取100万金币");
        // Bolds characters 4 to 6, the digits 100; the end index 7 is exclusive.
        string.setSpan(new StyleSpan(Typeface.BOLD), 4, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        contentView.setText(string);

        loadAd("17");
    }

    /**
     * Wraps the frame in an AdContainer, builds the controller and starts the load. A failed load
     * is only logged, so the container keeps its placeholder background.
     */
    private void loadAd(final String adPosition) {
        AdContainer container = new AdContainer();
        container.setContainer(adContainer);

        // The field is assigned before load() runs, so the onAdLoaded callback can call show on
        // it.
        adController = new AdController(activity,adPosition , container, new AdListener() {

            @Override
            public void onAdLoaded() {
                // When the ad loads, the container is cleared and its placeholder background
                // dropped before the ad is shown through adController.show().
                adContainer.removeAllViews();
                adContainer.setBackground(null);
                adController.show();
            }

            @Override
            public void onAdFailed(String msg) {
                Log.e("aaa","*** setupAd onAdFailed = " + msg + "   adPosition = " + adPosition);
            }

            // The remaining callbacks do nothing.
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdShowed() {
            }

            @Override
            public void onAdShowFailed() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onVideoFinished() {

            }
        });
        adController.load();
    }


    /**
     * Routes by button id to the stored listener, then reports the click to the Sensors tracker;
     * nothing here dismisses the dialog.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        } else if (v.getId() == R.id.btn_cancel) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
