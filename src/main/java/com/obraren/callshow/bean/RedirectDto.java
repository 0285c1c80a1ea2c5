/*
 * Holds a redirect target made of a type code, a list of URLs, an id, a classify reference and a
 * title, and nests inside tab models. It has only getters, so its values come from the Parcel
 * constructor or from field-level readers such as Gson. It supports both Parcelable and
 * Serializable transport.
 */
package com.obraren.callshow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class RedirectDto implements Parcelable, Serializable
{
    private int redirectType;
    /**
     * As an array it is parcelled with writeStringArray and rebuilt with createStringArray, which
     * turns a null array back into null.
     */
    private String[] redirectUrl;
    private String redirectId;
    private String refClassifyid;
    private String title;

    public int getRedirectType()
    {
        return redirectType;
    }

    public String[] getRedirectUrl()
    {
        return redirectUrl;
    }

    public String getRedirectId()
    {
        return redirectId;
    }

    public String getRefClassifyid()
    {
        return refClassifyid;
    }

    public String getTitle()
    {
        return title;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Fields are written in the sequence the Parcel constructor reads them; changing one side
        // alone shifts every later field.
        dest.writeInt(this.redirectType);
        dest.writeStringArray(this.redirectUrl);
        dest.writeString(this.redirectId);
        dest.writeString(this.refClassifyid);
        dest.writeString(this.title);
    }

    public RedirectDto()
    {
    }

    protected RedirectDto(Parcel in)
    {
        this.redirectType = in.readInt();
        this.redirectUrl = in.createStringArray();
        this.redirectId = in.readString();
        this.refClassifyid = in.readString();
        this.title = in.readString();
    }

    public static final Parcelable.Creator<RedirectDto> CREATOR = new Parcelable.Creator<RedirectDto>()
    {
        @Override
        public RedirectDto createFromParcel(Parcel source)
        {
            return new RedirectDto(source);
        }

        @Override
        public RedirectDto[] newArray(int size)
        {
            return new RedirectDto[size];
        }
    };
}
