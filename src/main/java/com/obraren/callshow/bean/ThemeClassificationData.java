package com.obraren.callshow.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A theme category or topic: imageUrl is its header picture and bgTopicUrl its card background.
 * Passed to the topic screen as a Parcelable.
 */
public class ThemeClassificationData implements Parcelable {

    private String id;
    private String name;
    private String imageUrl;
    private String bgTopicUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getBgTopicUrl() {
        return bgTopicUrl;
    }

    /**
     * No-argument constructor for Gson, which fills the fields from the response.
     */
    public ThemeClassificationData() {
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
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.imageUrl);
        dest.writeString(this.bgTopicUrl);
    }

    /**
     * Reads in writeToParcel's order. All four fields are strings, so a mismatched order fails
     * silently and swaps name, imageUrl and bgTopicUrl.
     */
    protected ThemeClassificationData(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.imageUrl = in.readString();
        this.bgTopicUrl = in.readString();
    }

    /**
     * Android calls this to rebuild the object in the topic screen from the intent extra.
     */
    public static final Parcelable.Creator<ThemeClassificationData> CREATOR = new Parcelable.Creator<ThemeClassificationData>() {
        @Override
        public ThemeClassificationData createFromParcel(Parcel source) {
            return new ThemeClassificationData(source);
        }

        @Override
        public ThemeClassificationData[] newArray(int size) {
            return new ThemeClassificationData[size];
        }
    };
}
