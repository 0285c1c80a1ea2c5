package com.obraren.callshow.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The ad part of a theme item, read from its "redirectDto" object. It follows the app's redirect
 * protocol: redirectType 3 means an SDK ad drawn on a view, with redirectId as its ad position id;
 * any other type is opened as a redirect. Parceled field by field in a fixed order.
 */
public class Advertisement implements Parcelable {

    /**
     * Redirect type of an ad shown by the ad SDK on a view (JumpUtils.handleRedirect case 3).
     */
    public static final int REDIRECT_TYPE_SDK_AD = 3;

    private int redirectType;
    /**
     * The JSON key "redirectUrl" is read into this array field.
     */
    @SerializedName("redirectUrl")
    private String[] redirectUrls;
    private String redirectId;
    // 4 marks an item that reports message 13 when tapped instead of opening a detail
    private int state;

    public int getRedirectType() {
        return redirectType;
    }

    public String[] getRedirectUrls() {
        return redirectUrls;
    }

    public String getRedirectId() {
        return redirectId;
    }

    public int getState() {
        return state;
    }

    public boolean isSdkAd() {
        return redirectType == REDIRECT_TYPE_SDK_AD;
    }

    /**
     * The ad position id for the ad SDK: redirectId for an SDK ad, null for any other ad.
     */
    public String getAdId() {
        return isSdkAd() ? redirectId : null;
    }

    /**
     * True for an SDK ad that has a position id, so its container can be rendered and clicked.
     */
    public boolean isReady() {
        // A null or empty redirectId, or any type other than 3, is not ready.
        return !TextUtils.isEmpty(getAdId());
    }

    public Advertisement() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep this write order identical to the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.redirectType);
        // A null array is written with a marker that createStringArray reads back as null, so null
        // survives the round trip.
        dest.writeStringArray(this.redirectUrls);
        dest.writeString(this.redirectId);
        dest.writeInt(this.state);
    }

    protected Advertisement(Parcel in) {
        this.redirectType = in.readInt();
        this.redirectUrls = in.createStringArray();
        this.redirectId = in.readString();
        this.state = in.readInt();
    }

    /**
     * Android finds this through a public static field named CREATOR; the name must stay as it is.
     */
    public static final Parcelable.Creator<Advertisement> CREATOR = new Parcelable.Creator<Advertisement>() {
        @Override
        public Advertisement createFromParcel(Parcel source) {
            return new Advertisement(source);
        }

        @Override
        public Advertisement[] newArray(int size) {
            return new Advertisement[size];
        }
    };
}
