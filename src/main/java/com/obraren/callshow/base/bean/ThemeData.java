/*
 * Model for one item in a theme feed, covering video, wallpaper and ad entries. It is parsed from
 * JSON by Gson, stored locally by ObjectBox, and passed between components as a Parcelable. The
 * type field drives list view selection through getItemType and the isVideo and isAdvertisement
 * checks, and flow ads show showTitle instead of title. Fields marked @Transient, such as the ad
 * controller, wallpaper list and cover color, stay out of the database. All but the ad controller
 * are still carried in parcels. Equality and hashing use only the server id.
 */
package com.obraren.callshow.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.bytedance.bdtracker.AdController;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Objects;

@Entity
public class ThemeData implements MultiItemEntity, Parcelable {

    /**
     * Indexed by templateType - 1 in getTemplateTypeName.
     */
    private static final String[] TemplateTypeName = {"美女", "动漫", "动画", "影视"};

    /**
     * Values of type; getItemType returns them unchanged, so a list adapter gets one view type per
     * value.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_WALLPAPER = 2;
    public static final int TYPE_ADVERTISEMENT_DETAILS = 3; // 广告详情页
    public static final int TYPE_ADVERTISEMENT_FLOW = 6; // 流内广告

    /**
     * ObjectBox primary key; 0 means not yet stored, and putThemeData writes the assigned id back
     * here.
     */
    @Id
    private long entityId;

    // 视频（默认）ID
    @SerializedName("id")
    private String id;
    // 封面地址
    @SerializedName("coverUrl")
    private String imageUrl;
    // 标题
    @SerializedName(value = "templateName", alternate = "title")
    private String title;
    // 流内广告展示的标题
    private String showTitle;
    // 铃声地址
    private String ringUrl;
    // 视频播放地址
    @SerializedName("templateSource")
    private String videoUrl;
    // like数量
    private int likeCount;
    // 1-视频；2-壁纸；3-详情广告；6-流内广告
    private int type;
    // 作者
    private String author;
    // 1-美女；2-动漫；3-动画；4-影视
    private int templateType;

    // 壁纸地址（一组图片）
    @Transient
    private String[] picUrlList;
    // 广告数据
    @Transient
    @SerializedName("redirectDto")
    private Advertisement advertisement;
    // 前端显示角标使用
    @Transient
    private int adLabel;
    // 本地地址
    private String path;
    // 是否已赞
    private boolean isLike;
    // 数据是否是当前使用
    private boolean isCurrentTheme;
    /**
     * Excluded from ObjectBox and from Java serialization, and not written to the parcel either.
     */
    @Transient
    private transient AdController adWorker;
    // 封面颜色
    @Transient
    private int coverColor;
    // 视频下载ID
    private long videoDownloadID;
    // 视频是否下载完成
    private boolean isVideoDownloadSuccess;
    private boolean isImageDownloadSuccess;
    /**
     * Kept in memory and in parcels only; not stored in the database.
     */
    @Transient
    private boolean isShowSetShowBtn;
    private boolean isTheme;

    private String phoneNumber;

    private String ringtone;

    public void setAdWorker(AdController worker) {
        adWorker = worker;
    }

