/*
 * Immutable value passed to close callbacks: an ad format, a placement id and a complete flag.
 * toString labels it WindRewardInfo for logs.
 */
package com.bytedance.bdtracker;

import com.sigmob.sdk.base.common.AdFormat;

public class RewardInfo {
	private final AdFormat adFormat;
	private final String placementId;
	private final boolean complete;

	public RewardInfo(AdFormat adFormat, String placementId, boolean complete) {
		this.adFormat = adFormat;
		this.placementId = placementId;
		this.complete = complete;
	}

	public boolean isComplete() {
		return this.complete;
	}

	@Override
	public String toString() {
		return "WindRewardInfo{" +
				"adFormat=" + adFormat +
				", placementId=" + placementId +
				", isComplete=" + complete +
				'}';
	}
}
