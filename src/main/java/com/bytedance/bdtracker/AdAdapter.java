/*
 * Abstract contract for one ad source: callers attach a listener, load with an AdRequest, check
 * readiness per placement, show it on an Activity, then destroy.
 */
package com.bytedance.bdtracker;

import android.app.Activity;

public abstract class AdAdapter implements AdapterContract {
	public abstract void setAdListener(AdAdapterListener adListener);

	public abstract void loadAd(AdRequest adRequest);

	public abstract boolean isReady(String placementId);

	public abstract void show(Activity context, AdRequest adRequest);

	public abstract void destroy();

}
