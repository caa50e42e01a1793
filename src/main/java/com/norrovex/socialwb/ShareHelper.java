/*
 * Builds the WeiboMultiMessage that PlatformWB hands to WbShareHandler, filling at most one
 * payload from a ShareEntity according to its share type: text, a local image, a web page card or
 * a video. Images are decoded from local paths. Tall pictures are read at a reduced scale, and web
 * page thumbnails are cut to 120 by 120 pixels before being compressed to bytes.
 */
package com.norrovex.socialwb;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.utils.Utility;
import com.norrovex.socialcore.model.ShareEntity;
import com.norrovex.socialcore.type.ShareType;
import com.norrovex.socialcore.util.SocialUtil;

public class ShareHelper {

    /**
     * Size of the web page thumbnail in pixels; extractThumbnail scales and centre-crops the
     * decoded bitmap to this box.
     */
    private static final int THUMB_HEIGHT = 120; // compress size
    private static final int THUMB_WIDTH = 120;

    /**
     * weibo share
     */
    public static WeiboMultiMessage shareMessage(Activity activity, ShareEntity shareEntity) {
        // multi-data
        WeiboMultiMessage message = new WeiboMultiMessage();
        // Only one payload is set per type; MUSIC and any other unknown type leave an empty
        // message.
        if (shareEntity.getType() == ShareType.TEXT) {
            message.textObject = getTextObj(shareEntity);
        } else if (shareEntity.getType() == ShareType.PIC) {
            message.imageObject = getLocalImageObj(shareEntity);
        } else if (shareEntity.getType() == ShareType.WEB) {
            message.mediaObject = getWebPageObj(shareEntity);
        } else if (shareEntity.getType() == ShareType.VIDEO) {
            message.videoSourceObject = getVideoObj(activity, shareEntity);
        }
        return message;
    }

    /**
     * Decodes the thumbnail path at full size, with no bounds check or scaling, unlike
     * getLocalImageObj.
     */
    private static ImageObject getImageObj(ShareEntity shareEntity, WeiboMultiMessage message) {
        ImageObject imageObj = new ImageObject();
        imageObj.setImageObject(BitmapFactory.decodeFile(shareEntity.getThumbImgLocalPath()));
        return imageObj;
    }

    /**
     * image
     */
    private static ImageObject getLocalImageObj(ShareEntity shareEntity) {
        ImageObject imageObj = new ImageObject();

        // compress
        int scale = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile read only the size, filling outHeight without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shareEntity.getImgUrlOrPath(), options);
        // Pictures taller than 2000 pixels default to scale 4; a file that cannot be decoded
        // leaves outHeight at or below zero, so scale stays 1.
        if (options.outHeight > 2000) {
            scale = 4;
        }

        // A positive scale size from the entity overrides both defaults. With scale size 2, a
        // 3000-pixel-tall image uses 2; with 0 it uses 4, and a 1500-pixel one with 0 uses 1.
        if (shareEntity.getScaleSize() > 0) {
            scale = shareEntity.getScaleSize();
        }

        // The shared bitmap is what SocialUtil.weiboBitmap builds from the same path, the 2000
        // limit and the chosen scale.
        imageObj.setImageObject(SocialUtil.weiboBitmap(shareEntity.getImgUrlOrPath(), 2000, scale));
        return imageObj;
    }

    /**
     * video share
     */
    private static VideoSourceObject getVideoObj(Context activity, ShareEntity shareEntity) {
        VideoSourceObject object = new VideoSourceObject();
        // videoPath is set to whatever SocialUtil.getFileUri returns for the entity's video URL in
        // this context.
        object.videoPath = SocialUtil.getFileUri(activity, shareEntity.getVideoUrl());
        return object;
    }

    /**
     * text
     */
    private static TextObject getTextObj(ShareEntity shareEntity) {
        TextObject textObject = new TextObject();
        textObject.title = shareEntity.getTitle();
        textObject.text = shareEntity.getContent();
        // The web URL becomes the text's action link, so a text share can still carry a link.
        textObject.actionUrl = shareEntity.getWebUrl();
        return textObject;
    }

    /**
     * web page share
     */
    private static WebpageObject getWebPageObj(ShareEntity shareEntity) {
        WebpageObject webObj = new WebpageObject();
        // A fresh GUID is generated on each call, so two shares of the same page get different
        // identifiers.
        webObj.identify = Utility.generateGUID();
        webObj.title = shareEntity.getTitle();
        webObj.description = shareEntity.getContent();
        Bitmap bitmap = BitmapFactory.decodeFile(shareEntity.getThumbImgLocalPath());
        // thumbnail
        if (bitmap != null) {
            Bitmap thumbBmp = ThumbnailUtils.extractThumbnail(bitmap, THUMB_WIDTH, THUMB_HEIGHT);
            webObj.thumbData = SocialUtil.compressImage2ByteArray(thumbBmp, false);
        }
        // The content serves as both the description and the default text.
        webObj.defaultText = shareEntity.getContent();
        webObj.actionUrl = shareEntity.getWebUrl();
        return webObj;
    }
}
