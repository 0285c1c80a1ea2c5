/*
 * Describes one main-screen tab: id, name, type, selected and unselected icons, font colors and a
 * nested redirect, read from JSON through the SerializedName keys. It also carries three flags
 * without keys (selected, more, first page) that setters change at runtime. As a Parcelable it can
 * be passed between components: writeToParcel and the Parcel constructor handle every field in one
 * shared sequence, and CREATOR is the hook Android uses to rebuild it.
 */
package com.obraren.callshow.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MainTab implements Parcelable, Serializable
{

    @SerializedName("id")
    private String id;
    @SerializedName("tabName")
    private String tabName;

    @SerializedName("tabType")
    private String tabType;
    /**
     * The JSON key afterTabIcon lands in selecteIcon and beforeTabIcon in unselecteIcon, so the
     * selected icon is the after icon.
     */
    @SerializedName("afterTabIcon")
    private String selecteIcon;
    @SerializedName("beforeTabIcon")
    private String unselecteIcon;
    /**
     * Has no SerializedName, so Gson falls back to the field name; setSelect flips it as the user
     * changes tabs.
     */
    private boolean isSelect;
    @SerializedName("redirectDto")
    private RedirectDto redirectDto;
    @SerializedName("beforeFontColor")
    private String beforeFontColor;     //tab字体选中前的颜色
    @SerializedName("afterFontColor")
    private String afterFontColor;     //tab字体选中后的颜色

    public String getBeforeFontColor()
    {
        return beforeFontColor;
    }

    public String getAfterFontColor()
    {
        return afterFontColor;
    }

    public RedirectDto getRedirectDto()
    {
        return redirectDto;
    }

    /**
     * A fresh Gson is built per call; a null redirect yields the text null.
     */
    public String getRedirectDtoString()
    {
        return new Gson().toJson(redirectDto);
    }


    public boolean isFirstPage()
    {
        return isFirstPage;
    }

    public void setFirstPage(boolean firstPage)
    {
        isFirstPage = firstPage;
    }

    private boolean isFirstPage;    //是否应用首页

    public boolean isMore()
    {
        return isMore;
    }

    public String getId()
    {
        return id;
    }

    public String getTabName()
    {
        return tabName;
    }

    public String getTabType()
    {
        return tabType;
    }

    public String getUnselecteIcon()
    {
        return unselecteIcon;
    }

    public void setMore(boolean more)
    {
        isMore = more;
    }

    private boolean isMore;


    public boolean isSelect()
    {
        return isSelect;
    }

    public void setSelect(boolean select)
    {
        isSelect = select;
    }

    public String getSelecteIcon()
    {
        return selecteIcon;
    }

    /**
     * The empty no-arg constructor lets instances be made without a Parcel; Gson uses such a
     * constructor when one exists.
     */
    public MainTab()
    {
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    /**
     * The order written here must match the read order in the Parcel constructor exactly.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.id);
        dest.writeString(this.tabName);
        dest.writeString(this.tabType);
        // Booleans travel as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeString(this.selecteIcon);
        dest.writeString(this.unselecteIcon);
        // A null redirect is written as a null marker and read back as null.
        dest.writeParcelable(this.redirectDto, flags);
        dest.writeByte(this.isMore ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFirstPage ? (byte) 1 : (byte) 0);
        dest.writeString(this.beforeFontColor);
        dest.writeString(this.afterFontColor);
    }

    protected MainTab(Parcel in)
    {
        this.id = in.readString();
        this.tabName = in.readString();
        this.tabType = in.readString();
        this.isSelect = in.readByte() != 0;
        this.selecteIcon = in.readString();
        this.unselecteIcon = in.readString();
        // The RedirectDto class loader lets the nested CREATOR be found while unmarshalling.
        this.redirectDto = in.readParcelable(RedirectDto.class.getClassLoader());
        this.isMore = in.readByte() != 0;
        this.isFirstPage = in.readByte() != 0;
        this.beforeFontColor = in.readString();
        this.afterFontColor = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a tab and newArray to size typed arrays of tabs.
     */
    public static final Creator<MainTab> CREATOR = new Creator<MainTab>()
    {
        @Override
        public MainTab createFromParcel(Parcel source)
        {
            return new MainTab(source);
        }

        @Override
        public MainTab[] newArray(int size)
        {
            return new MainTab[size];
        }
    };
}
