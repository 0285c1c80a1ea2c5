/*
 * Checks the application class the manifest names: Robolectric creates it, its static getters
 * return that same object, isForeground follows whether an activity is started, and the first-open
 * flag is written to the callshow_app preferences file.
 */
package com.obraren.callshow.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CallShowApplicationTest {

    @Test
    public void theManifestsApplicationStarts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CallShowApplication);
        assertSame(RuntimeEnvironment.getApplication(), CallShowApplication.getInstance());
        assertSame(RuntimeEnvironment.getApplication(), CallShowApplication.getAppContext());
    }

    @Test
    public void foregroundWhileAnActivityIsStarted() {
        CallShowApplication app = CallShowApplication.getInstance();
        // No activity has been built yet in this test, so the app must report background.
        assertFalse(app.isForeground());
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(app.isForeground());
        // The activity is paused and then stopped; the check after it expects background once stop
        // has run.
        activity.pause().stop();
        assertFalse(app.isForeground());
    }

    @Test
    public void firstOpenIsKeptInPreferences() {
        // A fresh test application starts with empty preferences, so the flag reads true.
        assertTrue(CallShowApplication.getInstance().isFirstOpen());
        CallShowApplication.getInstance().setFirstOpen(false);
        // The read uses true as its default, so a missing key would fail the assert; the false
        // must have been written.
        assertFalse(RuntimeEnvironment.getApplication()
                .getSharedPreferences("callshow_app", 0).getBoolean("firstOpen", true));
    }
}
