package com.obraren.callshow.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.bytedance.bdtracker.SpHelper;
import com.bytedance.bdtracker.ThemeDataLoader;
import com.bytedance.bdtracker.ThemeManager;
import com.bytedance.bdtracker.TimeFormatter;
import com.obraren.callshow.R;
import com.obraren.callshow.base.bean.ThemeData;
import com.obraren.callshow.bean.ContactInfo;
import com.obraren.callshow.testing.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

/** Job 6: the call show over a ringing call, and the card after it. */
@RunWith(RobolectricTestRunner.class)
public class CallShowTest {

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
        for (int i = 0; i < 5; i++) {
            Host.step();
        }
    }

    @Test
    public void aRingingCallShowsItsThemeThenTheCardAfterIt() {
        Host.prepare();
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true);
        ThemeDataLoader loader = ThemeDataLoader.getLoader("l101");
        loader.setCategoryId("101");
        loader.refresh();
        Host.runUntil(() -> loader.getDisplayThemes().size() == 20, Duration.ofSeconds(5));
        ThemeData current = loader.getDisplayThemes().get(0);
        ThemeData contacts = loader.getDisplayThemes().get(1);
        boolean[] set = new boolean[2];
        ThemeManager.applyTheme(app, current, false, ok -> set[0] = ok);
        ContactInfo friend = new ContactInfo();
        friend.setContactId("7");
        friend.setPhoneNum("13902100000");
        ThemeManager.applyThemeToContacts(app, contacts, false, Collections.singletonList(friend), ok -> set[1] = ok);
        Host.runUntil(() -> set[0] && set[1], Duration.ofSeconds(5));

        phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13800000001");
        CallView show = window(CallView.class);
        assertEquals(ThemeManager.getCurrentVideoPath(), ReflectionHelpers.getField(show, "videoSource"));
        assertEquals("13800000001", ((TextView) show.findViewById(R.id.tv_phone_number)).getText().toString());
        assertEquals("北京 北京", ((TextView) show.findViewById(R.id.tv_phone_area)).getText().toString());

        phone(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, "13800000001");
        assertNull("answered: the show goes", window(CallView.class));
        phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "13800000001");
        IdleView card = window(IdleView.class);
        assertEquals("13800000001", ((TextView) card.findViewById(R.id.tv_phone_number)).getText().toString());
        assertTrue(((TextView) card.findViewById(R.id.tv_call_time)).getText().toString().startsWith("通话 00:0"));
        card.findViewById(R.id.btn_close).performClick();
        Host.step();
        assertNull(window(IdleView.class));

        // the contact's own theme wins over the current one
        phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13902100000");
        assertEquals(ThemeManager.getContactVideoPath(contacts.getId()), ReflectionHelpers.getField(window(CallView.class), "videoSource"));
        assertEquals("上海 上海", ((TextView) window(CallView.class).findViewById(R.id.tv_phone_area)).getText().toString());
        phone(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "13902100000");
        assertNull(window(CallView.class));

        // with the call show off nothing shows
        SpHelper.setCallShowOpen(false);
        phone(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13800000001");
        assertNull(window(CallView.class));
        assertFalse(SpHelper.isCallShowOpen());
    }

    @Test
    public void aCallOfAnHourOrMoreShowsItsHours() {
        assertEquals("01:02:05", TimeFormatter.formatCallDuration(3_725_400));
        assertEquals("59:59", TimeFormatter.formatCallDuration(3_599_999));
    }
}
