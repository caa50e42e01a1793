/*
 * Builds the Bundle arguments the Tencent SDK takes for QQ friend and Qzone shares from a
 * ShareEntity. shareToQQ picks a per-type builder and then adds title and summary through
 * buildQQParams. The two Qzone builders fill their own keys and store images as string lists.
 */
package com.norrovex.socialqq;

import android.os.Bundle;
import android.text.TextUtils;

import com.norrovex.socialcore.model.ShareEntity;
import com.norrovex.socialcore.type.ShareType;

import java.util.ArrayList;

public class ShareHelper {
    /**
     * 按分享类型构建QQ好友分享参数：单图、音乐、网页
     */
    static Bundle shareToQQ(ShareEntity entity) {
        Bundle params;
        switch (entity.getType()) {
            case ShareType.WEB:
                params = getWebPageObj(entity);
                break;
            case ShareType.MUSIC:
                params = getMusicObj(entity);
                break;
            case ShareType.PIC:
                params = getImageObj(entity);
                break;
            // TEXT, VIDEO and XCX fall through to an empty bundle that receives only title and
            // summary.
            default:
                params = new Bundle();
                break;

        }
        return buildQQParams(params, entity);
    }

    /**
     * 分享网页
     */
    private static Bundle getWebPageObj(ShareEntity entity) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("targetUrl", entity.getWebUrl());
        // Uses the thumbnail's local path when no image URL or path is set.
        params.putString("imageUrl", TextUtils.isEmpty(entity.getImgUrlOrPath()) ? entity.getThumbImgLocalPath() : entity.getImgUrlOrPath());
        return params;
    }

    /**
     * 纯图分享
     */
    private static Bundle getImageObj(ShareEntity entity) {
        Bundle params = new Bundle();
        params.putInt("req_type", 5);

        String url = entity.getImgUrlOrPath();
        // A null path leaves only req_type in the bundle.
        if (url == null) return params;
        // Any value starting with http, https included, goes under imageUrl; everything else is
        // treated as a local file path.
        if (url.startsWith("http")) {
            params.putString("imageUrl", url);
        } else {
            params.putString("imageLocalUrl", url);
        }
        return params;
    }

    /**
     * 音乐
     */
    private static Bundle getMusicObj(ShareEntity entity) {
        Bundle params = new Bundle();
        params.putInt("req_type", 2);
        params.putString("audio_url", entity.getMusicUrl());
        params.putString("targetUrl", entity.getWebUrl());
        params.putString("imageUrl", entity.getImgUrlOrPath());
        return params;
    }

    private static Bundle buildQQParams(Bundle params, ShareEntity entity) {
        params.putString("title", entity.getTitle());
        params.putString("summary", entity.getContent());
        return params;
    }

    /**
     * 分享网页到QQ空间
     */
    static Bundle shareToQzone(ShareEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", entity.getTitle());
        bundle.putString("targetUrl", entity.getWebUrl());
        bundle.putString("summary", entity.getContent());

        ArrayList<String> imageUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(entity.getImgUrlOrPath())) imageUrls.add(entity.getImgUrlOrPath());
        // Falls back to the thumbnail path even when that path is itself null or empty, so the
        // list always holds exactly one entry.
        if (imageUrls.isEmpty()) imageUrls.add(entity.getThumbImgLocalPath());
        bundle.putStringArrayList("imageUrl", imageUrls);
        return bundle;
    }

    /**
     * 发表说说
     */
    static Bundle publishToQzone(ShareEntity entity) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 3);
        // 说说正文
        params.putString("summary", entity.getContent());
        // The entity's video URL is passed as it is and may be null.
        params.putString("videoPath", entity.getVideoUrl());
        // 图片地址
        final ArrayList<String> imageUrls = new ArrayList<>();
        // Unlike shareToQzone, there is no thumbnail fallback here; with no image the list is sent
        // empty.
        if (!TextUtils.isEmpty(entity.getImgUrlOrPath())) imageUrls.add(entity.getImgUrlOrPath());
        params.putStringArrayList("imageUrl", imageUrls);


        return params;
    }
}
