/*
 * Callbacks an AdAdapter raises for load, preload, play, click, reward and close events. Each one
 * passes the adapter itself and a free-form info string, and the error events also pass a
 * WindAdError.
 */
package com.bytedance.bdtracker;

import com.sigmob.windad.WindAdError;

public interface AdAdapterListener<T extends AdAdapter> {
	void onAdClosed(T adAdapter, RewardInfo rewardInfo, String info);
	void onAdLoadError(T adAdapter, WindAdError error, String info);
	void onAdLoadSuccess(T adAdapter, String info);
	void onAdPlayError(T adAdapter, WindAdError error, String info);
	void onAdPlayStart(T adAdapter, String info);
	void onAdPlayEnd(T adAdapter, String info);
	void onAdClicked(T adAdapter, String info);
	void onAdPreLoadSuccess(T adAdapter, String info);
	void onAdRewardReady(T adAdapter, String info);
	void onAdPreLoadFail(T adAdapter, String info);
}
