package com.bytedance.bdtracker;

import android.content.Context;

// Stand-in for the Sigmob SDK's client info (flattened into bdtracker): a plain stand-in that keeps
// what AdSdkManager gives it. getInstance() is null until init.
public class ClientInfo {
    private static volatile ClientInfo instance;
    private final Context context;
    private final String appId;
    private final String appKey;
    private int consent;

    private ClientInfo(Context context, String appId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
    }

    public static void init(Context context, String appId, String appKey) {
        instance = new ClientInfo(context, appId, appKey);
    }

    public static ClientInfo getInstance() {
        return instance;
    }

    /** The user's consent, as WindConsentStatus.getValue(). */
    public void setConsent(int consent) {
        this.consent = consent;
    }
}
