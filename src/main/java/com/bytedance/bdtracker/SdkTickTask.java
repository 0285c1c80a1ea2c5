package com.bytedance.bdtracker;

class SdkTickTask implements Runnable {

	final AdSdkManager manager;

	SdkTickTask(AdSdkManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		// Flushes on every tick, whether or not an activity is current.
		PointReporter.getInstance().flush();
		// every 15th tick while no activity is tracked
		if (ActivityTracker.getCurrent() == null && manager.tickCount++ % 15 == 0) {
			// The count moves only on idle ticks, because of the &&, and the first idle tick
			// (count 0) already runs this.
			IdleTask.getInstance().run();
		}

	}
}
