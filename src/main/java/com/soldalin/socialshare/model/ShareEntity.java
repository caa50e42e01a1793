/*
 * Describes one share request (platform, content kind, text, links, images, a mini-program target
 * and a compression size) and carries all of it across Parcels. Setters store values as given;
 * getType is the one accessor with logic, demoting a WEB share that has no web URL to TEXT and
 * keeping that change. The Parcel constructor and writeToParcel must agree field by field on
 * order, including the nested MiniProgram, which is written and read through its own Parcelable
 * implementation.
 */
package com.soldalin.socialshare.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 分享实体
 */

public class ShareEntity implements Parcelable {

    /**
     * With these defaults, a fresh entity is a TEXT share on an empty platform string with every
     * content field null.
     */
    private String platform = "";
    private ShareType shareType = ShareType.TEXT;
    private String title = null;
    private String content = null;
    private String webUrl = null;
    private String videoUrl = null;
    private String musicUrl = null;

    private String imgUrlOrPath = null;// 图片的url或者localpath
    private ArrayList<String> imgUrlOrPathList = null;//多张图片
    private String thumbImgLocalPath = null;  // 缩略图的path

    private String dialogTitle;

    private MiniProgram miniProgram = null;//小程序类型

    private int scaleSize; // 压缩图大小

    /**
     * The no-argument constructor keeps the field defaults; ShareEntityBuilder creates its entity
     * through it.
     */
    public ShareEntity() {
    }

    public int getScaleSize() {
        return scaleSize;
    }

    public void setScaleSize(int scaleSize) {
        this.scaleSize = scaleSize;
    }

    /**
     * The fallback is written back into shareType. After one call with WEB and a null or empty
     * webUrl, later calls return TEXT even if setWebUrl is called afterwards, so set the URL
     * before the first getType call.
     */
    public ShareType getType() {

        if (this.shareType == ShareType.WEB && TextUtils.isEmpty(webUrl)) {
            this.shareType = ShareType.TEXT;
        }
        return this.shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    public String getTitle() {
        return title;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getImgUrlOrPath() {
        return imgUrlOrPath;
    }

    public void setImgUrlOrPath(String imgUrlOrPath) {
        this.imgUrlOrPath = imgUrlOrPath;
    }

    public ArrayList<String> getImgUrlOrPathList() {
        return imgUrlOrPathList;
    }

    public void setImgUrlOrPathList(ArrayList<String> imgUrlOrPathList) {
        this.imgUrlOrPathList = imgUrlOrPathList;
    }

    public String getThumbImgLocalPath() {
        return thumbImgLocalPath;
    }

    public void setThumbImgLocalPath(String thumbImgLocalPath) {
        this.thumbImgLocalPath = thumbImgLocalPath;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public MiniProgram getMiniProgram() {
        return miniProgram;
    }

    public void setMiniProgram(MiniProgram miniProgram) {
        this.miniProgram = miniProgram;
    }

    protected ShareEntity(Parcel in) {
        this.platform = in.readString();
        // -1 marks a null shareType; any other value is an index into ShareType.values(), so WEB
        // arrives as 2, and reordering the enum constants would change what the stored numbers
        // mean.
        int tmpShareType = in.readInt();
        this.shareType = tmpShareType == -1 ? null : ShareType.values()[tmpShareType];
        this.dialogTitle = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.webUrl = in.readString();
        this.videoUrl = in.readString();
        this.musicUrl = in.readString();
        this.imgUrlOrPath = in.readString();
        // A list written as null comes back as null, not as an empty list.
        this.imgUrlOrPathList = in.createStringArrayList();
        this.thumbImgLocalPath = in.readString();
        // Uses MiniProgram's class loader so the nested object's CREATOR can be found; a null
        // miniProgram written by writeToParcel is read back as null.
        this.miniProgram = in.readParcelable(MiniProgram.class.getClassLoader());
        this.scaleSize = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.platform);
        dest.writeInt(this.shareType == null ? -1 : this.shareType.ordinal());
        dest.writeString(this.dialogTitle);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.webUrl);
        dest.writeString(this.videoUrl);
        dest.writeString(this.musicUrl);
        dest.writeString(this.imgUrlOrPath);
        dest.writeStringList(this.imgUrlOrPathList);
        dest.writeString(this.thumbImgLocalPath);
        dest.writeParcelable(this.miniProgram, flags);
        dest.writeInt(this.scaleSize);
    }

    public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel source) {
            return new ShareEntity(source);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };
}
