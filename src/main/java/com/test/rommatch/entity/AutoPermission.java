/*
 * Parcelable model of one permission item, holding a title, a settings URL, intro text, a type, an
 * on/off state and an icon resource. It travels between components through a Parcel and is shown
 * by list rows. Parceling writes and reads the six fields in one fixed order.
 */
package com.test.rommatch.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AutoPermission implements Parcelable {
    private String title;
    private String settingsUrl;
    private String intro;
    private int type;
    /**
     * New items start off; the Parcel constructor replaces this with the value that was written.
     */
    private int state = STATE_OFF;

    private static final int STATE_OFF = 0;
    private static final int STATE_ON = 1;

    private int iconRes;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly. Reordering
        // or adding a field on only one side shifts every later read.
        dest.writeString(title);
        dest.writeString(settingsUrl);
        dest.writeString(intro);
        dest.writeInt(type);
        dest.writeInt(state);
        dest.writeInt(iconRes);
    }

    public static final Parcelable.Creator<AutoPermission> CREATOR
            = new Parcelable.Creator<AutoPermission>() {
        public AutoPermission createFromParcel(Parcel source) {
            return new AutoPermission(source);
        }

        public AutoPermission[] newArray(int size) {
            return new AutoPermission[size];
        }
    };

    public AutoPermission() {
    }

    /**
     * Only type is set here; the strings stay null and the state starts off.
     */
    public AutoPermission(int type) {
        this.type = type;
    }

    protected AutoPermission(Parcel in) {
        this.title = in.readString();
        this.settingsUrl = in.readString();
        this.intro = in.readString();
        this.type = in.readInt();
        this.state = in.readInt();
        this.iconRes = in.readInt();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSettingsUrl(String settingsUrl) {
        this.settingsUrl = settingsUrl;
    }

    public String getIntro() {
        return intro;
    }

    public int getState() {
        return state;
    }

    /**
     * Any int is accepted, but only 1 counts as on in isStateOn, so values such as 2 or -1 read as
     * off.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public boolean isStateOn() {
        return state == STATE_ON;
    }
}
