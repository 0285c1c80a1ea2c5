/*
 * Drives the dialer's call screen from CallManager's current call. initData and onNewIntent go
 * through handleIntent to showCurrentCall, which binds a Call.Callback whose state changes run
 * showState. showState picks one of three panels: the theme CallView while ringing, the SIM list
 * while an account must be chosen, or the in-call layout with its menu, keypad and ongoing
 * notification. It stops the timer once the call is disconnected. EventBus codes 3 and 4, and the
 * CallView, menu and SIM-list callbacks, feed back into the same fields. showCurrentCall must set
 * call before any method that reads it; onDestroy undoes the callback, the timer, the bus
 * registration and the notification.
 */
package com.obraren.callshow.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telecom.Call;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.DebugLog;
import com.bytedance.bdtracker.EventMessage;
import com.bytedance.bdtracker.InCallNotification;
import com.bytedance.bdtracker.RingtoneHelper;
import com.bytedance.bdtracker.TimeFormatter;
import com.bytedance.bdtracker.CallOverlay;
import com.bytedance.bdtracker.CallManager;
import com.obraren.callshow.R;
import com.obraren.callshow.adapter.InCallMenuAdapter;
import com.obraren.callshow.adapter.PhoneSelectAdapter;
import com.obraren.callshow.base.base.BaseActivity;
import com.obraren.callshow.bean.InCallMenuBean;
import com.obraren.callshow.call.CallView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-call screen while the app is the default dialer: the caller's theme with answer and
 * reject while a call rings, then the number, state and call time with the in-call menu (mute,
 * keypad, speaker, hold) and hang-up; the SIM choice when the call waits for one. While a call is
 * in progress a notification offers speaker and hang-up.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class CallActivity extends BaseActivity implements CallView.UserActionListener,
        InCallMenuAdapter.OnMenuItemClickListener, PhoneSelectAdapter.PhoneSelectListener {

    private static final String TAG = "CallActivity";
    /** The app's notification channel, made at start-up. */
    private static final String CHANNEL_ID = "1000";
    /**
     * One id for the whole screen, so each state change replaces the same notification and
     * onDestroy can cancel it.
     */
    private static final int NOTIFICATION_ID = 1001;

    /**
     * Menu ids are the positions in buildMenuItems' arrays: 0 静音, 1 拨号盘, 2 免提, 4 保持; ids 3 and 5
     * have no constant and reach the default case of onMenuItemClick.
     */
    private static final int MENU_MUTE = 0;
    private static final int MENU_KEYPAD = 1;
    private static final int MENU_SPEAKER = 2;
    private static final int MENU_HOLD = 4;

    private FrameLayout callViewContainer;
    private View inCallLayout;
    private View selectLayout;
    private View dialpadLayout;
    private TextView nameView;
    private TextView numberView;
    private TextView stateView;
    private TextView dialDigitsView;
    private RecyclerView phoneSelectList;
    private InCallMenuAdapter menuAdapter;

    /**
     * Non-null only while the ringing theme is attached; showRinging checks it so the view is
     * built once per ring.
     */
    private CallView callView;
    /**
     * The Call whose callback is registered; showCurrentCall replaces it when CallManager hands
     * over a different call.
     */
    private Call call;
    /**
     * The same list the SIM adapter shows, so onPhoneSelected can index it directly with an
     * adapter position.
     */
    private List<PhoneAccountHandle> phoneHandles;
    /**
     * Created on the first showNotification and reused, wrapped by inCallNotification, for every
     * later update.
     */
    private RemoteViews remoteViews;
    private InCallNotification inCallNotification;

    /**
     * Bound to the main looper, so the ticker updates stateView on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one Runnable instance so removeCallbacks can find and drop the pending tick.
     */
    private final Runnable timeTicker = this::showCallTime;

    private final Call.Callback callCallback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            DebugLog.logError(TAG, "onStateChanged, state = " + state);
            showState();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_call;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Shown above the lock screen and turning the screen on, as a ringing call must be seen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        // Keeps the screen on for as long as this window is shown, not just while the call rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        callViewContainer = findViewById(R.id.call_view_container);
        inCallLayout = findViewById(R.id.incall_layout);
        selectLayout = findViewById(R.id.select_layout);
        dialpadLayout = findViewById(R.id.dialpad_layout);
        nameView = findViewById(R.id.tv_incall_name);
        numberView = findViewById(R.id.tv_incall_number);
        stateView = findViewById(R.id.tv_incall_state);
        dialDigitsView = findViewById(R.id.tv_dial_digits);
        findViewById(R.id.btn_incall_hangup).setOnClickListener(v -> CallManager.getInstance().hangUp());

        RecyclerView menuList = findViewById(R.id.rv_incall_menu);
        menuList.setLayoutManager(new GridLayoutManager(this, 3));
        menuAdapter = new InCallMenuAdapter(this);
        menuAdapter.setOnMenuItemClickListener(this);
        menuList.setAdapter(menuAdapter);
        // The ids given here are what onMenuItemClick switches on.
        menuAdapter.setItems(buildMenuItems());

        phoneSelectList = findViewById(R.id.rv_phone_select);
        phoneSelectList.setLayoutManager(new LinearLayoutManager(this));

        initDialpad();
        // Registered before handleIntent, which may already finish the activity when there is no
        // call; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the latest request.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Without this, a pending tick would keep reposting itself after the screen is gone.
        handler.removeCallbacks(timeTicker);
        if (call != null) {
            // Unregistered so that state changes no longer reach the views of a destroyed
            // activity.
            call.unregisterCallback(callCallback);
        }
        NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID);
        super.onDestroy();
    }

    /**
     * A dial request (the app as default dialer) places the call, which comes back through the
     * in-call service; otherwise the screen follows the current call.
     */
    private void handleIntent(Intent intent) {
        if (Intent.ACTION_DIAL.equals(intent.getAction()) && intent.getData() != null) {
            placeCall(intent.getData());
        }
        showCurrentCall();
    }

    /** Follows the current call: its number, name and state; closes when there is none. */
    private void showCurrentCall() {
        Call current = CallManager.getInstance().getCall();
        // With no call there is nothing to show, so the screen closes at once.
        if (current == null) {
            finish();
            return;
        }
        // The callback is moved only when the call object changes, so one Call never gets it twice
        // and the old call stops driving this screen.
        if (call != current) {
            if (call != null) {
                call.unregisterCallback(callCallback);
            }
            call = current;
            call.registerCallback(callCallback);
        }
        String number = getNumber();
        numberView.setText(number);
        String name = RingtoneHelper.getContactNameByPhone(number, this);
        nameView.setText(TextUtils.isEmpty(name) ? "未知来电" : name);
        showState();
    }

    private void placeCall(Uri uri) {
        try {
            ((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).placeCall(uri, null);
        } catch (SecurityException e) {
            DebugLog.logError(TAG, "placeCall: " + e);
        }
    }

    /** The number of the current call, without the "tel:" scheme. */
    private String getNumber() {
        Uri handle = call.getDetails().getHandle();
        // For tel:10086 this gives 10086; a call with no handle gives an empty number.
        return handle == null ? "" : handle.getSchemeSpecificPart();
    }

    private void showState() {
        int state = call.getState();
        if (state == Call.STATE_RINGING) {
            showRinging();
        } else if (state == Call.STATE_SELECT_PHONE_ACCOUNT) {
            showPhoneSelect();
        } else if (state == Call.STATE_DISCONNECTED) {
            // A disconnected call only stops the timer here; the screen closes when event code 3
            // reports the call removed.
            handler.removeCallbacks(timeTicker);
        } else {
            showInCall(state);
        }
    }

    /** The caller's theme full screen, with answer and reject. */
    private void showRinging() {
        // A later ringing state change keeps the existing theme view instead of building another.
        if (callView != null) {
            return;
        }
        inCallLayout.setVisibility(View.GONE);
        selectLayout.setVisibility(View.GONE);
        callView = new CallView(this);
        // Type and source have to be set before the view is attached.
        if (!CallOverlay.bindTheme(callView, getNumber())) {
            // No theme is bound for this number, so the view falls back to type 1 with the number
            // shown.
            callView.setType(1);
            callView.setPhoneNumber(getNumber());
        }
        callView.setOnUserActionListener(this);
        callViewContainer.addView(callView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void removeCallView() {
        if (callView != null) {
            // The listener is cleared first so a detached view can no longer answer or reject the
            // call.
            callView.setOnUserActionListener(null);
            callViewContainer.removeView(callView);
            callView = null;
        }
    }

    private void showPhoneSelect() {
        removeCallView();
        inCallLayout.setVisibility(View.GONE);
        selectLayout.setVisibility(View.VISIBLE);
        try {
            // The accounts that can place calls, for example one per SIM; if this throws, the list
            // is empty and nothing can be picked.
            phoneHandles = ((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).getCallCapablePhoneAccounts();
        } catch (SecurityException e) {
            DebugLog.logError(TAG, "getCallCapablePhoneAccounts: " + e);
            phoneHandles = new ArrayList<>();
        }
        PhoneSelectAdapter adapter = new PhoneSelectAdapter(phoneHandles, this);
        adapter.setListener(this);
        phoneSelectList.setAdapter(adapter);
    }

    private void showInCall(int state) {
        removeCallView();
        selectLayout.setVisibility(View.GONE);
        inCallLayout.setVisibility(View.VISIBLE);
        // Any pending tick is dropped first, so a repeated ACTIVE state does not start a second
        // once-a-second loop.
        handler.removeCallbacks(timeTicker);
        if (state == Call.STATE_ACTIVE) {
            showCallTime();
        } else {
            stateView.setText(getStateText(state));
        }
        showNotification(state);
    }

    /** While the call is active: "通话 " and the time since it connected, every second. */
    private void showCallTime() {
        // The time elapsed since connect: a call connected 65000 ms ago passes 65 seconds' worth
        // of milliseconds to the formatter.
        long duration = System.currentTimeMillis() - call.getDetails().getConnectTimeMillis();
        stateView.setText("通话 " + TimeFormatter.formatCallDuration(duration));
        // Reposts itself, so the text refreshes every second until showInCall, showState or
        // onDestroy removes the callback.
        handler.postDelayed(timeTicker, 1000);
    }

    private static String getStateText(int state) {
        switch (state) {
            case Call.STATE_DIALING:
            case Call.STATE_CONNECTING:
                return "拨号中";
            case Call.STATE_ACTIVE:
                return "通话中";
            case Call.STATE_HOLDING:
                return "保持";
            default:
                // Other states that reach showInCall, such as NEW or DISCONNECTING, show no text.
                return "";
        }
    }

    /** The notification with the number, the state, speaker and hang-up; it opens this screen. */
    private void showNotification(int state) {
        if (remoteViews == null) {
            remoteViews = new RemoteViews(getPackageName(), R.layout.notification_incall);
            inCallNotification = new InCallNotification(remoteViews, this);
        }
        inCallNotification.setNumberText(getNumber());
        inCallNotification.setStateText(getStateText(state));
        inCallNotification.refreshVoiceButtonText();
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across updates, with
        // its extras refreshed.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, CallActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Ongoing, so it cannot be swiped away during the call, and set to alert only once, so
        // each state update replaces it silently.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContent(remoteViews)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * 4: the notification switched the speaker, so it is posted again with its new label. 3: the
     * call has been removed: follow the next call, or close when there is none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallEvent(EventMessage message) {
        if (message.getCode() == 4 && call != null && inCallNotification != null) {
            showNotification(call.getState());
            return;
        }
        if (message.getCode() != 3) {
            return;
        }
        // When code 3 arrives with another call still present, the theme view is dropped and the
        // screen rebinds to that call.
        if (CallManager.getInstance().getCall() == null) {
            finish();
        } else {
            removeCallView();
            showCurrentCall();
        }
    }

    @Override
    public void onAccept() {
        removeCallView();
        // Answered as audio only; the callback then reports the new state and showState switches
        // to the in-call panel.
        call.answer(VideoProfile.STATE_AUDIO_ONLY);
    }

    @Override
    public void onReject() {
        removeCallView();
        // false: no text reply is sent with the rejection.
        call.reject(false, null);
    }

    @Override
    public void onPhoneSelected(int position) {
        // false: the chosen account is not made the default for later calls.
        call.phoneAccountSelected(phoneHandles.get(position), false);
    }

    /**
     * The toggled items keep their new state in the icon's tag (set by the adapter before this
     * call).
     */
    @Override
    public void onMenuItemClick(InCallMenuBean menuBean, View view) {
        // The adapter stores each toggle's state under a key from getKeyId; a missing tag reads as
        // off.
        Object tag = view.getTag(menuAdapter.getKeyId(menuBean.getId()));
        boolean on = tag != null && (boolean) tag;
        switch (menuBean.getId()) {
            case MENU_MUTE:
                if (CallManager.getInstance().getCallService() != null) {
                    CallManager.getInstance().getCallService().setMuted(on);
                }
                break;
            case MENU_KEYPAD:
                // The keypad is a plain show/hide switch and does not read the tag.
                dialpadLayout.setVisibility(dialpadLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case MENU_SPEAKER:
                CallManager.getInstance().setSpeakerOn(on);
                if (inCallNotification != null) {
                    // Posted again so that the notification's speaker label follows the new
                    // setting.
                    showNotification(call.getState());
                }
                break;
            case MENU_HOLD:
                // on means the user has just switched hold on, so the call is held; off resumes
                // it.
                if (on) {
                    call.hold();
                } else {
                    call.unhold();
                }
                break;
            default:
                break;
        }
    }

    private List<InCallMenuBean> buildMenuItems() {
        String[] names = {"静音", "拨号盘", "免提", "添加通话", "保持", "通讯录"};
        int[] icons = {R.drawable.incall_ic_mute, R.drawable.incall_ic_keypad, R.drawable.incall_ic_speaker,
                R.drawable.incall_ic_add, R.drawable.incall_ic_hold, R.drawable.incall_ic_contacts};
        List<InCallMenuBean> items = new ArrayList<>();
        // Each id equals its array index, which is what ties the MENU_ constants to these entries.
        for (int i = 0; i < names.length; i++) {
            InCallMenuBean bean = new InCallMenuBean();
            bean.setId(i);
            bean.setName(names[i]);
            bean.setIconRes(icons[i]);
            items.add(bean);
        }
        return items;
    }

    /** Keypad keys send their tone to the call and are added to the digits shown. */
    private void initDialpad() {
        GridLayout grid = findViewById(R.id.gl_dialpad);
        // Twelve keys in phone-pad order, added to the grid in that order.
        String keys = "123456789*0#";
        for (int i = 0; i < keys.length(); i++) {
            final char key = keys.charAt(i);
            Button button = new Button(this);
            button.setText(String.valueOf(key));
            button.setOnClickListener(v -> onDialKey(key));
            grid.addView(button);
        }
    }

    private void onDialKey(char key) {
        if (call != null) {
            // Starting the tone and stopping it at once gives one short tone per press.
            call.playDtmfTone(key);
            call.stopDtmfTone();
        }
        // The digits are shown even when there is no call to send them to.
        dialDigitsView.append(String.valueOf(key));
    }
}
