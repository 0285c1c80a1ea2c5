package com.bytedance.bdtracker;

import com.sigmob.windad.WindAdError;

/**
 * Ad-level counterpart of AdAdapterListener: the first argument is the BaseAd, not the adapter.
 */
interface AdEventListener<T extends BaseAd> {
	void onAdLoadSuccess(T ad, String info);

	void onAdLoadError(T ad, WindAdError error, String info);

	void onAdClosed(T ad, RewardInfo rewardInfo, String info);

	void onAdPlayStart(T ad, String info);

	void onAdPlayError(T ad, WindAdError error, String info);

	void onAdPlayEnd(T ad, String info);

	void onAdClicked(T ad, String info);

	void onAdPreLoadSuccess(T ad, String info);

	void onAdRewardReady(T ad, String info);

	void onAdPreLoadFail(T ad, String info);
}
