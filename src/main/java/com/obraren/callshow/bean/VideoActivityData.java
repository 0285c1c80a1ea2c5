package com.obraren.callshow.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tells the theme details screen where it was opened from: type picks the theme loader (or
 * "push_click") and pageName is reported as the template source.
 */
public class VideoActivityData implements Parcelable {

    /**
     * A theme loader type or "push_click", compared as a string, so the spelling must match
     * exactly.
     */
    private String type;
    private String pageName;

    /**
     * The only public constructor. Either value may be null and still parcel, since writeString
     * accepts null.
     */
    public VideoActivityData(String type, String pageName) {
        this.type = type;
        this.pageName = pageName;
    }

    public String getType() {
        return type;
    }

    public String getPageName() {
        return pageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes type then pageName. The Parcel constructor reads them back in that order.
        dest.writeString(this.type);
        dest.writeString(this.pageName);
    }

    protected VideoActivityData(Parcel in) {
        this.type = in.readString();
        this.pageName = in.readString();
    }

    public static final Parcelable.Creator<VideoActivityData> CREATOR = new Parcelable.Creator<VideoActivityData>() {
        @Override
        public VideoActivityData createFromParcel(Parcel source) {
            return new VideoActivityData(source);
        }

        @Override
        public VideoActivityData[] newArray(int size) {
            return new VideoActivityData[size];
        }
    };
}
