/*
 * Turns a ShareEntity into a WeChat SendMessageToWX request and turns WeChat's reply back into
 * ResultParams. createRequest picks a media object by share type, attaches a thumbnail when one
 * can be decoded and chooses the target scene from the action type. parseShareResp maps the
 * reply's error code to a result code and a localized message, then calls the listener.
 */
package com.norrovex.socialwx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norrovex.socialcore.callback.ResultListener;
import com.norrovex.socialcore.model.MiniProgram;
import com.norrovex.socialcore.model.ResultParams;
import com.norrovex.socialcore.model.ShareEntity;
import com.norrovex.socialcore.type.ActionType;
import com.norrovex.socialcore.type.ShareType;
import com.norrovex.socialcore.util.SocialUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class ShareHelper {

    static BaseReq createRequest(Activity activity, String actionType, ShareEntity entity) {
        // Title and description are set for every share type; the switch below only adds the media
        // object.
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = entity.getTitle();
        msg.description = entity.getContent();
        // 缩略图：图片分享用图片本身，其它用本地缩略图
        String thumbPath = entity.getThumbImgLocalPath();
        switch (entity.getType()) {
            case ShareType.TEXT: {
                WXTextObject textObject = new WXTextObject();
                // Text shares put the entity content both in the description and in the text
                // object.
                textObject.text = entity.getContent();
                msg.mediaObject = textObject;
                break;
            }
            case ShareType.PIC: {
                String path = entity.getImgUrlOrPath();
                // Picture shares use the picture itself as thumbnail, replacing the local
                // thumbnail path read above.
                thumbPath = path;
                WXImageObject imgObj = new WXImageObject();
                // 适配android11：微信拿到授权给它的content uri
                imgObj.setImagePath(SocialUtil.checkAndroid11() ? SocialUtil.getAndroid11UriStr(activity, "com.tencent.mm", path) : path);
                msg.mediaObject = imgObj;
                break;
            }
            case ShareType.WEB: {
                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = entity.getWebUrl();
                msg.mediaObject = webPage;
                break;
            }
            case ShareType.MUSIC: {
                WXMusicObject musicObject = new WXMusicObject();
                musicObject.musicUrl = entity.getMusicUrl();
                msg.mediaObject = musicObject;
                break;
            }
            case ShareType.VIDEO: {
                WXVideoObject videoObject = new WXVideoObject();
                videoObject.videoUrl = entity.getVideoUrl();
                msg.mediaObject = videoObject;
                break;
            }
            case ShareType.XCX: {
                // The entity must carry a MiniProgram for this type, since its fields are read
                // without a check.
                MiniProgram miniProgram = entity.getMiniProgram();
                WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                miniProgramObject.webpageUrl = entity.getWebUrl(); // 兼容低版本的网页链接
                miniProgramObject.miniprogramType = miniProgram.miniprogramType;
                miniProgramObject.userName = miniProgram.programId;
                miniProgramObject.path = miniProgram.path;
                miniProgramObject.withShareTicket = miniProgram.withShareTicket;
                msg.mediaObject = miniProgramObject;
                break;
            }
            // Unknown types leave mediaObject unset, so the message carries only title,
            // description and thumbnail.
            default:
                break;
        }
        // If thumbPath cannot be decoded the bitmap is null and no thumbData is attached.
        Bitmap bitmap = BitmapFactory.decodeFile(thumbPath);
        if (bitmap != null) {
            // The bitmap is shrunk with a 120 by 120 bound before compression into the thumbnail
            // bytes.
            msg.thumbData = SocialUtil.compressImage2ByteArray(SocialUtil.shrinkBmp(bitmap, 120, 120), false);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id of this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Timeline and favorite actions pick their scenes; any other action type goes to a chat
        // session.
        switch (actionType) {
            case ActionType.SHARE_WX_TIMELINE:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case ActionType.SHARE_WX_FAVORITE:
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
            default:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
        }
        return req;
    }

    static void parseShareResp(Activity activity, BaseResp resp, String actionType, ResultListener listener) {
        // 分享回调
        if (resp instanceof SendMessageToWX.Resp) {
            // Starts from WeChat's raw code, which the success and cancel cases replace with the
            // library's own codes.
            ResultParams params = ResultParams.create().setErrCode(resp.errCode);
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    params.setErrCode(ResultParams.ReturnCode.ERR_OK).setMsg(activity.getString(R.string.share_success));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    params.setErrCode(ResultParams.ReturnCode.ERR_CANCEL).setMsg(activity.getString(R.string.share_cancel));
                    break;
                default:
                    // Any other failure keeps WeChat's raw error code and only adds the fail
                    // message.
                    params.setMsg(activity.getString(R.string.share_fail));
                    break;
            }
            // The listener is reached only for SendMessageToWX responses; other responses are
            // ignored, and listener must not be null.
            listener.onResult(params);
        }
    }
}
