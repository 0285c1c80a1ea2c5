/*
 * Acts as the system in-call service on Android M and later. While bound it registers itself with
 * CallManager, which also makes CallReceiver's state listener stand aside. Each added call sends
 * an InCallActionReceiver broadcast and is recorded in CallManager with its state. Its state then
 * picks a CallActivity mode: ringing, dialing or account selection. Ringing instead goes to
 * CallReceiver as a broadcast where RomChecker.isOppo() holds. Each removed call is dropped from
 * CallManager, the status becomes 2, an event with code 3 goes out on the EventBus, and the
 * InCallActionReceiver broadcast is sent again with the lock-screen setting.
 */
package com.obraren.callshow.call;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;

import androidx.annotation.RequiresApi;

import com.bytedance.bdtracker.RomChecker;
import com.bytedance.bdtracker.SpHelper;
import com.bytedance.bdtracker.CallManager;
import com.bytedance.bdtracker.JumpUtils;
import com.bytedance.bdtracker.DebugLog;
import com.bytedance.bdtracker.EventMessage;
import org.greenrobot.eventbus.EventBus;
import com.obraren.callshow.activity.CallActivity;

@RequiresApi(api = Build.VERSION_CODES.M)
public class CallService extends InCallService
{
    private static final String serviceLogTag = "CallService";

    @Override public IBinder onBind(Intent intent) {
        // Registers before the base bind returns, so CallManager sees the service at once;
        // onUnbind clears it again.
        CallManager.getInstance().setCallService(this);
        return super.onBind(intent);
    }

    @Override public boolean onUnbind(Intent intent) {
        CallManager.getInstance().setCallService(null);
        return super.onUnbind(intent);
    }

    @Override public void onCallAudioStateChanged(CallAudioState audioState) {
        super.onCallAudioStateChanged(audioState);
    }

    @Override public void onBringToForeground(boolean showDialpad) {
        super.onBringToForeground(showDialpad);
    }

    @Override public void onCallAdded(Call call) {
        super.onCallAdded(call);
        Intent intent = new Intent(this, InCallActionReceiver.class);
        intent.setAction("com.callshow.intent.action.CALL_IN");
        // Every added call sends showlock false, whatever the user setting.
        intent.putExtra("showlock", false);
        sendBroadcast(intent);

        int status = call.getState();
        DebugLog.logError(serviceLogTag, "onCallAdded, state = " + status);
        // The call and its first state are stored before any screen is opened, so they are already
        // in CallManager when the activity starts.
        CallManager.getInstance().addCall(call);
        CallManager.getInstance().setStatus(status);
        // Only the state at the moment the call is added picks the screen; later state changes are
        // not handled in this method.
        switch (status) {
            case Call.STATE_RINGING:
                if (RomChecker.isOppo()) {
                    // On these ROMs ringing is handed to CallReceiver with CALL_IN, which marks a
                    // pending call and sets up its state listener there.
                    Intent icaIntent = new Intent(this, CallReceiver.class);
                    icaIntent.setAction("com.callshow.intent.action.CALL_IN");

                    sendBroadcast(icaIntent);
                }
                else {
                    //展示主题界面
                    Intent icaIntent = new Intent(this, CallActivity.class);
                    // NEW_TASK is needed because a Service has no activity task to start into.
                    icaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    icaIntent.putExtra("ring", true);
                    JumpUtils.startActivitySafely(CallService.this, icaIntent);
                }

                break;
            case Call.STATE_CONNECTING:
            // Connecting and dialing share the dial screen.
            case Call.STATE_DIALING:
                //展示主题界面
                Intent dialIntent = new Intent(this, CallActivity.class);
                dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                dialIntent.putExtra("dial", true);
                JumpUtils.startActivitySafely(CallService.this, dialIntent);
                break;

            case Call.STATE_SELECT_PHONE_ACCOUNT:
                //选择卡主题
                Intent acIntent = new Intent(this, CallActivity.class);
                acIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Used when a SIM or phone account must be chosen before the call can proceed.
                acIntent.putExtra("select", true);
                JumpUtils.startActivitySafely(CallService.this, acIntent);

                break;
            // Any other state, such as an already active call, opens nothing.
            default:
                break;
        }
    }

    @Override public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        DebugLog.logError(serviceLogTag, "onCallRemoved");

        CallManager.getInstance().removeCall(call);
        // Status 2 is the value CallReceiver waits for on idle before it hides the theme and shows
        // the call card.
        CallManager.getInstance().setStatus(2);

        EventMessage message = new EventMessage();
        // Subscribers get an event with code 3 once the call has left CallManager.
        message.setCode(3);
        EventBus.getDefault()
                            .post(message);
        Intent callActionReceiverIntent = new Intent(this, InCallActionReceiver.class);
        callActionReceiverIntent.setAction("com.callshow.intent.action.CALL_IN");
        // Unlike onCallAdded, this showlock extra follows the user's lock-screen setting.
        callActionReceiverIntent.putExtra("showlock", SpHelper.isShowLockEnabled());
        sendBroadcast(callActionReceiverIntent);
    }

    @Override public void onCanAddCallChanged(boolean canAddCall) {
        super.onCanAddCallChanged(canAddCall);
    }

    @Override public void onSilenceRinger() {
        super.onSilenceRinger();
    }

    @Override public void onConnectionEvent(Call call, String eventName, Bundle extras) {
        super.onConnectionEvent(call, eventName, extras);
    }
}
