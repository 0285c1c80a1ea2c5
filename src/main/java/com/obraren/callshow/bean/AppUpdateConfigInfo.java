package com.obraren.callshow.bean;

/**
 * The offered app version. forceUpdate 1 means the download starts without asking.
 */
public class AppUpdateConfigInfo {

    private String versionName;
    // apk size shown in the update dialog
    private float size;
    private String description;
    private String downUrl;
    /**
     * Only 1 forces the update; a body without this field reads as 0.
     */
    private int forceUpdate;

    public String getVersionName() {
        return versionName;
    }

    public float getSize() {
        return size;
    }

    public String getDescription() {
        return description;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }
}