    public void releaseAdWorker() {
        // Calls after the first return here, since the field is cleared once the controller is
        // destroyed.
        if (adWorker == null) {
            return;
        }
        adWorker.destroy();
        adWorker = null;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isCurrentTheme() {
        return isCurrentTheme;
    }

    public String getShowTitle() {
        return showTitle;
    }

    public String getRingUrl() {
        return ringUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayTitle() {
        // Flow ads, type 6, show their own title instead of the template title.
        if (isAdvertisementFlow()) {
            return showTitle;
        }
        return title;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public boolean hasAdLabel() {
        // Only a value of exactly 1 counts; any other number means no label.
        return adLabel == 1;
    }

    public String getLikeCountText() {
        // Counts of 10000 and up are shown in units of ten thousand with one decimal and a w
        // suffix: 12345 becomes 1.2345, formatted as 1.2w; 9999 stays 9999.
        if (likeCount >= 10000) {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            return decimalFormat.format(1.0 * likeCount / 10000) + "w";
        } else {
            return String.valueOf(likeCount);
        }
    }

    public boolean isLike() {
        return isLike;
    }

    @Override
    public int getItemType() {
        // The multi-item list adapter picks a layout per item from this value, so it is the raw
        // type field.
        return type;
    }

    public long getEntityId() {
        return entityId;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean isVideo() {
        return type == TYPE_VIDEO;
    }

    public void setCurrentTheme(boolean currentTheme) {
        isCurrentTheme = currentTheme;
    }

    public boolean isTheme() {
        return isTheme;
    }

    public void setTheme(boolean theme) {
        isTheme = theme;
    }

    public boolean isAdvertisement() {
        // True for both ad types, 3 and 6.
        return isAdvertisementDetails() || isAdvertisementFlow();
    }

    @Override
    public int hashCode() {
        // hashCode and equals both use only id, so two items with different entityId but the same
        // id are equal; all items with a null id hash to 0 and equal one another.
        if (id == null) {
            return 0;
        }
        return id.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {

        if (obj instanceof ThemeData) {
            ThemeData otherData = (ThemeData) obj;

            return Objects.equals(id, otherData.id);
        }

        return false;
    }

    public int getCoverColor() {
        return coverColor;
    }

    public void setCoverColor(int coverColor) {
        this.coverColor = coverColor;
    }

    public String getAuthor() {
        return author;
    }

    public long getVideoDownloadId() {
        return videoDownloadID;
    }

    public boolean isVideoDownloadSuccess() {
        return isVideoDownloadSuccess ? true : false;
    }

    public void setVideoDownloadSuccess(boolean isDownloadSuccess) {
        this.isVideoDownloadSuccess = isDownloadSuccess;
    }

    public boolean isImageDownloadSuccess() {
        return isImageDownloadSuccess;
    }

    public void setImageDownloadSuccess(boolean imageDownloadSuccess) {
        isImageDownloadSuccess = imageDownloadSuccess;
    }

    public boolean isShowSetShowBtn() {
        return isShowSetShowBtn;
    }

    public void setShowSetShowBtn(boolean isShowSetShowBtn){
        this.isShowSetShowBtn = isShowSetShowBtn;
    }

    public int getTemplateType() {
        return templateType;
    }

    /**
     * @return 类型中文名称
     * 1-美女；2-动漫；3-动画；4-影视
     */
    public String getTemplateTypeName() {

        // templateType is 1-based: 2 selects index 1; 0, negatives or anything above the table
        // size return an empty string.
        int typeIndex = templateType - 1;

        if (typeIndex >= 0 && typeIndex < TemplateTypeName.length) {
            return TemplateTypeName[typeIndex];
        }
        return "";
    }

    public String[] getPicUrlList() {
        return picUrlList;
    }

    public boolean isAdvertisementDetails() {
        return type == TYPE_ADVERTISEMENT_DETAILS;
    }

    public boolean isAdvertisementFlow() {
        return type == TYPE_ADVERTISEMENT_FLOW;
    }

    public Advertisement getAdvertisement() {
        return advertisement;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getRingtone() {
        return ringtone;
    }

    public void setRingtone(String ringtone) {
        this.ringtone = ringtone;
    }

    public ThemeData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly. adWorker is not written, so it
        // is lost in a parcel round trip.
        dest.writeLong(this.entityId);
        dest.writeString(this.id);
        dest.writeString(this.imageUrl);
        dest.writeString(this.title);
        dest.writeString(this.showTitle);
        dest.writeString(this.ringUrl);
        dest.writeString(this.videoUrl);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.type);
        dest.writeString(this.author);
        dest.writeInt(this.templateType);
        dest.writeStringArray(this.picUrlList);
        dest.writeParcelable(this.advertisement, flags);
        dest.writeInt(this.adLabel);
        dest.writeString(this.path);
        dest.writeByte(this.isLike ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCurrentTheme ? (byte) 1 : (byte) 0);
        dest.writeInt(this.coverColor);
        dest.writeLong(this.videoDownloadID);
        dest.writeByte(this.isVideoDownloadSuccess ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isImageDownloadSuccess ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowSetShowBtn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isTheme ? (byte) 1 : (byte) 0);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.ringtone);
    }

    /**
     * Reads must follow writeToParcel field for field; a missing or swapped read shifts every
     * later field.
     */
    protected ThemeData(Parcel in) {
        this.entityId = in.readLong();
        this.id = in.readString();
        this.imageUrl = in.readString();
        this.title = in.readString();
        this.showTitle = in.readString();
        this.ringUrl = in.readString();
        this.videoUrl = in.readString();
        this.likeCount = in.readInt();
        this.type = in.readInt();
        this.author = in.readString();
        this.templateType = in.readInt();
        // A null array written by writeStringArray comes back as null.
        this.picUrlList = in.createStringArray();
        // Uses the Advertisement class loader so its Creator can be found.
        this.advertisement = in.readParcelable(Advertisement.class.getClassLoader());
        this.adLabel = in.readInt();
        this.path = in.readString();
        this.isLike = in.readByte() != 0;
        this.isCurrentTheme = in.readByte() != 0;
        this.coverColor = in.readInt();
        this.videoDownloadID = in.readLong();
        this.isVideoDownloadSuccess = in.readByte() != 0;
        this.isImageDownloadSuccess = in.readByte() != 0;
        this.isShowSetShowBtn = in.readByte() != 0;
        this.isTheme = in.readByte() != 0;
        this.phoneNumber = in.readString();
        this.ringtone = in.readString();
    }

    /**
     * Used by Android to rebuild single instances and arrays from a parcel.
     */
    public static final Parcelable.Creator<ThemeData> CREATOR = new Parcelable.Creator<ThemeData>() {
        @Override
        public ThemeData createFromParcel(Parcel source) {
            return new ThemeData(source);
        }

        @Override
        public ThemeData[] newArray(int size) {
            return new ThemeData[size];
        }
    };
}
