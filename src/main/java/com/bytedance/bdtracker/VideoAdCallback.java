/*
 * Placement-keyed callbacks for video ads. Unlike AdAdapterListener, each method takes the
 * placement id instead of an adapter or ad, and there is no reward-ready callback. Close events
 * carry a RewardInfo.
 */
package com.bytedance.bdtracker;

import com.sigmob.windad.WindAdError;

public interface VideoAdCallback {
	//加载成功的回调
	void onVideoAdLoadSuccess(String placementId);

	//加载失败的回调
	void onVideoAdLoadError(WindAdError error, String placementId);

	//关闭广告的回调
	void onVideoAdClosed(RewardInfo rewardInfo, String placementId);

	//开始播放的回调
	void onVideoAdPlayStart(String placementId);

	//播放失败的回调
	void onVideoAdPlayError(WindAdError error, String placementId);

	//播放结束的回调
	void onVideoAdPlayEnd(String placementId);

	//广告点击的回调
	void onVideoAdClicked(String placementId);

	//广告预加载成功
	void onVideoAdPreLoadSuccess(String placementId);

	//广告预加载失败
	void onVideoAdPreLoadFail(String placementId);
}
