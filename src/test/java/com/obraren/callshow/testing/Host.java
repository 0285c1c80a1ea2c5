package com.obraren.callshow.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;

import com.bytedance.bdtracker.PermissionNotifier;
import com.bytedance.bdtracker.ThemeDataLoader;
import com.bytedance.bdtracker.CallOverlay;
import com.bytedance.bdtracker.CallManager;
import com.obraren.callshow.call.CallReceiver;
import com.obraren.callshow.receiver.HeartBeatReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import localapi.LocalApiServer;

/**
 * The host's part that a phone gives and Robolectric does not by default, shared by the start and
 * the tests: the local server, external storage mounted, free disk space, the served media
 * described to the player, the phone's contacts (see Contacts), and the system's side of a launch
 * (activities and services the app starts, a permission request answered "allow all", finished
 * screens closed and their results handed back).
 */
public final class Host {
    /** The screens the host has opened, oldest first. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * The request answered last. step() compares against it so that the same request is never
     * answered twice.
     */
    private static ShadowActivity.PermissionsRequest answered;
    /** A screen started for a result: the screen that waits for it, and its request code. */
    private static final Map<Activity, ShadowActivity.IntentForResult> waiting = new HashMap<>();
    /**
     * For a screen started for a result: the screen that asked for it.
     */
    private static final Map<Activity, Activity> callers = new HashMap<>();
    /** The screen that another app's screen covers, or null. */
    private static Activity away;

    private Host() {
    }

