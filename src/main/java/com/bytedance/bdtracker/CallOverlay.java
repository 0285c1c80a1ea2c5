package com.bytedance.bdtracker;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.obraren.callshow.base.bean.ThemeData;
import com.obraren.callshow.call.CallView;
import com.obraren.callshow.call.IdleView;

import java.io.File;

/**
 * Call show for the phone-state path (the app is not the in-call UI): while a call rings, the
 * caller's theme is laid full screen over the system call screen; after an answered call a card
 * with the number and call length is shown. Both are overlay windows, so they need the
 * draw-over-other-apps permission.
 */
public class CallOverlay {

    private static final String TAG = "ctg";
    /**
     * Built on first use without a lock, so the first getInstance call should come from one
     * thread.
     */
    private static CallOverlay instance;

    private final Context context;
    private final WindowManager windowManager;
    private CallView callView;
    private IdleView idleView;

    private CallOverlay(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static CallOverlay getInstance(Context context) {
        if (instance == null) {
            // The application context lets the overlay outlive any screen; its WindowManager adds
            // the windows.
            instance = new CallOverlay(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Ringing: shows the theme tied to the number, else the current theme, when the call show is
     * on.
     */
    public void showTheme(String phone) {
        // Both the user's switch and the overlay permission are needed; the window is refused
        // without the permission.
        if (!SpHelper.isCallShowOpen() || !canDrawOverlays()) {
            return;
        }
        // Any earlier theme view goes first, so at most one is on screen.
        removeCallView();
        CallView view = new CallView(context);
        // With no theme nothing is shown; callView is already null from removeCallView.
        if (!bindTheme(view, phone)) {
            return;
        }
        view.setOnUserActionListener(new CallView.UserActionListener() {
            @Override
            public void onAccept() {
                // Works from API 26 only; below it the button just removes the view and the call
                // keeps ringing.
                acceptRingingCall();
                hideTheme();
            }

            @Override
            public void onReject() {
                // Works from API 28 only; below it the call is not ended.
                endCall();
                hideTheme();
            }
        });
        // Stored before addView so that hideTheme can find it.
        callView = view;
        windowManager.addView(view, overlayParams());
    }

    /** The call was answered or has ended: the theme view goes away. */
    public void hideTheme() {
        removeCallView();
    }

    /** After an answered incoming call: the card with the number and the call length. */
    public void showCallCard(final String phone, long duration) {
        if (!canDrawOverlays()) {
            return;
        }
        // Any earlier card is removed, so at most one is on screen.
        removeIdleView();
        IdleView view = new IdleView(context);
        view.showCallInfo(phone, duration);
        view.setOnUserActionListener(new IdleView.IdleActionListener() {
            @Override
            public void onClose() {
                removeIdleView();
            }

            @Override
            public void onCall() {
                removeIdleView();
                // ACTION_CALL dials at once and needs the CALL_PHONE permission.
                startPhoneActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
            }

            @Override
            public void onSms() {
                removeIdleView();
                startPhoneActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
            }
        });
        idleView = view;
        windowManager.addView(view, overlayParams());
    }

    /**
     * Sets a call view up for the number: the theme tied to it, else the current theme, shown as
     * video or picture from its saved file (its url while the file is missing). False when there
     * is no theme at all.
     */
    public static boolean bindTheme(CallView callView, String phone) {
        // An empty number skips the lookup and goes straight to the current theme.
        ThemeData theme = TextUtils.isEmpty(phone) ? null : ThemeManager.findByPhoneNumber(phone);
        if (theme == null) {
            theme = ThemeManager.getCurrentTheme();
        }
        if (theme == null) {
            return false;
        }
        // Contact themes are copies that carry the contact's number; their files are named by id.
        boolean contactTheme = !TextUtils.isEmpty(theme.getPhoneNumber());
        String path;
        if (theme.isVideo()) {
            path = contactTheme ? ThemeManager.getContactVideoPath(theme.getId()) : ThemeManager.getCurrentVideoPath();
        } else {
            path = contactTheme ? ThemeManager.getContactImagePath(theme.getId()) : ThemeManager.getCurrentImagePath();
        }
        // Picture themes fall back to getVideoUrl() as well.
        if (!new File(path).exists()) {
            path = theme.getVideoUrl();
        }
        // 0 is a video theme, 1 a picture.
        callView.setType(theme.isVideo() ? 0 : 1);
        callView.setVideoSource(path);
        callView.setPhoneNumber(phone);
        return true;
    }

    private void acceptRingingCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).acceptRingingCall();
            } catch (SecurityException e) {
                DebugLog.logError(TAG, "acceptRingingCall: " + e);
            }
        }
    }

    private void endCall() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
            } catch (SecurityException e) {
                DebugLog.logError(TAG, "endCall: " + e);
            }
        }
    }

    private void startPhoneActivity(Intent intent) {
        // Needed because context is the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        JumpUtils.startActivitySafely(context, intent);
    }

    private boolean canDrawOverlays() {
        // Type 1 is the overlay permission, the same type as the overlay page in ActivityIntents.
        return PermissionUtils.getStatus(context, 1, 0) == PermissionUtils.STATUS_GRANTED;
    }

    private WindowManager.LayoutParams overlayParams() {
        // From API 26 overlay windows must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is the older
        // type.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // NOT_FOCUSABLE leaves key input to the windows behind; SHOW_WHEN_LOCKED puts the view
        // over the lock screen.
        return new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT);
    }

    private void removeCallView() {
        removeView(callView);
        callView = null;
    }

    private void removeIdleView() {
        removeView(idleView);
        idleView = null;
    }

    private void removeView(View view) {
        // Only attached views are removed, since WindowManager throws for a view it does not hold;
        // removing twice is harmless.
        if (view != null && view.getParent() != null) {
            windowManager.removeView(view);
        }
    }
}
