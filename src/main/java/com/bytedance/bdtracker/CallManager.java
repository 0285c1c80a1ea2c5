package com.bytedance.bdtracker;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.telecom.Call;
import android.telecom.CallAudioState;

import com.obraren.callshow.call.CallService;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state of the calls in progress, shared by the in-call service, the receivers and the
 * call screen: the bound in-call service, the calls it was given, the last call status and the
 * speaker mode.
 */
public class CallManager {

    /**
     * Nothing here is synchronized; calls from several threads need their own ordering.
     */
    private static final CallManager instance = new CallManager();

    private CallService callService;
    private final List<Call> calls = new ArrayList<>();
    /**
     * 2 is what the service stores when a call is removed; it is also the value before any call,
     * so the receiver's hang-up handling runs when no in-call service was ever bound.
     */
    private int status = 2;
    private Context context;

    public static CallManager getInstance() {
        return instance;
    }

    /** The in-call service while it is bound, null otherwise. */
    public void setCallService(CallService service) {
        callService = service;
    }

    public CallService getCallService() {
        return callService;
    }

    /** Context used for audio on devices without the in-call service (API 23 and below). */
    public void setContext(Context context) {
        // The application context, so no activity is held after its screen is gone.
        this.context = context.getApplicationContext();
    }

    public void addCall(Call call) {
        // A call added twice keeps one entry, so a single removeCall drops it.
        if (!calls.contains(call)) {
            calls.add(call);
        }
    }

    public void removeCall(Call call) {
        calls.remove(call);
    }

    /** The most recently added call still in progress, or null. */
    public Call getCall() {
        // The newest call counts as current, e.g. a waiting second call rather than the one on
        // hold.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    /** Whether the call audio goes to the speaker. */
    public boolean isSpeakerOn() {
        // From API 23 the bound in-call service knows the real route; otherwise the AudioManager's
        // speakerphone flag is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && callService != null
                && callService.getCallAudioState() != null) {
            return callService.getCallAudioState().getRoute() == CallAudioState.ROUTE_SPEAKER;
        }
        AudioManager audioManager = getAudioManager();
        return audioManager != null && audioManager.isSpeakerphoneOn();
    }

    /** Routes the call audio to the speaker (true) or back to the earpiece or headset (false). */
    public void setSpeakerOn(boolean speakerOn) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && callService != null) {
            // ROUTE_WIRED_OR_EARPIECE lets the system choose a plugged-in headset before the
            // earpiece.
            callService.setAudioRoute(speakerOn ? CallAudioState.ROUTE_SPEAKER : CallAudioState.ROUTE_WIRED_OR_EARPIECE);
            return;
        }
        AudioManager audioManager = getAudioManager();
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(speakerOn);
        }
    }

    /** Hangs up the current call: a ringing call is rejected, any other one disconnected. */
    public void hangUp() {
        // Call.reject and disconnect need API 23; below that hangUp does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        Call call = getCall();
        if (call == null) {
            return;
        }
        if (call.getState() == Call.STATE_RINGING) {
            // false: no text message is sent to the caller.
            call.reject(false, null);
        } else {
            call.disconnect();
        }
    }

    private AudioManager getAudioManager() {
        // The bound service comes first, then the context from setContext; with neither, the
        // speaker reads as off and setSpeakerOn is ignored.
        Context ctx = callService != null ? callService : context;
        return ctx == null ? null : (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
    }
}
