/*
 * Shows a panel after a call ends, with the number and call duration, buttons to close, call back
 * or send a text, and an ad view. showCallInfo fills the text. Each tap is passed to the
 * IdleActionListener set by setOnUserActionListener and then tracked; with no listener set, taps
 * are only tracked.
 */
package com.obraren.callshow.call;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.bdtracker.TimeFormatter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.callshow.R;
import com.obraren.callshow.view.AdView;

public class IdleView extends FrameLayout implements View.OnClickListener {

    private View rootView;
    private View idleView;
    private ImageView closeButton;
    private TextView phoneNumberView;
    private TextView callTimeView;
    private ImageView callButton;
    private ImageView smsButton;

    private IdleActionListener listener;

    private String phoneNumber;
    private AdView adView;

    public IdleView(@NonNull Context context) {
        super(context);
        init();
    }

    public IdleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IdleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initViews();
    }

    private void initViews() {
        // Inflated without a parent and added as the only child, so the lookups below search that
        // tree.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.idle_view, null));
        rootView = findViewById(R.id.root_view);
        idleView = findViewById(R.id.idle_view);

        closeButton = findViewById(R.id.btn_close);
        phoneNumberView = findViewById(R.id.tv_phone_number);
        callTimeView = findViewById(R.id.tv_call_time);
        callButton = findViewById(R.id.btn_call);
        smsButton = findViewById(R.id.btn_sms);

        // idle_view gets a listener but has no case in onClick. The listener makes it clickable,
        // so taps inside the panel stop there instead of reaching root_view and closing it.
        rootView.setOnClickListener(this);
        idleView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);

        adView = findViewById(R.id.fry_ad_AdView);
        // Ad taps go through dispatchAdClick, which does nothing without a listener.
        adView.setOnClick(() -> dispatchAdClick());
    }

    private void dispatchAdClick() {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    /**
     * duration is passed unchanged to TimeFormatter.formatCallDuration, so it must be in the unit
     * that method expects. The number is also kept in phoneNumber.
     */
    public void showCallInfo(String phoneNumber, long duration) {
        this.phoneNumber = phoneNumber;
        phoneNumberView.setText(phoneNumber);
        callTimeView.setText("通话 " + TimeFormatter.formatCallDuration(duration));
    }

    public void setOnUserActionListener(IdleActionListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the backdrop around the panel closes it the same way as the close button.
            case R.id.root_view:
            case R.id.btn_close:
                if (listener != null) {
                    listener.onClose();
                }
                break;
            case R.id.btn_call:
                if (listener != null) {
                    listener.onCall();
                }
                break;
            case R.id.btn_sms:
                if (listener != null) {
                    listener.onSms();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface IdleActionListener {
        void onClose();

        void onCall();

        void onSms();

        /**
         * A default no-op, so listeners that ignore ads need not implement it.
         */
        default void onAdClick() {

        }
    }
}