    /** Starts the local server and sets up the phone; call once in each test or run. */
    public static LocalApiServer prepare() {
        // Resets everything the host keeps from an earlier test before the new run starts.
        screens.clear();
        answered = null;
        waiting.clear();
        callers.clear();
        away = null;
        Contacts.clear();
        // Each run on a phone is a new process; Robolectric keeps the app's static state between
        // tests, and a theme loader left waiting by an earlier test would ignore every refresh.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(ThemeDataLoader.class, "loaderCache").clear();
        // nor may the call show and the heartbeat keep an earlier run's system services
        ReflectionHelpers.setStaticField(CallReceiver.class, "telephonyManager", null);
        ReflectionHelpers.setStaticField(CallReceiver.class, "callHandler", null);
        ReflectionHelpers.setStaticField(CallOverlay.class, "instance", null);
        ReflectionHelpers.setStaticField(HeartBeatReceiver.class, "alarmManager", null);
        ReflectionHelpers.setStaticField(PermissionNotifier.class, "shouldNotify", true);
        CallManager.getInstance().setCallService(null);
        ReflectionHelpers.<List<?>>getField(CallManager.getInstance(), "calls").clear();
        LocalApiServer server = LocalServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // 8 GiB free of 16 in 4 KiB blocks, for each place the app writes to
        for (java.io.File dir : new java.io.File[] {Environment.getExternalStorageDirectory(),
                app.getExternalCacheDir(), app.getExternalFilesDir(null), app.getFilesDir(), app.getCacheDir()}) {
            // 4 << 20 = 4 194 304 blocks in total, and 2 << 20 = 2 097 152 free and available. At
            // 4 KiB each that is 16 GiB and 8 GiB.
            ShadowStatFs.registerStats(dir, 4 << 20, 2 << 20, 2 << 20);
        }
        ShadowMediaPlayer.setMediaInfoProvider(MediaFiles::playerInfo);
        // a phone creates the manifest's content providers with the app; Robolectric does not
        try {
            for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS).providers) {
                // One provider for each manifest entry, under the authority the manifest gives it.
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class),
                        provider.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // Added after the manifest's providers, for the contacts authority that Robolectric leaves
        // unserved.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        return server;
    }

    /** The hot category's list ("l101") with its first page of 20 themes in from the local server. */
    public static ThemeDataLoader hotList() {
        ThemeDataLoader loader = ThemeDataLoader.getLoader("l101");
        loader.setCategoryId("101");
        loader.refresh();
        // Waits for exactly the first page of 20.
        runUntil(() -> loader.getDisplayThemes().size() == 20, Duration.ofSeconds(5));
        return loader;
    }

    /** The user taps the app's icon: the launcher's intent opens. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Opens the activity the intent names, as the system would; the one before it is stopped. */
    public static Activity open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        Activity top = foreground();
        // Read before resolving, so the caller's matching request is used up even when the intent
        // goes to another app.
        ShadowActivity.IntentForResult forResult = forResult(top, intent);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.GET_META_DATA);
        if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
            // the system's permission screen is answered in step(); another app's screen (a
            // settings page, a browser) covers this app until back() and is not run here
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                System.out.println("[host] another app's screen for " + intent);
                // Only the first such screen stops this app's top screen. If away is already set,
                // the app is already covered.
                if (top != null && away == null) {
                    top(top).pause().stop();
                    away = top;
                }
            }
            return null;
        }
        // The same class on top takes the intent itself, without a new instance, when its launch
        // mode is not standard or the intent asks for single top.
        if (top != null && top.getClass().getName().equals(info.activityInfo.name)
                && (info.activityInfo.launchMode != ActivityInfo.LAUNCH_MULTIPLE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)) {
            top(top).newIntent(intent);
            return top;
        }
        if (info.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            // the task's one instance comes back to the top: the screens above it close
            for (int i = screens.size() - 1; i >= 0; i--) {
                if (screens.get(i).get().getClass().getName().equals(info.activityInfo.name)) {
                    for (int j = screens.size() - 1; j > i; j--) {
                        screens.remove(j).pause().stop().destroy();
                    }
                    screens.get(i).restart().start().newIntent(intent).resume();
                    return screens.get(i).get();
                }
            }
        }
        try {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> previous = top == null ? null : top(top);
            if (previous != null) {
                // The outgoing screen is paused before the new one is set up and stopped after it,
                // in the order the system uses.
                previous.pause();
            }
            ActivityController<? extends Activity> next = Robolectric.buildActivity(type, intent).setup();
            screens.add(next);
            if (forResult != null) {
                waiting.put(next.get(), forResult);
                // Recorded so that step() can hand the result back once the new screen finishes.
                callers.put(next.get(), top);
            }
            if (previous != null) {
                previous.stop();
            }
            return next.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The caller's request for a result that started this intent, or null; earlier ones are passed. */
    private static ShadowActivity.IntentForResult forResult(Activity caller, Intent intent) {
        ShadowActivity.IntentForResult request;
        // Requests whose intent does not match are dropped from the queue as it is read.
        while (caller != null && (request = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            // filterEquals compares action, data, type, component and categories, but not extras.
            if (request.intent.filterEquals(intent)) {
                return request;
            }
        }
        return null;
    }

    /** Measures and lays the view out at this size, as its window would; its children are then placed. */
    public static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** The user comes back from another app's screen to the one it covered. */
    public static void back() {
        if (away != null) {
            top(away).restart().start().resume();
            away = null;
        }
    }

    /** The screen on top, or null when none is open. */
    public static Activity foreground() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    private static ActivityController<? extends Activity> top(Activity activity) {
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get() == activity) {
                return screen;
            }
        }
        throw new IllegalStateException(activity + " was not opened by the host");
    }

    /**
     * One tick of the system: 100 ms of the main looper's clock, then what the app asked for meanwhile
     * (started services run, started screens open, a permission request allowed, finished screens closed).
     */
    public static void step() {
        // Each tick is 100 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            // 10 ms of real time lets background threads make progress between ticks.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        // Drains every service started so far, and starts each one once.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            runService(service);
        }
        Activity top = foreground();
        if (top != null) {
            ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
            // The same request object is answered only once, even though it stays the last one
            // requested.
            if (request != null && request != answered) {
                answered = request;
                allowAll(top, request);
            }
        }
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            open(started);
        }
        // Walked from the top down, so removing index i does not shift the screens still to check.
        for (int i = screens.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> screen = screens.get(i);
            if (screen.get().isFinishing()) {
                screens.remove(i);
                if (screen.get() == away) {
                    // the other app's screen it covered now covers the one below
                    away = i > 0 ? screens.get(i - 1).get() : null;
                }
                Activity caller = callers.remove(screen.get());
                if (caller != null) {
                    // the result goes back to the screen that asked for it
                    shadowOf(caller).callOnActivityResult(waiting.remove(screen.get()).requestCode,
                            shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
                }
                // If a screen is still above index i, this one was not on top and was already
                // stopped.
                if (i < screens.size()) {
                    // already stopped when the screen above it opened
                    screen.destroy();
                } else {
                    screen.pause().stop().destroy();
                    // under another app's screen the one below stays stopped until back()
                    if (i > 0 && screens.get(i - 1).get() != away) {
                        // The screen below comes back to the foreground unless another app's
                        // screen covers it.
                        screens.get(i - 1).restart().start().resume();
                    }
                }
            }
        }
    }

    /**
     * Steps until the condition holds; fails once the given time has passed both on the looper's
     * clock and on the wall clock (the app's network and file work runs in real time).
     */
    public static void runUntil(BooleanSupplier condition, Duration limit) {
        // Both clocks must pass the limit. With 5 s that means at least 51 steps, enough for
        // waited to exceed 5000 ms, and also 5 s of wall time.
        long end = System.nanoTime() + limit.toNanos();
        for (long waited = 0; !condition.getAsBoolean(); waited += 100) {
            if (waited > limit.toMillis() && System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            step();
        }
    }

    private static void allowAll(Activity activity, ShadowActivity.PermissionsRequest request) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        // back the way the system's permission screen answers, which also ends the activity's request
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    private static void runService(Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // Each start builds a fresh service instance and runs onStartCommand with flags 0 and
            // start id 1.
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
