/*
 * Bridges adapter-level callbacks to an ad-level AdEventListener. Every callback drops the adapter
 * argument and passes the BaseAd from setAd in its place, leaving the other arguments unchanged.
 * With no listener set, each event is discarded; with no ad set, the listener receives null.
 */
package com.bytedance.bdtracker;

import com.sigmob.windad.WindAdError;

import java.util.Map;

public class ForwardingAdListener implements AdAdapterListener {
	private BaseAd ad;
	private Map<String, Object> extras;
	private AdEventListener adListener;

	public static ForwardingAdListener create() {
		return new ForwardingAdListener();
	}

	/**
	 * Events reach the listener with this ad only after this call. Replacing the ad later makes
	 * subsequent events carry the new one.
	 */
	public void setAd(BaseAd ad) {
		this.ad = ad;
	}

	@Override
	public void onAdClosed(AdAdapter adAdapter, RewardInfo rewardInfo, String info) {
		if (adListener != null) {
			adListener.onAdClosed(ad, rewardInfo, info);
		}
	}



	@Override
	public void onAdLoadError(AdAdapter adAdapter, WindAdError error, String info) {
		if (adListener != null) {
			adListener.onAdLoadError(ad, error, info);
		}
	}

	@Override
	public void onAdLoadSuccess(AdAdapter adAdapter, String info) {
		if (adListener != null) {
			adListener.onAdLoadSuccess(ad, info);
		}
	}

	/**
	 * Can be set or replaced at any time. Null silences forwarding, because each callback checks
	 * the listener first.
	 */
	public void setAdListener(AdEventListener listener) {
		adListener = listener;
	}

	void setExtras(Map<String, Object> map) {
		extras = map;
	}

	@Override
	public void onAdPlayError(AdAdapter adAdapter, WindAdError error, String info) {
		if (adListener != null) {
			adListener.onAdPlayError(ad, error, info);
		}
	}

	@Override
	public void onAdPlayStart(AdAdapter adAdapter, String info) {
		if (adListener != null) {
			adListener.onAdPlayStart(ad, info);
		}

	}

	@Override
	public void onAdPlayEnd(AdAdapter adAdapter, String info) {
		if (adListener != null) {
			adListener.onAdPlayEnd(ad, info);
		}
	}

	@Override
	public void onAdClicked(AdAdapter adAdapter, String info) {
		if (adListener != null) {
			adListener.onAdClicked(ad, info);
		}
	}

	@Override
	public void onAdPreLoadSuccess(AdAdapter adAdapter, String info) {
		if (adListener != null) {
			adListener.onAdPreLoadSuccess(ad, info);
		}
	}

	@Override
	public void onAdRewardReady(AdAdapter adAdapter, String info) {
		if (adListener != null) {
			adListener.onAdRewardReady(ad, info);
		}
	}

	@Override
	public void onAdPreLoadFail(AdAdapter adAdapter, String info) {
		if (adListener != null) {
			adListener.onAdPreLoadFail(ad, info);
		}
	}
}
