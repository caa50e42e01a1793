/*
 * Builds ShareEntityBuilder objects from a ShareInfo for the social share component. Both
 * factories copy the same fields: icon as the image URL or path, title, description, URL, scale
 * size and cancel data. Both also turn on the WeChat favorite option. They differ only in the
 * share type, PIC for a local image and WEB for a network image.
 */
package com.soldalin.molitt.manager;

import com.soldalin.molitt.model.ShareInfo;
import com.soldalin.socialshare.model.ShareEntityBuilder;
import com.soldalin.socialshare.model.ShareType;

/**
 * 分享对象管理类
 */
public class ShareEntityManager {

    //分享本地图片
    public static ShareEntityBuilder shareLocalImage(ShareInfo shareInfo) {
        ShareEntityBuilder shareEntityBuilder = new ShareEntityBuilder();
        shareEntityBuilder.setImgUrlOrPath(shareInfo.icon);
        shareEntityBuilder.setTitle(shareInfo.title);
        shareEntityBuilder.setContent(shareInfo.des);
        shareEntityBuilder.setWebUrl(shareInfo.url);
        shareEntityBuilder.setScaleSize(shareInfo.scaleSize);
        shareEntityBuilder.cancelData = shareInfo.cancelData;
        shareEntityBuilder.showWXFavorite = true;
        // The PIC type is the only difference from shareWebImage, which uses WEB.
        shareEntityBuilder.setShareType(ShareType.PIC);
        return shareEntityBuilder;
    }

    //分享网络图片
    public static ShareEntityBuilder shareWebImage(ShareInfo shareInfo) {
        ShareEntityBuilder shareEntityBuilder = new ShareEntityBuilder();
        shareEntityBuilder.setImgUrlOrPath(shareInfo.icon);
        shareEntityBuilder.setTitle(shareInfo.title);
        shareEntityBuilder.setContent(shareInfo.des);
        shareEntityBuilder.setWebUrl(shareInfo.url);
        shareEntityBuilder.setScaleSize(shareInfo.scaleSize);
        shareEntityBuilder.cancelData = shareInfo.cancelData;
        shareEntityBuilder.showWXFavorite = true;
        shareEntityBuilder.setShareType(ShareType.WEB);
        return shareEntityBuilder;
    }
}
