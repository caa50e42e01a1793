/*
 * Assembles a ShareEntity through chained setters and carries it, together with three extra values
 * kept outside the entity, across Parcels. Each setter forwards to the matching ShareEntity setter
 * and returns this. build hands back the wrapped instance itself, not a copy, so setters called
 * after build still change the entity already returned. Parceling nests the entity first, then the
 * favorite flag, fromPage and cancelData.
 */
package com.soldalin.socialshare.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 分享实体构建器
 */
public class ShareEntityBuilder implements Parcelable {

    private ShareEntity entity;
    /**
     * These three fields live only on the builder, so they are lost when only the entity from
     * build() is passed on.
     */
    public boolean showWXFavorite;//是否显示收藏
    public String fromPage;
    public String cancelData;//取消的参数

    /**
     * Each builder created here starts with its own fresh ShareEntity, so two new builders never
     * share an entity.
     */
    public ShareEntityBuilder() {
        this.entity = new ShareEntity();
    }

    public ShareEntity build() {
        return entity;
    }

    public ShareEntityBuilder setDialogTitle(String dialogTitle) {
        this.entity.setDialogTitle(dialogTitle);
        return this;
    }

    public ShareEntityBuilder setScaleSize(int size) {
        this.entity.setScaleSize(size);
        return this;
    }

    public ShareEntityBuilder setShareType(ShareType shareType) {
        this.entity.setShareType(shareType);
        return this;
    }

    public ShareEntityBuilder setSharePlatfrom(String platform) {
        this.entity.setPlatform(platform);
        return this;
    }

    public ShareEntityBuilder setTitle(String title) {
        this.entity.setTitle(title);
        return this;
    }

    public ShareEntityBuilder setContent(String content) {
        this.entity.setContent(content);
        return this;
    }

    public ShareEntityBuilder setWebUrl(String webUrl) {
        this.entity.setWebUrl(webUrl);
        return this;
    }

    public ShareEntityBuilder setThumbImgLocalPath(String thumbImgLocalPath) {
        this.entity.setThumbImgLocalPath(thumbImgLocalPath);
        return this;
    }

    public ShareEntityBuilder setImgUrlOrPathList(ArrayList<String> imgUrlOrPathList) {
        this.entity.setImgUrlOrPathList(imgUrlOrPathList);
        return this;
    }

    public ShareEntityBuilder setImgUrlOrPath(String imgUrlOrPath) {
        this.entity.setImgUrlOrPath(imgUrlOrPath);
        return this;
    }

    public ShareEntityBuilder setVideoUrl(String videoUrl) {
        this.entity.setVideoUrl(videoUrl);
        return this;
    }

    public ShareEntityBuilder setMusicUrl(String musicUrl) {
        this.entity.setMusicUrl(musicUrl);
        return this;
    }

    public ShareEntityBuilder setMiniProgram(MiniProgram miniProgram) {
        this.entity.setMiniProgram(miniProgram);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.entity, flags);
        // Stored as byte 1 or 0; both readers take any non-zero byte as true.
        dest.writeByte(this.showWXFavorite ? (byte) 1 : (byte) 0);
        dest.writeString(this.fromPage);
        dest.writeString(this.cancelData);
    }

    /**
     * Refills an existing builder from a parcel, replacing the entity with the unparceled one. It
     * must read in writeToParcel's order just like the Parcel constructor, so a change to any one
     * of the three methods needs the same change in the other two.
     */
    public void readFromParcel(Parcel source) {
        this.entity = source.readParcelable(ShareEntity.class.getClassLoader());
        this.showWXFavorite = source.readByte() != 0;
        this.fromPage = source.readString();
        this.cancelData = source.readString();
    }

    protected ShareEntityBuilder(Parcel in) {
        this.entity = in.readParcelable(ShareEntity.class.getClassLoader());
        this.showWXFavorite = in.readByte() != 0;
        this.fromPage = in.readString();
        this.cancelData = in.readString();
    }

    public static final Parcelable.Creator<ShareEntityBuilder> CREATOR = new Parcelable.Creator<ShareEntityBuilder>() {
        @Override
        public ShareEntityBuilder createFromParcel(Parcel source) {
            return new ShareEntityBuilder(source);
        }

        @Override
        public ShareEntityBuilder[] newArray(int size) {
            return new ShareEntityBuilder[size];
        }
    };
}
