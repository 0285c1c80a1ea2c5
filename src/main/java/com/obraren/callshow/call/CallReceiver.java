/*
 * Tracks phone call state for the call-show overlay while no in-call service is registered with
 * CallManager. Broadcasts cache the last incoming number and, on first use, create the overlay
 * handler and register one static phone-state listener. From then on the listener drives the flow:
 * ringing shows the theme for the number and records an analytics result, off-hook marks the call
 * answered and hides the theme, and idle hides it and may show a call card with the duration. All
 * state is static, so every receiver instance shares it and it lasts between broadcasts within the
 * process.
 */
package com.obraren.callshow.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bytedance.bdtracker.SpHelper;
import com.bytedance.bdtracker.CallOverlay;
import com.bytedance.bdtracker.CallManager;
import com.bytedance.bdtracker.DebugLog;
import com.bytedance.bdtracker.AnalyticsTracker;
import com.bytedance.bdtracker.ThemeManager;
import com.obraren.callshow.base.bean.ThemeData;

public class CallReceiver extends BroadcastReceiver
{
    private static final String receiverLogTag = "CallReceiver";
    /**
     * Set at most once, and the listener is registered on it in the same step, so the listener can
     * use it without a null check.
     */
    private static TelephonyManager telephonyManager;
    private static CallOverlay callHandler;
    /**
     * Time of the last off-hook change in milliseconds; idle subtracts it from the current time to
     * get the duration.
     */
    private static long callStartTime;
    /**
     * Set on ringing or by the CALL_IN broadcast, cleared on each idle that passes the status
     * check.
     */
    private static boolean callPending;
    private static boolean callAnswered;
    /**
     * Starts at 0, the value of CALL_STATE_IDLE, so a first idle report is dropped as a repeat.
     */
    private static int lastCallState;
    /**
     * Filled from the incoming-number extra and used whenever the listener receives an empty
     * number.
     */
    private static String lastPhoneNumber;

    private static PhoneStateListener phoneStateListener = new PhoneStateListener()
    {
        @Override public void onCallStateChanged(int state, String phoneDirty) {
            super.onCallStateChanged(state, phoneDirty);
            String phone = phoneDirty;
            if (!TextUtils.isEmpty(phone)) {
                // Spaces are removed before lookups and display; a null or empty number is left as
                // it is.
                phone = phone.replace(" ", "");
            }
            // While CallService is bound it registers itself with CallManager, and this listener
            // then leaves every state change alone.
            if (CallManager.getInstance().getCallService() != null) {
                return;
            }
            // The state is read again from the manager, not taken from the callback argument.
            int callState = telephonyManager.getCallState();
            DebugLog.logError(receiverLogTag, "state = " + callState + ", phone = " + phone);

            if (lastCallState == callState) { //重复的状态不处理
                return;
            }
            lastCallState = callState;
            switch (callState) {
                case TelephonyManager.CALL_STATE_RINGING://电话进来响铃

                    DebugLog.logError(receiverLogTag, "响铃");

                    callPending = true;
                    // Example: a broadcast cached 5550100, and a ringing callback with no number
                    // then shows and looks up the theme for 5550100.
                    String phoneAfterHandle = TextUtils.isEmpty(phone) ? lastPhoneNumber : phone;
                    callHandler.showTheme(phoneAfterHandle);

                    // Falls back to the current theme when no theme is tagged for this number. The
                    // tracked result records whether either theme was found and whether call show
                    // is switched off.
                    ThemeData themeData = ThemeManager.findByPhoneNumber(TextUtils.isEmpty(phone) ? lastPhoneNumber : phone);
                    if (themeData == null) {//找不到这个标记的主题
                        themeData = ThemeManager.getCurrentTheme();
                    }
                    AnalyticsTracker.trackMakeResult(themeData != null, !SpHelper.isCallShowOpen());


                    break;
                case TelephonyManager.CALL_STATE_IDLE://电话结束
                    DebugLog.logError(receiverLogTag, "挂断");

                    // Only status 2 continues, the value CallService sets in onCallRemoved; any
                    // other status leaves the theme shown and both flags as they were.
                    int deskStartStatus = CallManager.getInstance().getStatus();
                    if (deskStartStatus != 2) {
                        break;
                    }

                    callHandler.hideTheme();
                    // Duration is reported only for a call that rang and was answered; both flags
                    // reset on every hang-up. Outgoing calls set callAnswered but not callPending.
                    if (callPending && callAnswered) { //说明通话完成
                        long duration = System.currentTimeMillis() - callStartTime;
                        // As on ringing, the number cached from the broadcast stands in for an empty one.
                        callHandler.showCallCard(TextUtils.isEmpty(phone) ? lastPhoneNumber : phone, duration);
                    }
                    callPending = false;
                    callAnswered = false;
                    break;

                case TelephonyManager.CALL_STATE_OFFHOOK://此为接听或者拨打状态

                    DebugLog.logError(receiverLogTag, "接听或拨打");

                    // Set for both incoming and outgoing calls; it starts the duration clock and
                    // takes the theme down once the line is off hook.
                    callAnswered = true;
                    callStartTime = System.currentTimeMillis();
                    callHandler.hideTheme();
                    break;
            }
        }
    };

    @Override public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        DebugLog.logError(receiverLogTag, "action = " + action);
        // Boot and launch broadcasts return before the handler or the listener is created.
        if (TextUtils.equals(Intent.ACTION_BOOT_COMPLETED, action)
            || TextUtils.equals("com.callshow.intent.action.LAUNCH", action)) {
            return;
        }

        // Outgoing-call broadcasts are ignored completely, so they neither cache a number nor
        // register the listener.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
            // 去电不处理
        }
        else if (TextUtils.equals("com.callshow.intent.action.CALL_IN", action)) {
            // CALL_IN marks a pending call and sets up the handler and listener, but it caches no
            // number.
            callPending = true;
            if (callHandler == null) {
                callHandler = CallOverlay.getInstance(context);
            }
            if (telephonyManager == null) {
                telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }

        else {
            // Any other action is read for the incoming-number extra, and only a non-empty value
            // replaces the cache.
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            DebugLog.logError(receiverLogTag, "number = " + number);
            if (!TextUtils.isEmpty(number)) {
                lastPhoneNumber = number;
            }
            if (callHandler == null) {
                callHandler = CallOverlay.getInstance(context);
            }
            if (telephonyManager == null) {
                telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }


    }
}
