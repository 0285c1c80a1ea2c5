/*
 * Process-wide singleton that starts the SDK once. startWithActivity and startWithApplication
 * check their input and delegate to startWithOptions, which sets up storage, client and device
 * info, the context, reporting and the monitors, then schedules a periodic tick. The static
 * started flag is set only after every step succeeds, so repeat calls return false and a failed
 * start can be retried. The activity tracker is registered only on the Application path.
 */
package com.bytedance.bdtracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.sigmob.sdk.base.common.point.PointCategory;
import com.sigmob.sdk.base.common.point.PointType;
import com.sigmob.sdk.base.models.PointEntity;
import com.sigmob.windad.WindConsentStatus;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public class AdSdkManager {

	public static boolean started;

	private static volatile AdSdkManager instance;

	int tickCount = 0;

	private Context appContext;

	private WindConsentStatus consentStatus = WindConsentStatus.UNKNOW;

	private SdkOptions options = null;

	private boolean debugEnabled;

	private AdSdkManager() {
		started = false;
	}

	/**
	 * Double-checked locking: the volatile field lets the unsynchronised first read see a fully
	 * built instance. A new instance starts with debug logging on.
	 */
	public static AdSdkManager getInstance() {
		if(instance == null) {
			synchronized (AdSdkManager.class) {
				if(instance == null) {
					instance = new AdSdkManager();
					instance.setDebugMode(true);
				}
			}
		}
		return instance;
	}


	private static void initContext(Context context) {
		SdkContext.init(context);
	}

	private static void reportInit() {
		PointReporter.getInstance().track(null, PointCategory.WIND_INIT, null, PointType.INIT.getValue(), null);
	}

	private static void initLocationMonitor() {
		// location monitor
		try {
			ServiceLocator.get("LocationService").start();

		} catch (Throwable e) {
			SdkLog.error("initLocationMonitor fail", e);
		}
	}

	private static void initSessionMonitor() {
		//sessionMonitor init
		SessionMonitor.getInstance().start();
	}

	/**
	 * Debug on gives FINE when DebugFlags.enabled is set and INFO otherwise; debug off gives
	 * SEVERE in both cases.
	 */
	public void setDebugMode(boolean debugMode) {
		debugEnabled = debugMode;
		Level level;
		if (DebugFlags.enabled) {
			if (debugMode) {
				level = Level.FINE;
			} else {
				level = Level.SEVERE;
			}
		} else if (debugMode) {
			level = Level.INFO;
		} else {
			level = Level.SEVERE;
		}
		SdkLog.setLevel(level);
	}

	public boolean startWithActivity(@NonNull Activity activity,@NonNull SdkOptions options) {
		if (activity == null) {
			SdkLog.warn("activity is null ");
			return false;
		}
		return startWithApplication(activity.getApplication(),options);
	}

	@RequiresPermission("android.permission.INTERNET")
	public boolean startWithApplication(@NonNull Application application,@NonNull SdkOptions options) {

		if (application == null) {
			SdkLog.warn("application is null ");
			return false;
		}

		if (options == null || TextUtils.isEmpty(options.getAppId())) {
			SdkLog.warn("invalid Options " + options);
			return false;
		}

		// A repeat start returns false, not true. The tracker is registered only when this call
		// performed the start.
		if (!started) {
			boolean isStart = startWithOptions(application.getApplicationContext(), options);
			if (isStart) {
				ActivityTracker.register(application);
			}
			return isStart;
		} else {
			SdkLog.info("already startWithOptions");
			return false;
		}
	}

	@RequiresPermission("android.permission.INTERNET")
	public boolean startWithOptions(@NonNull Context context,@NonNull SdkOptions options) {
		if (context == null) {
			SdkLog.warn("ApplicationContext is null ");
			return false;
		}

		if (options == null || TextUtils.isEmpty(options.getAppId())) {
			SdkLog.warn("invalid Options " + options);
			return false;
		}

		// Below API level 14 the start is also refused, through the same else branch as a repeat
		// start.
		if (!started && Build.VERSION.SDK_INT >= 14) {
			try {
				this.options = options;

				this.appContext = context.getApplicationContext();

				LocalStorage.init("sigmob", context.getApplicationContext(), "sigmob");

				ClientInfo.init(context.getApplicationContext(), options.getAppId(), options.getAppKey());

				DeviceInfo.init(context.getApplicationContext());

				// Passes the current consent status, UNKNOW unless it has been changed, to
				// ClientInfo after ClientInfo has been initialised.
				ClientInfo.getInstance().setConsent(consentStatus.getValue());

				initContext(context.getApplicationContext());

				reportInit();

				// A location start failure is logged and swallowed. A session monitor failure
				// reaches the catch below and aborts the start.
				initLocationMonitor();
				initSessionMonitor();

				PointEntity.cleanLogsDBByLogCount();
				// started is set last, so an exception in any earlier step leaves the SDK
				// unstarted.
				scheduleTick();
				started = true;
				return true;
			} catch (Throwable e) {
				SdkLog.error("startWithOptions", e);

				// Reporting the failure has its own try, so an error there cannot escape, and the
				// method still returns false.
				try{
					HashMap<String, String> m = new HashMap<String, String>();
					m.put("error_message", e.getMessage());
					PointReporter.getInstance().track(null, PointCategory.WIND_ERROR, null, PointType.INIT.getValue(), m);
				}catch (Throwable e1){
					SdkLog.error("startWithOptions", e1);
				}

				return false;
			}
		} else {
			SdkLog.info("already startWithOptions");
			return false;
		}
	}

	/**
	 * Only startWithOptions sets appContext, so this is valid only after a successful start.
	 */
	public Context getAppContext() {
		return appContext.getApplicationContext();
	}

	public SdkOptions getOptions() {
		return options;
	}

	/**
	 * SdkTickTask runs on one thread, first after 1 s and then every 3 s. It counts only ticks
	 * with no current activity and runs IdleTask when that count is a multiple of 15. With no
	 * activity at all, IdleTask therefore runs at 1 s, 46 s and 91 s.
	 */
	void scheduleTick() {
		ScheduledExecutorService scheduledExecutorService = Executors.
				newScheduledThreadPool(1);
		scheduledExecutorService.scheduleAtFixedRate(new SdkTickTask(this), 1000L, 3000L, TimeUnit.MILLISECONDS);
	}

	public WindConsentStatus getConsentStatus() {
		return consentStatus;
	}
}
