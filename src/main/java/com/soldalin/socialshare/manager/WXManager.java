/*
 * Wraps the WeChat open SDK for one Activity: the constructor creates an IWXAPI and registers it
 * with the configured app id. login, share, pay and openWXPage each check that WeChat is installed
 * before building an SDK request and passing it to sendReq. pay and openWXPage also require a high
 * enough WeChat API level, and share and pay also require an Extra that WEIXIN supports. Each
 * failure found here is reported at once through the caller's ResultListener, using the single
 * shared ResultParams. A successful sendReq reports nothing from this class, and release()
 * detaches the API and drops the Activity, so any later call finds mWXApi null.
 */
package com.soldalin.socialshare.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.soldalin.socialshare.ResultListener;
import com.soldalin.socialshare.base.Config;
import com.soldalin.socialshare.base.Platform;
import com.soldalin.socialshare.model.MiniProgram;
import com.soldalin.socialshare.model.PayParams;
import com.soldalin.socialshare.model.ResultParams;
import com.soldalin.socialshare.model.ShareEntity;
import com.soldalin.socialshare.model.ShareType;
import com.soldalin.socialshare.util.PayHelper;
import com.soldalin.socialshare.util.SocialUtil;

import java.io.File;
import java.lang.ref.SoftReference;

public class WXManager extends AbstractSocialComponent {

    private static final String ERROR_INSTALL = "当前未安装微信或安装的微信版本不支持当前操作，建议安装最新版微信后重试";
    private static final String ERROR_LOGIN = "当前未安装微信或安装的微信版本不支持登录，建议安装最新版微信后重试。";
    private static final String ERROR_PAY_SDK = "当前安装的微信版本不支持支付，建议安装最新版微信后重试";
    private static final String ERROR_LAUNCH_MINI_PROGRAM = "当前安装的微信版本不支持跳转到小程序，建议安装最新版微信后重试";
    /**
     * Size of the thumbnail that shrinkBmp cuts before it is compressed into thumbData.
     */
    private static final int THUMB_WIDTH = 120;
    private static final int THUMB_HEIGHT = 120;
    /**
     * Created in the constructor and set to null by release(); every request in this class goes
     * through it.
     */
    private IWXAPI mWXApi;

    /**
     * Soft reference, so the manager does not keep the Activity strongly reachable; get() can
     * return null once it is cleared.
     */
    private SoftReference<Activity> activityRes;
    private ResultListener loginListener;
    /**
     * The same instance is passed in every failure report, after setErrorString is called on it.
     */
    private ResultParams mResultParams;

    public WXManager(Activity activity) {
        activityRes = new SoftReference<>(activity);
        if (null == mWXApi) {
            // The third argument asks the SDK to check the app signature.
            mWXApi = WXAPIFactory.createWXAPI(activityRes.get(), Config.getConf(Platform.WEIXIN).getAppId(),
                    true);
        }
        mWXApi.registerApp(Config.getConf(Platform.WEIXIN).getAppId());
        mResultParams = new ResultParams();
    }

    @Override
    public void login(ResultListener listener) {
        // Kept in a field; in this class it is used only for the two failure reports below.
        loginListener = listener;
        if (mWXApi.isWXAppInstalled()) {
            // send oauth request
            SendAuth.Req req = new SendAuth.Req();
            req.scope = Config.getConf(Platform.WEIXIN).getScope();
            req.state = "none";
            // A false return means the request was not handed to WeChat; the return after this
            // check keeps the not-installed report from also firing.
            if (!mWXApi.sendReq(req)) {
                loginListener.onResult(false, mResultParams.setErrorString("授权失败"));
            }
            return;
        }
        loginListener.onResult(false, mResultParams.setErrorString(ERROR_LOGIN));
    }

