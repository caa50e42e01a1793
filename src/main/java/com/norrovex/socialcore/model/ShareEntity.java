/*
 * Share content created with builder(shareType) and filled through chained setters that return
 * this, then read by platform implementations through its getters. String getters pass their field
 * through SocialUtil.handleStr, while the image list and MiniProgram are returned as stored
 * references. getType can rewrite the stored type, so reading it changes the entity.
 */
package com.norrovex.socialcore.model;

import android.text.TextUtils;

import com.norrovex.socialcore.type.ShareType;
import com.norrovex.socialcore.util.SocialUtil;

import java.util.ArrayList;

/**
 * @description: 分享内容实体类
 */
public class ShareEntity {
    /**
     * The TEXT default only applies through the private no-argument constructor; builder always
     * overwrites it with the given type.
     */
    private int shareType = ShareType.TEXT;
    private String title = null;
    private String content = null;
    private String webUrl = null;
    private String videoUrl = null;
    private String musicUrl = null;
    private String imgUrlOrPath = null;
    private ArrayList<String> imgUrlOrPathList = null;
    private MiniProgram miniProgram = null;
    private String thumbImgLocalPath = null;
    /**
     * Stays 0 unless setScaleSize is called; no check limits its range here.
     */
    private int scaleSize;

    private ShareEntity(int shareType) {
        this.shareType = shareType;
    }

    private ShareEntity() {

    }

    /**
     * Any int is accepted as the type; only WEB is checked later, in getType.
     */
    public static ShareEntity builder(int shareType) {
        return new ShareEntity(shareType);
    }

    public ShareEntity setScaleSize(int scaleSize) {
        this.scaleSize = scaleSize;
        return this;
    }

    public ShareEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareEntity setContent(String content) {
        this.content = content;
        return this;
    }

    public ShareEntity setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public ShareEntity setThumbImgLocalPath(String thumbImgLocalPath) {
        this.thumbImgLocalPath = thumbImgLocalPath;
        return this;
    }

    public ShareEntity setImgUrlOrPathList(ArrayList<String> imgUrlOrPathList) {
        this.imgUrlOrPathList = imgUrlOrPathList;
        return this;
    }

    public ShareEntity setImgUrlOrPath(String imgUrlOrPath) {
        this.imgUrlOrPath = imgUrlOrPath;
        return this;
    }

    public ShareEntity setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public ShareEntity setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
        return this;
    }

    public ShareEntity setMiniProgram(MiniProgram miniProgram) {
        this.miniProgram = miniProgram;
        return this;
    }

    /**
     * Example: builder(ShareType.WEB) with no setWebUrl call returns TEXT here, and the same holds
     * if setWebUrl is called later, because the field has already been overwritten.
     */
    public int getType() {
        // A WEB share without a web URL falls back to TEXT, and the field itself is
        // overwritten, so later calls also return TEXT.
        if (shareType == ShareType.WEB && TextUtils.isEmpty(webUrl)) {
            shareType = ShareType.TEXT;
        }
        return shareType;
    }

    /**
     * Every string getter below returns the field after SocialUtil.handleStr, not the raw stored
     * value.
     */
    public String getTitle() {

        return SocialUtil.handleStr(title);
    }

    public String getContent() {

        return SocialUtil.handleStr(content);
    }

    public String getWebUrl() {

        return SocialUtil.handleStr(webUrl);
    }

    public String getVideoUrl() {

        return SocialUtil.handleStr(videoUrl);
    }

    public String getMusicUrl() {

        return SocialUtil.handleStr(musicUrl);
    }

    public String getImgUrlOrPath() {

        return SocialUtil.handleStr(imgUrlOrPath);
    }

    /**
     * Returns the stored list itself, or null when never set, so the caller's changes to it show
     * in this entity.
     */
    public ArrayList<String> getImgUrlOrPathList() {

        return imgUrlOrPathList;
    }

    public MiniProgram getMiniProgram() {

        return miniProgram;
    }

    public String getThumbImgLocalPath() {

        return SocialUtil.handleStr(thumbImgLocalPath);
    }

    public int getScaleSize() {

        return scaleSize;
    }
}
