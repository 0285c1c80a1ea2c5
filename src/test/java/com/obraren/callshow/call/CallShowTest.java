/*
 * Robolectric tests for the call show. They cover the overlay shown over a ringing call, the card
 * shown after an answered call ends, the area lookup for a number, the overlay's bounce animation,
 * and the in-call screen and notification used when the app is the default dialer. Phone state is
 * driven by passing a phone-state broadcast to CallReceiver and then setting the shadow
 * TelephonyManager's call state. Overlays are found among the root views that WindowManagerGlobal
 * holds. For the dialer tests, a shadow Call with a proxied in-call adapter records each Telecom
 * request by method name, and the test binds CallService and hands it that call.
 */
package com.obraren.callshow.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.bdtracker.RingtoneHelper;
import com.bytedance.bdtracker.SpHelper;
import com.bytedance.bdtracker.ThemeDataLoader;
import com.bytedance.bdtracker.ThemeManager;
import com.bytedance.bdtracker.CallManager;
import com.obraren.callshow.activity.CallActivity;
import com.obraren.callshow.adapter.PhoneSelectAdapter;
import com.obraren.callshow.R;
import com.obraren.callshow.base.bean.ThemeData;
import com.obraren.callshow.bean.ContactInfo;
import com.obraren.callshow.bean.PhoneNumberInfo;
import com.obraren.callshow.testing.Host;
import com.android.internal.telecom.IInCallAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The call show over a ringing call, and the card after it. */
@RunWith(RobolectricTestRunner.class)
public class CallShowTest {

