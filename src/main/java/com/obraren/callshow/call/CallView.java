/*
 * Shows an incoming call screen with either a video on a surface or a still wallpaper image, along
 * with the caller's number, contact name and area, and an accept button that bounces. Call setType
 * and setVideoSource before the view is attached, because onAttachedToWindow reads both to choose
 * the branch and create the player. Once the view is attached, the surface callbacks give the
 * holder to the player and start playback, or pause it when the surface goes away. Detaching
 * releases the player and stops the bounce. Finger lifts on the accept and reject buttons go to a
 * UserActionListener and are tracked.
 */
package com.obraren.callshow.call;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.bdtracker.ImageLoader;
import com.bytedance.bdtracker.DisplayImageOptions;
import com.bytedance.bdtracker.CallVideoPlayer;
import com.bytedance.bdtracker.CallVideoPlayerFactory;
import com.bytedance.bdtracker.DebugLog;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.RingtoneHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.callshow.R;
import com.obraren.callshow.bean.PhoneNumberInfo;
import com.obraren.callshow.media.CallSurfaceView;

public class CallView extends FrameLayout implements SurfaceHolder.Callback, View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "CallView";

    private TextView nameView;
    private TextView numberView;
    private TextView areaView;
    private ImageView acceptButton;
    private ImageView rejectButton;

    private CallSurfaceView surfaceView;
    private ImageView wallpaperView;
    /**
     * Created by initPlayer only when type is 0 at attach time, so it stays null in image mode;
     * play, pause and release check for that.
     */
    private CallVideoPlayer player;

    private UserActionListener listener;

    /**
     * In video mode this goes to the player in play(). In image mode it is loaded as the wallpaper
     * URL, and an empty value falls back to the default background drawable.
     */
    private String videoSource;

    private ObjectAnimator animator;

    /**
     * 0 selects the video surface and any other value selects the wallpaper image. It is read at
     * attach time and again in the surface callbacks.
     */
    private int type = 0;//0:视频，1：图片

    public CallView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DebugLog.logError(TAG, "onAttachedToWindow");
        if (type == 0) {
            surfaceView.setVisibility(VISIBLE);
            initPlayer();
        } else {
            wallpaperView.setVisibility(VISIBLE);
            DisplayImageOptions options;
            if (!TextUtils.isEmpty(videoSource)) {
                options = new DisplayImageOptions.DisplayOptionsBuilder().url(videoSource).build();
            } else {
                options = new DisplayImageOptions.DisplayOptionsBuilder().resource(Integer.valueOf(R.drawable.call_show_bg_default)).build();
            }
            ImageLoader.getInstance().getLoader().load(wallpaperView, options, getContext().getApplicationContext());
        }
        // Both branches start the bounce, and onDetachedFromWindow cancels it.
        startAnimation();
        AnalyticsTracker.trackPageView("来电显示页", "");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DebugLog.logError(TAG, "onDetachedFromWindow");
        release();
        // The bounce is started again on the next attach.
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Builds the animator once and reuses it on each attach. The accept button rises 150 px in 300
     * ms on an accelerating curve, then reverses, without end, so one full up-and-down cycle takes
     * 600 ms.
     */
    private void startAnimation() {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(acceptButton, "translationY", 0F, -150F);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.setDuration(300);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.REVERSE);
        }
        animator.start();
    }

    private void initViews() {
        // Inflated without a parent and added as this layout's only child; the lookups below
        // search that inflated tree.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.call_view, null));

        surfaceView = findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(this);

        wallpaperView = findViewById(R.id.iv_wallpaper);
        nameView = findViewById(R.id.tv_contact_name);
        numberView = findViewById(R.id.tv_phone_number);
        areaView = findViewById(R.id.tv_phone_area);

        rejectButton = findViewById(R.id.btn_reject);
        acceptButton = findViewById(R.id.btn_accept);

        // Touch listeners, not click listeners, carry the button actions, so the actions arrive
        // through onTouch.
        rejectButton.setOnTouchListener(this);
        acceptButton.setOnTouchListener(this);
    }

    private void initPlayer() {
        player = CallVideoPlayerFactory.create(getContext());
        player.setVolume(1.0F, 1.0F);
        player.setOnVideoSizeChangedListener(new CallVideoPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight) {
                // Passes the decoded video size to the surface view so it can size itself to
                // match.
                surfaceView.setVideoSize(videoWidth, videoHeight);
            }
        });
    }

    public void setOnUserActionListener(UserActionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the number at once, asks RingtoneHelper for its area, then scans every phone row in
     * the contacts for a match. A stored number matches when it equals phoneNumber after its
     * spaces are removed. For example, a stored 555 0100 matches an incoming 5550100, but a stored
     * 555-0100 does not. The first match sets the name; with no match, or no cursor, the default
     * unknown-caller text stays.
     */
    public void setPhoneNumber(String phoneNumber) {
        numberView.setText(phoneNumber);

        RingtoneHelper.lookupPhoneNumber(getContext(), phoneNumber, this::showPhoneArea);

        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        // No selection is given, so every phone row comes back and is matched by hand in the loop
        // below; the query may return null.
        Cursor cursor = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        String name = "未知来电";
        while (cursor != null && cursor.moveToNext()) {
            String phone = cursor.getString(cursor.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.NUMBER));
            if (!TextUtils.isEmpty(phone)) {
                if (TextUtils.equals(phoneNumber, phone.replace(" ", ""))) {
                    name = cursor.getString(cursor.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    break;
                }
            }
        }
        // Reached after a break as well as after the last row, so the cursor is closed on both
        // paths.
        if (cursor != null) {
            cursor.close();
        }
        nameView.setText(name);
    }

    /**
     * Shows the area line only when the province or the city is non-empty. Otherwise the area view
     * keeps the visibility it was laid out with.
     */
    private void showPhoneArea(PhoneNumberInfo phoneNumberInfo) {
        if (!TextUtils.isEmpty(phoneNumberInfo.getProvince()) || !TextUtils.isEmpty(phoneNumberInfo.getCity())) {
            areaView.setVisibility(VISIBLE);
            areaView.setText(phoneNumberInfo.getProvince() + " " + phoneNumberInfo.getCity());
        }
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Sets the data source before every start, so each call plays from videoSource again.
     * surfaceChanged calls this after binding the display.
     */
    public void play() {
        if (player != null) {
            player.setDataSource(videoSource);
            player.start();
        }
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_accept:
                Log.i("ccb", "accept");
                if (listener != null) {
                    listener.onAccept();
                }
                AnalyticsTracker.trackAppClick("来电显示页","接听","");
                break;
            case R.id.btn_reject:
                Log.i("ccb", "reject");
                if (listener != null) {
                    listener.onReject();
                }
                AnalyticsTracker.trackAppClick("来电显示页","拒接","");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugLog.logError(TAG, "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DebugLog.logError(TAG, "surfaceChanged");
        // Only video mode uses the surface. The holder is bound again on every change and playback
        // is restarted through play.
        if (type == 0) {
            player.setDisplay(holder);
            play();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DebugLog.logError(TAG, "surfaceDestroyed");
        if (type == 0) {
            // Stops playback when the surface is gone; release on detach frees the player.
            pause();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // a tap is a whole press: it answers or rejects once, when the finger lifts
        if (event.getAction() != MotionEvent.ACTION_UP) {
            // Returning false here and below leaves the event unconsumed, so the button's own
            // touch handling still runs.
            return false;
        }
        switch (v.getId()) {
            case R.id.btn_accept:
                Log.i("ccb", "accept");
                if (listener != null) {
                    listener.onAccept();
                }
                AnalyticsTracker.trackAppClick("来电显示页","接听","");
                break;
            case R.id.btn_reject:
                Log.i("ccb", "reject");
                if (listener != null) {
                    listener.onReject();
                }
                AnalyticsTracker.trackAppClick("来电显示页","拒接","");
                break;
        }
        return false;
    }

    /**
     * Implemented by the caller to answer or reject the call; a finger lift on the matching button
     * fires the method.
     */
    public interface UserActionListener {
        void onAccept();

        void onReject();
    }
}