    @Override
    public void share(ShareEntity shareObj, Platform.Extra extra, ResultListener listener) {
        // An Extra that WEIXIN does not support, or a missing WeChat, is rejected before anything
        // is built, and the listener has already been told why.
        if (!checkEnvironment(extra, listener)) {
            return;
        }

        if (null == shareObj) {
            listener.onResult(false, mResultParams.setErrorString("数据为空"));
            return;
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.title = SocialUtil.handleStr(shareObj.getTitle());
        msg.description = SocialUtil.handleStr(shareObj.getContent());

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as this request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());

        // A type that matches no branch leaves msg.mediaObject null, while title and description
        // are still set.
        if (shareObj.getType() == ShareType.TEXT) {
            WXTextObject textObject = new WXTextObject();
            textObject.text = SocialUtil.handleStr(shareObj.getContent());
            msg.mediaObject = textObject;
        } else if (shareObj.getType() == ShareType.PIC) {
            // The same file is decoded here only for the thumbnail, while the image object gets
            // just the path; an undecodable file yields null, and buildThumbBmp then leaves
            // thumbData unset.
            Bitmap bitmap = BitmapFactory.decodeFile(shareObj.getImgUrlOrPath());
            WXImageObject imgObj = new WXImageObject();
            //适配android11版本
            String path = shareObj.getImgUrlOrPath();
            // When SocialUtil.checkAndroid11 is true, the raw path is replaced by what
            // SocialUtil.getFileUri returns for that file and the package name com.tencent.mm.
            if (SocialUtil.checkAndroid11()) {
                //拿到分享图片的Uri
                path = SocialUtil.getFileUri(activityRes.get(), "com.tencent.mm",
                        new File(shareObj.getImgUrlOrPath()));
            }
            imgObj.setImagePath(path);
            buildThumbBmp(msg, bitmap);
            msg.mediaObject = imgObj;
        } else if (shareObj.getType() == ShareType.WEB) {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = SocialUtil.handleStr(shareObj.getWebUrl());
            // Web, music, video and mini-program shares take their thumbnail from
            // getThumbImgLocalPath, not from the image path.
            Bitmap bitmap = BitmapFactory.decodeFile(shareObj.getThumbImgLocalPath());
            buildThumbBmp(msg, bitmap);
            msg.mediaObject = webPage;
        } else if (shareObj.getType() == ShareType.MUSIC) {
            WXMusicObject musicObject = new WXMusicObject();
            musicObject.musicUrl = SocialUtil.handleStr(shareObj.getMusicUrl());
            Bitmap bitmap = BitmapFactory.decodeFile(shareObj.getThumbImgLocalPath());
            buildThumbBmp(msg, bitmap);
            msg.mediaObject = musicObject;
        } else if (shareObj.getType() == ShareType.VIDEO) {
            WXVideoObject videoObject = new WXVideoObject();
            videoObject.videoUrl = SocialUtil.handleStr(shareObj.getVideoUrl());
            Bitmap bitmap = BitmapFactory.decodeFile(shareObj.getThumbImgLocalPath());
            buildThumbBmp(msg, bitmap);
            msg.mediaObject = videoObject;
        } else if (shareObj.getType() == ShareType.XCX) {
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            // getMiniProgram() must be non-null for this type, because its fields are read
            // directly below.
            MiniProgram shareObject = shareObj.getMiniProgram();
            miniProgramObject.webpageUrl = shareObj.getWebUrl(); // 兼容低版本的网页链接
            miniProgramObject.miniprogramType = shareObject.miniprogramType;// 正式版:0，测试版:1，体验版:2
            miniProgramObject.userName = shareObject.programId;     // 小程序原始id
            miniProgramObject.path = shareObject.path;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
            miniProgramObject.withShareTicket = shareObject.withShareTicket;  // 是否使用带 shareTicket 的分享
            Bitmap bitmap = BitmapFactory.decodeFile(shareObj.getThumbImgLocalPath());
            buildThumbBmp(msg, bitmap);
            msg.mediaObject = miniProgramObject;
        }
        req.message = msg;
        // Only the three WX_ extras set a scene; any other extra leaves req.scene as the Req was
        // constructed.
        switch (extra) {
            case WX_SESSION:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case WX_TIMELINE:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case WX_FAVORITE:
                req.scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
        }
        // Only a failed dispatch is reported; a successful send produces no callback here.
        if (!mWXApi.sendReq(req)) {
            listener.onResult(false, mResultParams.setErrorString("分享失败"));
        }
    }

