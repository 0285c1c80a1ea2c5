package com.sigmob.windad;

// Stand-in for the Sigmob user-consent status: a plain stand-in with the one status the app names.
public enum WindConsentStatus {
    UNKNOW(0);

    private final int value;

    WindConsentStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
