/*
 * Holds one phone row of a contact: its ids, name and number, the theme title and ringtone set for
 * that number, a sort tag and a selection flag, each read and written through plain getters and
 * setters. To cross screens it is flattened by writeToParcel and rebuilt by the Parcel constructor
 * through CREATOR, and those two must agree field for field in order and type.
 */
package com.obraren.callshow.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One phone row of a contact, with the theme set for its number (state 1 when there is one).
 * Passed between screens as a Parcelable.
 */
public class ContactInfo implements Parcelable {

    private String contactId;
    private String name;
    private String phoneNum;
    // title of the theme set for this number
    private String theme;
    private int state;
    // sort tag of the name
    private String tag;
    private String ringtone;
    /**
     * UI selection flag; it is the only boolean and travels in the parcel as a single byte.
     */
    private boolean select;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getRingtone() {
        return ringtone;
    }

    public void setRingtone(String ringtone) {
        this.ringtone = ringtone;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Empty constructor for building a row field by field through the setters.
     */
    public ContactInfo() {
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Keep this write order identical to the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.contactId);
        dest.writeString(this.name);
        dest.writeString(this.phoneNum);
        dest.writeString(this.theme);
        dest.writeInt(this.state);
        dest.writeString(this.tag);
        dest.writeString(this.ringtone);
        // select is written as one byte, 1 for true and 0 for false; the constructor reads any
        // non-zero byte as true.
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads strings, then the int, then strings, then the byte, exactly as written; were a read
     * moved by one, state would be read from the bytes written for tag and every later field would
     * shift.
     */
    protected ContactInfo(Parcel in) {
        this.contactId = in.readString();
        this.name = in.readString();
        this.phoneNum = in.readString();
        this.theme = in.readString();
        this.state = in.readInt();
        this.tag = in.readString();
        this.ringtone = in.readString();
        this.select = in.readByte() != 0;
    }

    /**
     * The framework finds this static field by the name CREATOR to rebuild single objects and
     * arrays.
     */
    public static final Parcelable.Creator<ContactInfo> CREATOR = new Parcelable.Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel source) {
            return new ContactInfo(source);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
}