    /**
     * Scans every window root the window manager tracks and returns the first of the given type,
     * or null; views added straight to the window manager show up here and not inside any
     * activity.
     */
    private static <T extends View> T window(Class<T> type) {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (type.isInstance(root)) {
                return type.cast(root);
            }
        }
        return null;
    }

    /** The phone's state changes: the broadcast first, then the telephony state the listener reads. */
    private static void phone(int state, String extraState, String number) {
        Application app = RuntimeEnvironment.getApplication();
        new CallReceiver().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state, number);
        // Five steps rather than one, so work that posted work itself posts also runs before the
        // caller reads the windows.
        for (int i = 0; i < 5; i++) {
            Host.step();
        }
    }

    @Test
    public void aRingingCallShowsItsThemeThenTheCardAfterIt() {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        // The overlay permission is reported as granted, so the call show may be drawn over other
        // apps.
        ShadowSettings.setCanDrawOverlays(true);
        ThemeDataLoader loader = Host.hotList();
        ThemeData current = loader.getDisplayThemes().get(0);
        ThemeData contacts = loader.getDisplayThemes().get(1);
        // set[0] is filled by the current-theme callback and set[1] by the contacts' callback; the
        // test waits for both before any call rings.
        boolean[] set = new boolean[2];
        ThemeManager.applyTheme(app, current, false, ok -> set[0] = ok);
        ContactInfo friend = new ContactInfo();
        // The friend's number is the one the second ringing call uses, so that call must pick the
        // contacts' theme.
        friend.setContactId("7");
        friend.setPhoneNum("13902100000");
        ThemeManager.applyThemeToContacts(app, contacts, false, Collections.singletonList(friend), ok -> set[1] = ok);
        Host.runUntil(() -> set[0] && set[1], Duration.ofSeconds(5));

        phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13800000001");
        CallView show = window(CallView.class);
        // videoSource is a private field read by reflection; for a number that is not a contact it
        // must be the current theme's local video path.
        assertEquals(ThemeManager.getCurrentVideoPath(), ReflectionHelpers.getField(show, "videoSource"));
        assertEquals("13800000001", ((TextView) show.findViewById(R.id.tv_phone_number)).getText().toString());
        // The area line comes from the number lookup for this number's prefix.
        assertEquals("北京 北京", ((TextView) show.findViewById(R.id.tv_phone_area)).getText().toString());

        phone(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, "13800000001");
        assertNull("answered: the show goes", window(CallView.class));
        phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "13800000001");
        // After an answered call goes idle, the card appears in its own window.
        IdleView card = window(IdleView.class);
        assertEquals("13800000001", ((TextView) card.findViewById(R.id.tv_phone_number)).getText().toString());
        // The test answers and hangs up within a few steps, so the call time has zero minutes and
        // fewer than ten seconds, which the prefix allows.
        assertTrue(((TextView) card.findViewById(R.id.tv_call_time)).getText().toString().startsWith("通话 00:0"));
        // Closing the card must remove its window.
        card.findViewById(R.id.btn_close).performClick();
        Host.step();
        assertNull(window(IdleView.class));

        // the contact's own theme wins over the current one
        phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13902100000");
        assertEquals(ThemeManager.getContactVideoPath(contacts.getId()), ReflectionHelpers.getField(window(CallView.class), "videoSource"));
        assertEquals("上海 上海", ((TextView) window(CallView.class).findViewById(R.id.tv_phone_area)).getText().toString());
        // This call rang and was never answered; the show must go, and the missed-call test checks
        // that no card comes.
        phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "13902100000");
        assertNull(window(CallView.class));

        // with the call show off nothing shows
        SpHelper.setCallShowOpen(false);
        // The same stranger's number rings again with the switch off; no overlay may be added.
        phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13800000001");
        assertNull(window(CallView.class));
        // Ringing must not turn the switch back on.
        assertFalse(SpHelper.isCallShowOpen());
    }

    @Test
    public void aNumberWithADashStillGetsItsAreaAnswer() {
        Host.prepare();
        PhoneNumberInfo[] answer = new PhoneNumberInfo[1];
        // The lookup answers through a callback, hence the wait for answer[0].
        RingtoneHelper.lookupPhoneNumber(RuntimeEnvironment.getApplication(), "021-1234567", info -> answer[0] = info);
        Host.runUntil(() -> answer[0] != null, Duration.ofSeconds(5));
        // An answer arrives for the dashed landline-style number, though without a province.
        assertNull(answer[0].getProvince());
    }

    @Test
    public void aMissedCallAfterAnOutgoingOneGetsNoCard() {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        ThemeDataLoader loader = Host.hotList();
        boolean[] set = {false};
        ThemeManager.applyTheme(app, loader.getDisplayThemes().get(0), false, ok -> set[0] = ok);
        Host.runUntil(() -> set[0], Duration.ofSeconds(5));
        // CallManager is reached through getInstance, so its status is shared state that setStatus
        // resets here.
        CallManager.getInstance().setStatus(2); // no call left from the in-call screen of an earlier test
        // A ring and then idle first, so the receiver starts the sequence under test from a known
        // idle state.
        phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13800000001");
        phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "13800000001");

        // an outgoing call, then a call that rings and is missed
        phone(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, "13800000002");
        phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "13800000002");
        // The end of an outgoing call brings no card.
        assertNull(window(IdleView.class));
        phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13800000001");
        // The following ring for the known number still shows the call show.
        assertNotNull(window(CallView.class));
        phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "13800000001");
        assertNull(window(CallView.class));
        assertNull("a missed call has no card", window(IdleView.class));
    }

    @Test
    public void theCallViewBouncesOnlyWhileItIsShown() {
        Host.prepare();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = screen.findViewById(android.R.id.content);
        // The view is built and given type 1 before it is attached; the animator checked below is
        // read by reflection from its private field.
        CallView show = new CallView(screen);
        show.setType(1);
        content.addView(show);
        Animator bounce = ReflectionHelpers.getField(show, "animator");
        // Attaching to a window starts the bounce, detaching stops it, and attaching again
        // restarts the same animator object.
        assertTrue(bounce.isStarted());
        content.removeView(show);
        assertFalse(bounce.isStarted());
        content.addView(show);
        assertTrue(bounce.isStarted());
    }

    @Test
    public void asTheDefaultDialerTheCallScreenAndItsNotificationFollowTheCall() {
        Host.prepare();
        ShadowSettings.setCanDrawOverlays(true);
        Application app = RuntimeEnvironment.getApplication();
        List<String> telecom = new ArrayList<>();
        // The call starts out ringing, and the proxy adapter appends each Telecom request to the
        // telecom list.
        Call call = call(Call.STATE_RINGING, telecom);
        CallService service = bindInCallService(call);
        Host.step();
        // Binding the service and one step bring up CallActivity for the ringing call.
        assertTrue(Host.foreground() instanceof CallActivity);
        CallActivity screen = (CallActivity) Host.foreground();
        assertEquals("13800000001", ((TextView) screen.findViewById(R.id.tv_phone_number)).getText().toString());

        // answered: the in-call layout with the menu and the notification
        tap(screen.findViewById(R.id.btn_accept));
        // The proxy recorded exactly one Telecom request, the answer.
        assertEquals(List.of("answerCall"), telecom);
        // setState changes what getState returns, and triggerStateChanged runs the registered
        // callbacks; the app sees the active call only through both.
        shadowOf(call).setState(Call.STATE_ACTIVE);
        shadowOf(call).triggerStateChanged(Call.STATE_ACTIVE);
        Host.step();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.incall_layout).getVisibility());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The label is read by inflating the posted notification's RemoteViews, as the system
        // would show them.
        assertEquals("免提", notificationText(notifications, R.id.incall_voice_tv));

        // the menu's speaker, then the notification's action back to the earpiece
        RecyclerView menu = screen.findViewById(R.id.rv_incall_menu);
        // The menu is laid out at 720 by 1000 so that its rows exist; row 2 is the speaker item
        // the test taps.
        Host.layOut(menu, 720, 1000);
        menu.getChildAt(2).findViewById(R.id.incallIconIv).performClick();
        assertTrue(CallManager.getInstance().isSpeakerOn());
        assertEquals("听筒", notificationText(notifications, R.id.incall_voice_tv));
        // The current notification object is kept, so the check below can tell by reference that
        // the toggle posted a new one.
        Notification shown = notifications.getActiveNotifications()[0].getNotification();
        // The receiver gets the same intent the notification's voice action would send.
        new InCallActionReceiver().onReceive(app, new Intent(app, InCallActionReceiver.class).putExtra("value", "voice"));
        Host.step();
        assertFalse(CallManager.getInstance().isSpeakerOn());
        assertTrue("posted again", shown != notifications.getActiveNotifications()[0].getNotification());
        assertEquals("免提", notificationText(notifications, R.id.incall_voice_tv));

        // the notification's hang-up ends the call; the call goes and so do the screen and the notification
        new InCallActionReceiver().onReceive(app, new Intent(app, InCallActionReceiver.class).putExtra("value", "handup"));
        // The hang-up action reaches Telecom as a disconnect request.
        assertTrue(telecom.contains("disconnectCall"));
        // The proxy only records the disconnect, so the test removes the call from both the shadow
        // and the service, as Telecom would after ending it.
        shadowOf(service).removeCall(call);
        service.onCallRemoved(call);
        Host.step();
        assertTrue(screen.isDestroyed());
        // Removing the call must finish the screen and cancel the notification.
        assertEquals(0, notifications.getActiveNotifications().length);
        service.onUnbind(new Intent());
    }

    private static void tap(View button) {
        // Both events are at point (1, 1) with down time 0; the up comes 10 ms later, a short
        // press that counts as a tap.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** A call in the state, from 13800000001; Telecom's side records the names of what it is asked. */
    private static Call call(int state, List<String> telecom) {
        // Shadow.newInstanceOf builds the Call without its real constructor, so the callback list
        // is set by hand; otherwise registering a callback would hit a null list.
        Call call = Shadow.newInstanceOf(Call.class);
        ReflectionHelpers.setField(call, "mCallbackRecords", new java.util.concurrent.CopyOnWriteArrayList<>());
        shadowOf(call).setState(state);
        shadowOf(call).setDetails(CallDetailsBuilder.newBuilder().setHandle(Uri.parse("tel:13800000001")).build());
        // Every method called on the adapter's binder interface is recorded by name; the lambda's
        // conditional returns null on both branches, which serves the void methods the adapter
        // calls.
        shadowOf(call).setInCallAdapter(new InCallAdapter((IInCallAdapter) Proxy.newProxyInstance(
                IInCallAdapter.class.getClassLoader(), new Class<?>[] {IInCallAdapter.class},
                (proxy, method, args) -> telecom.add(method.getName()) ? null : null)));
        return call;
    }

    /** The phone binds the app's in-call service (the app is the default dialer) and hands it the call. */
    private static CallService bindInCallService(Call call) {
        // create runs onCreate, and onBind with the in-call service action is the binding the
        // system makes for the default dialer.
        CallService service = Robolectric.buildService(CallService.class).create().get();
        service.onBind(new Intent("android.telecom.InCallService"));
        // addCall makes the shadow service list the call, and onCallAdded is then called directly,
        // as the system would after adding it.
        shadowOf(service).addCall(call);
        service.onCallAdded(call);
        return service;
    }

    @Test
    public void aCallWaitingForItsSimListsThePhonesAccounts() {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        TelecomManager telecomManager = app.getSystemService(TelecomManager.class);
        // READ_PHONE_STATE is granted so the app may list the phone accounts.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // Two enabled call-provider accounts, so the picker should show two rows.
        for (String id : new String[] {"sim1", "sim2"}) {
            telecomManager.registerPhoneAccount(PhoneAccount.builder(
                    new PhoneAccountHandle(new ComponentName(app, CallService.class), id), id)
                    .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER).setIsEnabled(true).build());
        }
        List<String> telecom = new ArrayList<>();
        // STATE_SELECT_PHONE_ACCOUNT is the state Telecom uses while the user has to choose which
        // SIM places the call.
        CallService service = bindInCallService(call(Call.STATE_SELECT_PHONE_ACCOUNT, telecom));
        Host.step();
        RecyclerView phones = Host.foreground().findViewById(R.id.rv_phone_select);
        assertEquals(2, phones.getAdapter().getItemCount());
        ((PhoneSelectAdapter.PhoneSelectListener) Host.foreground()).onPhoneSelected(1);
        // Picking position 1 must reach Telecom as exactly one phoneAccountSelected request.
        assertEquals(List.of("phoneAccountSelected"), telecom);
        service.onUnbind(new Intent());
    }

    /** The text of a view in the posted in-call notification, as the phone would show it. */
    private static String notificationText(NotificationManager notifications, int viewId) {
        // Reads the first active notification, so it expects exactly one to be posted; applying
        // contentView inflates the custom layout the way the system would show it.
        Notification posted = notifications.getActiveNotifications()[0].getNotification();
        View shown = posted.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        return ((TextView) shown.findViewById(viewId)).getText().toString();
    }
}