    /**
     * 微信支付
     *
     * @param extra
     * @param params
     * @param listener
     */
    @Override
    public void pay(Platform.Extra extra, PayParams params, ResultListener listener) {
        // Short-circuit order: a problem with the Extra or the installation is reported first, and
        // the pay parameters are checked only if those checks pass.
        if (!checkEnvironment(extra, listener) || !checkNullPayParams(params, listener)) {
            return;
        }

        // Compares the API level WeChat reports with the SDK's minimum for payment.
        if (mWXApi.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            listener.onResult(false, mResultParams.setErrorString(ERROR_PAY_SDK));
            return;
        }

        PayReq request = new PayReq();
        // PayHelper fills the request from params, and its return value replaces the local
        // request.
        request = PayHelper.getInstance().createWXPayReq(request, params);
        if (!mWXApi.sendReq(request)) {
            listener.onResult(false, mResultParams.setErrorString("支付失败"));
        }
    }

    /**
     * open wxMiniProgram web page
     *
     * @param model
     * @param listener
     */
    @Override
    public void openWXPage(MiniProgram model, ResultListener listener) {
        if (!mWXApi.isWXAppInstalled()) {
            listener.onResult(false, mResultParams.setErrorString(ERROR_INSTALL));
            return;
        }

        // Same gate as for payment, using the SDK's minimum level for launching a mini program.
        if (mWXApi.getWXAppSupportAPI() < Build.LAUNCH_MINIPROGRAM_SUPPORTED_SDK_INT) {
            listener.onResult(false, mResultParams.setErrorString(ERROR_LAUNCH_MINI_PROGRAM));
            return;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = model.programId; // 填小程序原始id
        if (!TextUtils.isEmpty(model.path)) {
            req.path = model.path;     //拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        }               // 可选打开 开发版，体验版和正式版
        req.miniprogramType = model.miniprogramType;
        if (!mWXApi.sendReq(req)) {
            listener.onResult(false, mResultParams.setErrorString("打开小程序失败"));
        }
    }

    /**
     * 关注公众号
     *
     * @param accid
     * @param schema
     * @param listener
     */
    @Override
    public void payAttentionPublicAddress(String accid, String schema, ResultListener listener) {
        if (!mWXApi.isWXAppInstalled()) {
            listener.onResult(false, mResultParams.setErrorString(ERROR_INSTALL));
        }
    }

    /**
     * Shared precondition check for share and pay; it returns false only after it has reported, so
     * callers simply return.
     */
    private boolean checkEnvironment(Platform.Extra extra, ResultListener listener) {
        if (!extra.isSupported(Platform.WEIXIN)) {
            listener.onResult(false, mResultParams.setErrorString("传入的Extra错误"));
            return false;
        }
        if (!mWXApi.isWXAppInstalled()) {
            listener.onResult(false, mResultParams.setErrorString(ERROR_INSTALL));
            return false;
        }
        return true;
    }

    private boolean checkNullPayParams(PayParams payParams, ResultListener listener) {
        // Fails on null params or on an empty prepayId or sign; TextUtils.isEmpty treats null and
        // "" alike.
        if (null == payParams || TextUtils.isEmpty(payParams.prepayId)
                || TextUtils.isEmpty(payParams.sign)) {
            listener.onResult(false, mResultParams.setErrorString("传入的Extra错误"));
            return false;
        }
        return true;
    }

    /**
     * A null bitmap leaves msg.thumbData unset instead of failing the share.
     */
    private void buildThumbBmp(WXMediaMessage msg, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // The bitmap is reduced to 120x120 before compression, so thumbData holds a small image,
        // not the full decoded file.
        msg.thumbData = SocialUtil.compressImage2ByteArray(shrinkBmp(bitmap), false);
    }

    /**
     * 创建指定大小的缩略图。
     *
     * @param bmp 原始图片接口。
     * @return 新的缩略图
     */
    private Bitmap shrinkBmp(Bitmap bmp) {
        // extractThumbnail center-crops to the target aspect ratio and then scales; for example, a
        // 1200x800 image keeps its central 800x800 and becomes 120x120.
        return ThumbnailUtils.extractThumbnail(bmp, THUMB_WIDTH, THUMB_HEIGHT);
    }

    @Override
    public void release() {
        // Clears the soft reference and drops both the Activity and the API; detach() ends the
        // SDK's hold, and any call made after this finds mWXApi null.
        if (activityRes != null) {
            activityRes.clear();
            activityRes = null;
        }
        if (mWXApi != null) {
            mWXApi.detach();
            mWXApi = null;
        }
    }
}
