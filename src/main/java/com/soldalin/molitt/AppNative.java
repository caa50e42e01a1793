/*
 * Bridges the Cocos game script and the Android side of the app through static methods. Calls
 * coming in from the script carry a String, usually JSON parsed with Gson. Their work is posted to
 * the UI thread through runAndroid, and most of them return true straight away. Results go back as
 * script text built from window.AppNative calls, escaped by escapeJs and run on the GL thread by
 * runJS or runCocos. Both posting helpers depend on AppActivity.instance and silently drop work
 * while it is null. Static flags hold state across calls: share timing, the exit request, the
 * ad-config fetch and permission readiness.
 */
package com.soldalin.molitt;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovex.adbase.loader.ADLoader;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.ADStratifiedModel;
import com.norrovex.adbase.type.ADVendorType;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.socialcore.SocialComponent;
import com.norrovex.socialcore.model.ResultParams;
import com.norrovex.socialcore.model.ShareEntity;
import com.norrovex.socialcore.type.ShareType;
import com.soldalin.gallery.PathUtils;
import com.soldalin.ecytt.wxapi.WXPayEntryActivity;
import com.soldalin.molitt.app.App;
import com.soldalin.molitt.app.Constant;
import com.soldalin.molitt.app.SPConstant;
import com.soldalin.molitt.app.ReturnCode;
import com.soldalin.molitt.manager.CocosManager;
import com.soldalin.molitt.manager.DataManager;
import com.soldalin.molitt.manager.ExtraDataManager;
import com.soldalin.molitt.manager.UserManager;
import com.soldalin.molitt.model.AppCidModel;
import com.soldalin.molitt.model.BannerAd;
import com.soldalin.molitt.model.CocosRequest;
import com.soldalin.molitt.model.DeviceDetailInfo;
import com.soldalin.molitt.model.DialogAdInfo;
import com.soldalin.molitt.model.ImeiData;
import com.soldalin.molitt.model.PayInfo;
import com.soldalin.molitt.model.PhoneInfo;
import com.soldalin.molitt.model.PointData;
import com.soldalin.molitt.model.QQGroupData;
import com.soldalin.molitt.model.Response;
import com.soldalin.molitt.model.ShareInfo;
import com.soldalin.molitt.model.ShearPlate;
import com.soldalin.molitt.model.SubmitTaskBase;
import com.soldalin.molitt.model.UserInfo;
import com.soldalin.molitt.model.Version;
import com.soldalin.molitt.model.WallPaperInfo;
import com.soldalin.molitt.model.WallPaperLiveModel;
import com.soldalin.molitt.model.WebData;
import com.soldalin.molitt.model.WebParams;
import com.soldalin.molitt.model.event.ShareSuccessEvent;
import com.soldalin.molitt.network.exception.ErrorThrowable;
import com.soldalin.molitt.ui.FeedbackActivity;
import com.soldalin.molitt.ui.dialog.ShareDialog;
import com.soldalin.molitt.ui.login.LoginActivity;
import com.soldalin.molitt.ui.web.WebActivity;
import com.soldalin.molitt.util.FileUtil;
import com.soldalin.molitt.util.MacUtil;
import com.soldalin.molitt.util.NetworkUtils;
import com.soldalin.molitt.util.GsonUtil;
import com.soldalin.molitt.util.PageUtil;
import com.soldalin.molitt.util.PermissionUtil;
import com.soldalin.molitt.util.SDCardUtil;
import com.soldalin.molitt.util.SPUtils;
import com.soldalin.molitt.util.ToastUtil;
import com.soldalin.molitt.util.UIUtil;
import timber.log.Timber;
import com.soldalin.molitt.wallpaper.WallpaperPathManager;
import com.soldalin.molitt.wallpaper.WallpaperUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppNative {
    /**
     * Only read in requestPermission, where it must be true together with isCocosComeBack before a
     * permission request is posted.
     */
    public static boolean isSplashShow;
    /**
     * Set to true by onImageComeBack and not reset anywhere in this class, so once set it stays
     * set for the process.
     */
    public static boolean isCocosComeBack;
    /**
     * Milliseconds timestamp taken when a target is picked in the share dialog. shareCallback
     * measures the share's duration from it.
     */
    public static long shareStart;

    /**
     * 是否已设置分层广告配置
     */
    private static boolean hasSetSuperConfig;

    /**
     * 是否退出
     */
    private static boolean IS_EXIT;

    private static long lastClickTime;


    /**
     * 本地Toast
     *
     * @param message
     */
    public static final void toast(String message) {
        // A resource id other than -1 from CocosString swaps the message for that localized
        // string. With -1 the text passed in is shown as it is.
        int resId = CocosString.getString(message);
        if (resId != -1) {
            message = App.getInstance().getString(resId);
        }
        Timber.d("toast: " + message);
        // Copied into an effectively final local because message may be reassigned above and a
        // lambda can only capture final values.
        String finalMessage = message;
        runAndroid(() -> ToastUtil.showToast(finalMessage));
    }

    /***
     * 设置主页参数
     * @param params QQ群组数据
     * @return
     */
    public static final boolean setting(String params) {
        // Parsing, saving and launching all happen inside one try, so malformed JSON skips both
        // the save and the settings page. The true result only means the work was posted.
        runAndroid(() -> {
            try {
                QQGroupData groupData = new Gson().fromJson(params, QQGroupData.class);
                //保存群组实体
                ExtraDataManager.getInstance().saveQQGroupKey(groupData);
                //启动设置页面
                PageUtil.launchActivity(AppActivity.instance, SettingActivity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        return true;
    }


    private static final void launchJoinQQGroup(String key) {
        runAndroid(() -> {
            boolean result = PageUtil.launchQQ(AppActivity.instance, key) == ReturnCode.CODE_SUCCESS;
            runJS("window.AppNative.joinQQGroupCallback(" + result + ");");
        });
    }


    /**
     * 打开第三方社区
     *
     * @param communityUrl
     */
    private static final void launchThirdCommunity(String communityUrl) {
        runAndroid(() -> {
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtil.showToast(R.string.error_no_network);
                return;
            }
            PageUtil.launchCommunity(AppActivity.instance, communityUrl);
        });
    }

    /**
     * 是否关闭广告
     *
     * @return
     */
    public static final boolean isADClose(String ignored) {
        // The argument is ignored. The flag read here is written by adSuperConfig from the
        // server's adClose value.
        return SPUtils.getInstance().getBoolean(SPConstant.AD_CLOSE);
    }

    /**
     * 设置游戏的参数
     *
     * @param params
     * @return
     */
    public static final boolean setGameOptions(String params) {
        // Only logs the options; nothing is stored or applied.
        runAndroid(() -> Timber.d("设置options " + params));
        return true;
    }

    /**
     * 刷新用户信息
     *
     * @param userInfoLocal 用户信息json
     * @return
     */
    public static final boolean refreshUserInfo(String userInfoLocal) {
        // Parses the user JSON, decodes the nickname, starts the one-time ad configuration fetch,
        // then stores the user in UserManager.
        runAndroid(() -> {
            try {
                Timber.d("userInfo " + userInfoLocal);
                UserInfo userInfo = new Gson().fromJson(userInfoLocal, UserInfo.class);
                try {
                    // The nickname arrives URL-encoded. If decoding fails for any reason, the
                    // nickname is left as received.
                    userInfo.nickname = URLDecoder.decode(userInfo.nickname, "UTF-8");
                } catch (Exception ignored) {
                }
                // Runs before the user is stored. It sends userInfo's token, uuid and cid to the
                // ad-config request.
                adSuperConfig(userInfo);
                UserManager.getInstance().setUserInfoLocal(userInfo);

            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the raw JSON is reported through the script log under the key
                // userinfo_error.
                printAliLog("userinfo_error", userInfoLocal);
            }


        });
        return true;
    }


    /**
     * 广告设置
     *
     * @param userInfo
     */
    private static void adSuperConfig(UserInfo userInfo) {
        // Once a configuration has been applied, later user refreshes skip the network request
        // entirely.
        if (hasSetSuperConfig) {
            return;
        }

        // No scheduler is set here, so the threads used for the request and the subscriber follow
        // whatever getAdConfig sets up.
        DataManager.getAdConfig(userInfo.token, userInfo.uuid, userInfo.cid)
                .subscribe(
                        (Response<ADStratifiedModel> result) -> {
                            if (result != null && result.data != null) {
                                Log.d("adSuperConfig", "获取配置成功");
                                hasSetSuperConfig = true;
                                // Stored as a boolean: any nonzero adClose, for example 1, closes
                                // ads, and 0 keeps them. isADClose and getDeviceId read this
                                // value.
                                SPUtils.getInstance().putBoolean(SPConstant.AD_CLOSE, result.data.adClose != 0);
                                // Hands the stratified model to the ad loader with the application
                                // context.
                                ADLoader.getInstance().setStratifiedStrategy(App.getInstance(), result.data);
                                ADLog.i("分层广告接口 ：" + new Gson().toJson(result));
                            } else {
                                Log.d("adSuperConfig", "获取配置失败2");
                            }

                        }
                        , error -> {
                            if (error != null) {
                                error.printStackTrace();
                            }

                            // Neither failure branch sets hasSetSuperConfig, so the fetch is
                            // retried on the next refreshUserInfo.
                            Log.d("adSuperConfig", "获取配置失败1 ");
                        });
    }

    /**
     * 浏览器登录
     *
     * @param params
     * @return
     */
    public static final boolean loginNative(String params) {
        // The params argument is ignored; this only opens LoginActivity.
        runAndroid(() -> {
            PageUtil.launchActivity(AppActivity.instance, LoginActivity.class);
        });
        return true;
    }

    /**
     * 分享文字链接
     */
    public static final boolean share(String params) {
        // Builds a picture share when a local image is given, otherwise a web share, and then
        // shows the share dialog.
        runAndroid(() -> {
            try {
                ShareInfo shareInfo = new Gson().fromJson(params, ShareInfo.class);
                ShareEntity entity = null;
                // With a local image, it is copied to a timestamped cache file and shared as a
                // picture. If the copy does not exist, the original path is used instead.
                if (shareInfo != null && !TextUtils.isEmpty(shareInfo.localImg)) {
                    File bitmapFile = new File(shareInfo.localImg);
                    // The copy is named from the current milliseconds plus .png, so repeated
                    // shares do not overwrite each other.
                    File newBitmapFile = FileUtil.getCacheFile(FileUtil.DirEnum.IMAGE_CACHE, System.currentTimeMillis() + ".png");
                    FileUtil.copyFile(bitmapFile, newBitmapFile);
                    shareInfo.icon = newBitmapFile.exists() ? newBitmapFile.getAbsolutePath() : shareInfo.localImg;
                    entity = ShareEntity.builder(ShareType.PIC).setTitle(shareInfo.title).setContent(shareInfo.des).setWebUrl(shareInfo.url).setImgUrlOrPath(shareInfo.icon);
                }
                // Without a local image, it falls back to a web page share. A null shareInfo throws
                // here and is swallowed by the catch below.
                if (entity == null) {
                    entity = ShareEntity.builder(ShareType.WEB).setTitle(shareInfo.title).setContent(shareInfo.des).setWebUrl(shareInfo.url).setImgUrlOrPath(shareInfo.icon);
                }
                final ShareEntity finalEntity = entity;
                // Runs on each pick made in the dialog. It first sends cancelData through
                // shareCancelCallBack and records shareStart, and only starts the share when both
                // ids are non-empty.
                ShareDialog.show(AppActivity.instance, (socialMediaId, shareMediaId) -> {
                    shareCancelCallBack(shareInfo.cancelData);
                    shareStart = System.currentTimeMillis();
                    if (!TextUtils.isEmpty(socialMediaId) && !TextUtils.isEmpty(shareMediaId)) {
                        SocialComponent.getInstance().share(AppActivity.instance, socialMediaId, shareMediaId, finalEntity, result -> {
                            // ERR_OK maps to success. The second flag true asks shareCallback to
                            // show a toast, which also enables its three-second duration check.
                            shareCallback(new ShareSuccessEvent(result.getErrCode() == ResultParams.ReturnCode.ERR_OK, true));
                        });
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return true;
    }

    /**
     * Parses content and tip, puts content on the clipboard as plain text, then toasts the tip.
     */
    public static void copyShearPlate(String params) {
        runAndroid(() -> {
            try {
                ShearPlate shearPlate = new Gson().fromJson(params, ShearPlate.class);
                ClipboardManager cmb = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    // The clip label is null. Both the copy and the toast are skipped when the
                    // clipboard service is unavailable.
                    cmb.setPrimaryClip(ClipData.newPlainText(null, shearPlate.content));
                    ToastUtil.showToast(shearPlate.tip);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * 保存图片到相册
     */
    public static final boolean saveFile(String url) {
        // After the permission check passes, creates a public JPEG entry and copies the image into
        // it. A URL starting with http is downloaded first; anything else is taken as a local
        // path.
        runAndroid(() -> {
            PermissionUtil.checkPermission(AppActivity.instance, () -> {
                Context context = App.getInstance();
                // The target Uri is created before any copy, named from the current milliseconds
                // with .jpg, and both branches write into it.
                Uri uri = FileUtil.savePublicFile(context, System.currentTimeMillis() + ".jpg", "image/jpeg");
                //下载文件
                if (url.startsWith("http")) {
                    // The download and copy run on the io scheduler. The boolean result from
                    // copyPublicFile reaches handleImage on the main thread.
                    UIUtil.downloadUrl(App.getInstance(), url).map(file -> FileUtil.copyPublicFile(context, file, uri)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bool -> {
                        handleImage(PathUtils.getPath(context, uri), bool);
                    }, throwable -> {
                        ToastUtil.showLongToast(R.string.file_save_fail);
                    });
                } else {
                    //本地文件
                    Observable.just(1).map(integer -> {
                        return FileUtil.copyPublicFile(context, url, uri);
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bool -> {
                        handleImage(PathUtils.getPath(context, uri), bool);
                    }, throwable -> {
                        ToastUtil.showLongToast(R.string.file_save_fail);
                    });
                }
            }, () -> {
                // A denied permission shows the same failure toast as a failed copy.
                ToastUtil.showLongToast(R.string.file_save_fail);
            });
        });
        return true;
    }

    /**
     * On success asks the media scanner to index the saved path so it shows up in gallery apps,
     * then toasts the saved path. On failure only the failure toast is shown.
     */
    private static void handleImage(String path, boolean result) {
        if (result) {
            //刷新相册
            MediaScannerConnection.scanFile(App.getInstance(), new String[]{path}, new String[]{"image/jpeg", "image/png", "image/jpg", "image/gif"}, null);
            ToastUtil.showLongToast(App.getInstance().getString(R.string.file_save) + path);
        } else {
            ToastUtil.showLongToast(R.string.file_save_fail);
        }
    }

    /**
     * 检查版本
     *
     * @param params 版本信息json
     * @return
     */
    public static final boolean checkVersion(String params) {
        runAndroid(() -> {
            // Empty or null params are ignored without parsing.
            if (TextUtils.isEmpty(params)) {
                return;
            }
            Version version = new Gson().fromJson(params, Version.class);

            if (version != null) {
                // A null parse result is skipped; otherwise the version decision is left to
                // AppActivity.
                AppActivity.instance.handleVersion(version);
            }

        });
        return true;
    }

    /**
     * 设置壁纸
     *
     * @param params
     * @return
     */
    public static final boolean setWallPaper(String params) {
        // Shows the script's loading view, resolves the image to a local path, then applies it
        // through WallpaperUtil. Every exit path hides loading and reports the outcome through
        // setWallPaperCallback.
        runAndroid(() -> {
            try {
                WallPaperInfo info = new Gson().fromJson(params, WallPaperInfo.class);
                showCocosLoading(true);
                Observable.just(info.url).flatMap(url -> {
                    // Only URLs starting with http are downloaded; any other value is passed on
                    // unchanged as a local path.
                    if (url.startsWith("http")) {
                        return DataManager.download(url).flatMap(body -> {
                            File file = SDCardUtil.getCacheFile(FileUtil.DirEnum.IMAGE_CACHE, System.currentTimeMillis() + ".png");
                            FileUtil.writeFile(body.byteStream(), file);
                            // A missing or zero-length file becomes an error, so the error branch
                            // hides loading and reports false instead of applying an empty image.
                            if (file.exists() && file.length() > 0) {
                                return Observable.just(file.getAbsolutePath());
                            } else {
                                return Observable.error(new ErrorThrowable(ReturnCode.CODE_FAIL, "download file not exist"));
                            }
                        });
                    } else {
                        return Observable.just(url);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(path -> {
                    showCocosLoading(false);
                    // Replaces the remote URL with the local file path so WallpaperUtil receives a
                    // file rather than a link.
                    info.url = path;
                    WallpaperUtil.setWallpaper(AppActivity.instance, info, AppNative::setWallPaperCallback);
                }, throwable -> {
                    showCocosLoading(false);
                    throwable.printStackTrace();
                    setWallPaperCallback(false);
                });
            } catch (Exception e) {
                e.printStackTrace();
                showCocosLoading(false);
                setWallPaperCallback(false);
            }
        });
        return true;
    }

    /**
     * 增加动态壁纸
     *
     * @param params
     */
    private static void addLiveWallPaper(String params) {
        WallPaperLiveModel model = new Gson().fromJson(params, WallPaperLiveModel.class);
        WallpaperPathManager.getInstance().addWallpaperModel(AppActivity.instance, model);
        //动态设置成壁纸
        WallpaperUtil.setLiveWallpaper(AppActivity.instance, BaseVersionActivity.REQUEST_CODE_SET_WALLPAPER);
    }

    public static final void setWallPaperCallback(boolean result) {
        // The boolean is written as the literal true or false inside the script call.
        runJS("window.AppNative.setWallPaperCallback(" + result + ")");
    }

    /**
     * 系统通知
     *
     * @return
     */
    public static final boolean systemNotify(String ignored) {
        // The argument is ignored; the notification handling is left to AppActivity on the UI
        // thread.
        runAndroid(() -> AppActivity.instance.systemNotify());
        return true;
    }

    /**
     * 拍照回来
     *
     * @return
     */
    public static final boolean onImageComeBack(String ignored) {
        Timber.d("onImageComeBack: ");
        // Set before calling requestPermission so its check can pass as soon as isSplashShow is
        // also true.
        isCocosComeBack = true;
        requestPermission();
        return true;
    }

    /**
     * 申请权限
     */
    public static void requestPermission() {
        // Both flags must be true. If this runs first while isSplashShow is false, nothing
        // happens; calling again once it is true posts the request.
        if (AppNative.isCocosComeBack && AppNative.isSplashShow) {
            runAndroid(() -> {
                AppActivity.instance.requestPermission();
            });
        }
    }

    /***
     * 确认隐私弹窗
     * @param value
     * @return 总是 true
     */
    public static final boolean setFirstYes(String value) {
        // Acts only while App reports a first install, so later calls just return true.
        if (App.isFirstInstall()) {
            ADLog.e("-----------------AppNative-----setFirstYes->" + value);
            runAndroid(() -> {
                // Clears the first-install flag before the deferred initialization, so later calls
                // skip this block.
                SPUtils.getInstance().putBoolean(SPConstant.FIRST_INSTALL, false);
                App.initAfterUserAgree(App.getInstance(), false);
                if (AppActivity.instance != null) {
                    // Statistics start only when an activity exists to pass in.
                    StatService.start(AppActivity.instance);
                }

            });
        }
        return true;
    }

    /**
     * 开启cocos2D 引擎之后，是否退出游戏走这个方法
     *
     * @param value
     * @return
     */
    public static final boolean finishGame(String value) {
        Timber.d("finishGame: " + value);
        runAndroid(() -> {
            // Set on the UI thread just before the back press, so onBackPress returns false rather
            // than sending the press back to the script.
            IS_EXIT = true;
            try {
                AppActivity.instance.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        return true;
    }

    public static final boolean getDeviceId(String ignored) {
        // Blanks appMubanId and overwrites adClose with the stored flag, defaulting to false,
        // before the user agent is serialized.
        PhoneInfo phoneInfo = PhoneInfo.getData();
        phoneInfo.userAgent.appMubanId = "";
        phoneInfo.userAgent.adClose = SPUtils.getInstance().getBoolean(SPConstant.AD_CLOSE, false);
        try {
            // A failure while building or sending the callback is only logged; the method still
            // returns true.
            onGetDeviceId(phoneInfo.deviceId, phoneInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static final void setAppLogCid(String cid) {
        App.CID = cid;
    }

    private static void onGetDeviceId(String deviceId, PhoneInfo phoneInfo) {
        // May set null when OAID is not supported or no info is cached. Gson skips null fields by
        // default, so the field is then left out of the JSON.
        phoneInfo.userAgent.deviceDetailInfo = getDeviceDetailInfo();
        Log.d("DEVICE_INFO", (phoneInfo.userAgent.deviceDetailInfo != null) ? phoneInfo.userAgent.deviceDetailInfo.toString() : "null");
        // Both arguments are escaped and single-quoted, so a JSON user agent containing quotes
        // stays one JS string.
        runJS("window.AppNative.getDeviceInfoCallback('" + escapeJs(deviceId) + "','" + escapeJs(new Gson().toJson(phoneInfo.userAgent)) + "');");
    }

    public static DeviceDetailInfo getDeviceDetailInfo() {
        // Returns App's cached details only when OAID is supported and they exist; otherwise
        // returns null.
        if (App.isSupportOAID() && App.getDeviceDetailInfo() != null) {
            return App.getDeviceDetailInfo();
        }
        return null;
    }

    /**
     * 登录
     *
     * @param value
     * @return
     */
    public static final boolean login(String value) {
        // Answers immediately with loginCallback; the value argument is not used.
        runJS("window.AppNative.loginCallback();");
        return true;
    }


    /**
     * 启动画面消失
     *
     * @param value
     * @return
     */
    public static final boolean setLaunchImgGone(String value) {
        runAndroid(() -> AppActivity.instance.setLaunchImgGone());
        return true;
    }

    /**
     * 打开外站
     *
     * @param url 页面url
     * @return
     */
    public static final boolean skipUrl(String url) {
        runAndroid(() -> PageUtil.launchBrowser(AppActivity.instance, url));
        return true;
    }

    public static final void launchWeb(String webParamsJson) {
        // If the JSON parses to null or has no url, nothing is launched.
        WebParams webParams = new Gson().fromJson(webParamsJson, WebParams.class);
        if (webParams == null || TextUtils.isEmpty(webParams.url)) {
            return;
        }
        launchWebMethod(webParams.url, webParams.showTitle, webParams.fullScreen);
    }

    /**
     * 打开内置页面
     *
     * @param url url
     */
    public static final void launchWebMethod(String url, boolean showTitle, boolean fullScreen) {
        runAndroid(() -> {
            String pageUrl = url;
            // Terms and privacy pages are swapped for the online address when a network is
            // available, and otherwise for the bundled asset copy.
            if (pageUrl.endsWith("termsOfService.html")) {
                if (NetworkUtils.isNetworkAvailable()) {
                    pageUrl = Constant.AGREEMENT_NET;
                } else {
                    pageUrl = Constant.AGREEMENT;
                }
            } else if (pageUrl.endsWith("privacyPolicy.html")) {
                if (NetworkUtils.isNetworkAvailable()) {
                    pageUrl = Constant.PRIVACY_NET;
                } else {
                    pageUrl = Constant.PRIVACY;
                }
            }

            // Marks the activity before WebActivity starts; the flag is read outside this class.
            AppActivity.instance.launchWebFlag = true;
            WebData webData = WebData.newInstance(pageUrl).setShowTitle(showTitle).setFullScreen(fullScreen);
            PageUtil.launchActivity(AppActivity.instance, WebActivity.class, WebActivity.build(webData));
        });
    }

    /**
     * Passes the fixed value 1 to the script.
     */
    public static final void launchWebCallback() {
        runJS("window.AppNative.launchWebCallback(1);");
    }

    public static final void launchWxMiniCallback() {
        runJS("window.AppNative.launchWxMiniCallback(1);");
    }

    /**
     * 鼠标点击
     *
     * @param pointerJson
     */
    public static final void supportPointerEvent(String pointerJson) {
        runAndroid(() -> {
            try {
                PointData pointData = new Gson().fromJson(pointerJson, PointData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 猎豹启动回调
     *
     * @param result
     */
    public static void launchLiebaoCallBack(int result) {
        // Hides the script's loading view first, then forwards the integer result.
        showCocosLoading(false);
        runJS("window.AppNative.launchLiebaoCallBack(" + result + ");");
    }

    /**
     * 跳转邀请页面
     */
    public static void skipInvitationPage(final String url) {
        // Opens the given URL in WebActivity without a title bar; exchangeVip does the same.
        runAndroid(() -> PageUtil.launchActivity(AppActivity.instance, WebActivity.class, WebActivity.build(WebData.newInstance(url).setShowTitle(false))));
    }

    public static void exchangeVip(final String url) {
        runAndroid(() -> PageUtil.launchActivity(AppActivity.instance, WebActivity.class, WebActivity.build(WebData.newInstance(url).setShowTitle(false))));
    }

    /**
     * Runs every pending native listener on the calling thread, then clears them. An empty list
     * returns without calling clear.
     */
    public static final void dataHandle() {
        try {
            List<CocosManager.NativeCallbackListener> list = CocosManager.getInstance().getCallback();
            if (list.isEmpty()) {
                return;
            }
            for (CocosManager.NativeCallbackListener item : list) {
                item.onNativeCallback();
            }
            // If any listener throws, the loop stops here and clear is skipped, so the listener
            // list stays as it was.
            CocosManager.getInstance().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void launchAppStore(String ignored) {
        runAndroid(() -> {
            try {
                // 跳转应用商店
                Uri uri = Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                AppActivity.instance.startActivity(i);
                // The outcome is logged to the script under the key click5star with status success
                // or fail.
                AppNative.printAliLog("click5star", "status:success");
            } catch (Exception e) {
                e.printStackTrace();
                AppNative.printAliLog("click5star", "status:fail");
                ToastUtil.showToast("您的手机没有安装或不支持跳转应用商店");
            }
        });
    }

    public static final void launchFeedback(String ignored) {
        // The argument is ignored; FeedbackActivity is started from the current activity.
        runAndroid(() -> AppActivity.instance.startActivity(new Intent(AppActivity.instance, FeedbackActivity.class)));
    }


    /**
     * 手动调用代理上报
     *
     * @param params
     */
    public static final void appRequest(String params) {
        runAndroid(() -> {
            try {
                // Params arrive URL-encoded JSON. A request with no stringMap entries is dropped
                // before any network work.
                String formJson = URLDecoder.decode(params, "UTF-8");
                CocosRequest request = new Gson().fromJson(formJson, CocosRequest.class);
                if (request == null || request.stringMap == null || request.stringMap.isEmpty()) {
                    return;
                }
                // The empty string only starts the chain. The POST runs on the io scheduler, and
                // the empty subscriber ignores the result.
                Observable.just("").map(s -> {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    // Each stringMap entry becomes one form field of the POST sent to request.url.
                    FormBody.Builder formBody = new FormBody.Builder();
                    for (Map.Entry<String, String> entry : request.stringMap.entrySet()) {
                        formBody.add(entry.getKey(), entry.getValue());
                    }
                    // execute blocks until the response arrives, which is why this chain is
                    // subscribed on the io scheduler.
                    okhttp3.Response response = okHttpClient.newCall(new Request.Builder().url(request.url).post(formBody.build()).build()).execute();
                    ADLog.d(ADPriceUtil.TAG, "submitTask request: " + formJson);
                    // The body is read fully for logging and then closed; the response itself is
                    // not otherwise used.
                    Log.d("submitTask response", "data: " + response.body().string());
                    response.body().close();
                    return s;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result-> {
                },Throwable::printStackTrace);
            } catch (Exception e) {
                e.printStackTrace();
            }



        });
    }

    /**
     * 分享成功之后回调
     */
    public static void shareCallback(ShareSuccessEvent event) {
        // With the toast enabled, a result under 3000 ms after shareStart counts as failure. For
        // example, a result at 2000 ms reports false, and one at 5000 ms reports true with a
        // success toast. Without the toast, the result always reports success.
        if (event.showToast && (System.currentTimeMillis() - shareStart < 3000)) {
            shareSuccessCallBack(false);
            ToastUtil.showToast("分享失败");
        } else {
            if (event.showToast) {
                ToastUtil.showToast("分享成功");
            }
            shareSuccessCallBack(true);
        }
    }

    /**
     * 支付回调
     *
     * @param flag true 成功 false 失败
     * @param json 后台生成的订单
     */
    public static final void handleAfterPay(boolean flag, String json) {
        // flag is written as a literal and the order JSON as an escaped single-quoted string.
        runJS("window.AppNative.handleAfterPay(" + flag + ",'" + escapeJs(json) + "');");
    }

    /***
     *
     * 分享取消回调
     * @param json 自定义数据
     */
    public static final void shareCancelCallBack(String json) {
        // Called on every share-dialog pick with the share's cancelData, before the share itself
        // starts.
        runJS("window.AppNative.shareCancelCallBack('" + escapeJs(json) + "');");
    }

    public static final void loginNativeCallback(boolean isLogin, String userInfoLocal) {
        try {
            // The user JSON is URL-encoded first, so the script receives percent-encoded text and
            // must decode it. If encoding fails, the raw JSON is sent escaped instead.
            runJS("window.AppNative.loginNativeCallback(" + isLogin + ",'" + escapeJs(URLEncoder.encode(userInfoLocal, "UTF-8")) + "');");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            runJS("window.AppNative.loginNativeCallback(" + isLogin + ",'" + escapeJs(userInfoLocal) + "');");
        }
    }


    public static final void changeUserNativeCallback(String userInfoLocal) {
        try {
            // Same encoding and fallback as loginNativeCallback, without the login flag.
            runJS("window.AppNative.changeUserNativeCallback('" + escapeJs(URLEncoder.encode(userInfoLocal, "UTF-8")) + "');");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            runJS("window.AppNative.changeUserNativeCallback('" + escapeJs(userInfoLocal) + "');");
        }
    }

    /**
     * 保存配置之后 回调给cocos刷新界面
     *
     * @param json 用户信息
     */
    public static final void refreshUserInfoCallBack(String json) {
        // Sends the JSON escaped, without URL encoding, unlike loginNativeCallback.
        runJS("window.AppNative.refreshUserInfoCallBack('" + escapeJs(json) + "');");
    }

    /**
     * 设置昵称
     *
     * @param json //新的昵称
     */
    public static final void updateNickname(String json) {
        runJS("window.AppNative.updateNickname('" + escapeJs(json) + "');");
    }

    /**
     * 退出登录
     */
    public static final void loginOff() {
        runJS("window.AppNative.loginOff();");
    }


    /**
     * 支付结果回调
     *
     * @param flag
     * @param json
     */
    public static final void vipNativeCallback(boolean flag, String json) {
        runJS("window.AppNative.vipNativeCallback(" + flag + ",'" + escapeJs(json) + "');");
    }

    /**
     * 续费
     *
     * @param flag
     * @param json
     */
    public static final void renewVipNativeCallback(boolean flag, String json) {
        runJS("window.AppNative.renewVipNativeCallback(" + flag + ",'" + escapeJs(json) + "');");
    }

    /**
     * 购买金币回调
     *
     * @param flag
     * @param json
     */
    public static final void buyGoldNativeCallback(boolean flag, String json) {
        runJS("window.AppNative.buyGoldNativeCallback(" + flag + ",'" + escapeJs(json) + "');");
    }

    /**
     * 打赏作者回调
     */
    public static final void awardAuthorNativeCallback() {
        runJS("window.AppNative.awardAuthorNativeCallback();");
    }


    /**
     * 刷新gallery界面
     */
    public static final void refreshGalleryPage() {
        runJS("window.AppNative.refreshGalleryPage();");
    }

    /**
     * 购买主题
     */
    public static final void buySubjectNativeCallback() {
        runJS("window.AppNative.buySubjectNativeCallback();");
    }


    /**
     * 分享成功之后回调
     *
     * @param success
     */
    public static final void shareSuccessCallBack(boolean success) {
        // The boolean is written as a literal; shareCallback is the caller in this class.
        runJS("window.AppNative.shareSuccessCallBack(" + success + ")");
    }

    public static void refreshVipAndGoldCallBack() {
        runJS("window.AppNative.refreshVipAndGoldCallBack();");
    }

    /**
     * 跳转任务回调
     */
    public static void skipTaskCenterCallBack() {
        runJS("window.AppNative.skipTaskCenterCallBack();");
    }

    public static void executeActivityClick(String payLoad) {
        // The payload is escaped and passed as one single-quoted string.
        runJS("window.AppNative.executeActivityClick('" + escapeJs(payLoad) + "');");
    }


    public static final boolean onBackPress() {
        Timber.d("onBackPress: " + IS_EXIT);
        // Returning false after finishGame signals that the press was not handled here. Otherwise
        // the press goes to the script and true is returned.
        if (IS_EXIT) {
            return false;
        }
        runJS("window.AppNative.onBackPress()");
        return true;
    }

    public static final void setIMEI() {
        final String imei = PhoneInfo.getIMEI();
        // A null or empty MAC is replaced by an empty string so the JSON always carries a string
        // value.
        final String mac = MacUtil.getMacFromHardware(App.getInstance());
        ImeiData imeiData = new ImeiData(imei, TextUtils.isEmpty(mac) ? "" : mac);
        // Follows getDeviceDetailInfo's rules, so this may be null and then left out of the JSON.
        imeiData.deviceDetailInfo = getDeviceDetailInfo();
        runJS("window.AppNative.setIMEI('" + escapeJs(new Gson().toJson(imeiData)) + "');");
    }

    public static final void showCocosLoading(boolean show) {
        // The script-side function is named showLoading, not showCocosLoading.
        runJS("window.AppNative.showLoading(" + show + ")");
    }

    /**
     * 获取本地壁纸片段
     *
     * @param cid
     */
    public static final void setLocalFragments(String cid) {
        runJS("window.AppNative.setLocalFragments('" + escapeJs(cid) + "');");
    }

    /**
     * 页面点击之后回调
     */
    public static final void onClickGalleryItem(String json) {
        runJS("window.AppNative.onClickGalleryItem('" + escapeJs(json) + "');");
    }

    /**
     * 打印阿里和端上日志
     *
     * @param key
     */
    public static void printAliLog(String key, String value) {
        // Forwards with debug set to false.
        printAliLog(key, value, false);
    }

    /**
     * 设置阿里和端上日志
     *
     * @param key
     */
    public static void printAliLog(String key, String value, boolean debug) {
        try {
            // Key and value are escaped separately; debug is written as a literal boolean.
            runJS("window.AppNative.setAliLog('" + escapeJs(key) + "','" + escapeJs(value) + "'," + debug + ");");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAppCidCallback(String json) {
        try {
            // The anonymous TypeToken keeps the generic type, so Gson builds Response<AppCidModel>
            // instead of a raw Response.
            Response<AppCidModel> response = new Gson().fromJson(json, new TypeToken<Response<AppCidModel>>() {
            }.getType());
            ADPriceUtil.setAppCidCallback(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交任务
     */
    public static void submitTaskCustom(String videoId, SubmitTaskBase taskBase) {
        try {
            // The video id goes first and the task serialized as JSON second, in the order given
            // to CocosParams.
            AppNative.runCocos("submitTaskCustom", CocosParams.newInstance(videoId).add(new Gson().toJson(taskBase)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 传入广告参数
     *
     * @param params
     * @return
     */
    public static final boolean adConfig(String params) {
        // Only logs the parameters and returns true.
        Timber.d("adConfig: " + params);
        return true;
    }

    public static final boolean showVideoAD(String scene) {
        Timber.d("showVideoAD: " + scene);
        // The scene string is passed unchanged to AppActivity on the UI thread.
        runAndroid(() -> AppActivity.instance.showVideoAD(scene));
        return true;
    }

    public static final void onVideoCallback(boolean isLoad, boolean isVideoEnd, String error) {
        Timber.d("onVideoCallback isLoad: " + isLoad + ", isVideoEnd: " + isVideoEnd);
        // Three outcomes reach the script: loaded and finished (true, true), loaded but not
        // finished (true, false), or not loaded (false, false) plus the escaped error text.
        if (isLoad) {
            if (isVideoEnd) {
                runJS("window.AppNative.videoAdCallback(true, true);");
            } else {
                runJS("window.AppNative.videoAdCallback(true, false);");
            }
        } else {
            runJS("window.AppNative.videoAdCallback(false, false,'" + escapeJs(error) + "');");
        }

    }


    /**
     * 广告加载完成
     *
     * @param isLoad
     */
    public static final void videoAdLoadSuccessCallback(boolean isLoad, String error) {
        Timber.d("videoAdLoadSuccessCallback isLoad: " + isLoad + ", errorMsg: " + error);
        // On success an empty error string is sent; on failure the escaped error.
        if (isLoad) {
            runJS("window.AppNative.videoAdLoadSuccessCallback(true, '');");
        } else {
            runJS("window.AppNative.videoAdLoadSuccessCallback(false, '" + escapeJs(error) + "');");
        }
    }


    /**
     * 显示banner广告
     *
     * @param params
     */
    public static final void showBannerAD(String params) {
        Timber.d("showBannerAD: " + params);
        runAndroid(() -> {
            try {
                BannerAd bannerAd = new Gson().fromJson(params, BannerAd.class);
                // For a VIP user a show request is turned into show=false before being passed on.
                // Other users' requests, and all hide requests, go through unchanged.
                if (bannerAd.show && UserManager.getInstance().isVip()) {
                    bannerAd.show = false;
                    AppActivity.instance.showBannerAD(bannerAd);
                } else {
                    AppActivity.instance.showBannerAD(bannerAd);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * 加载广告并显示完成
     */
    public static final void onBannerAdCallback(ADEntry adEntry, int adType) {
        // The height reported to the script is 170 for the KUAI_SHOU vendor and 120 for every
        // other vendor.
        int bannerHeight = ADVendorType.KUAI_SHOU == adEntry.getVendorType() ? 170 : 120;
        runJS("window.AppNative.bannerAdCallback(" + bannerHeight + ");");
    }

    /**
     * 显示插屏广告
     *
     * @param scene
     */
    public static final boolean showScreenAD(String scene) {
        Timber.d("showScreenAD: " + scene);
        // The map is empty, so containsKey is always false and finalScene equals scene. For
        // example, an empty scene becomes default and the JSON {"scene": "default"}.
        Map<String, String> sceneMaps = new HashMap<>();
        if (TextUtils.isEmpty(scene)) {
            scene = "default";
        }
        String finalScene = sceneMaps.containsKey(scene) ? sceneMaps.get(scene) : scene;
        String json = "{\"scene\": \"" + finalScene + "\"}";
        Timber.d("showScreenAD: " + scene + ", final json: " + json);
        runAndroid(() -> {
            // VIP users get no interstitial; the check runs on the UI thread when the posted work
            // executes.
            if (UserManager.getInstance().isVip()) {
                return;
            }
            AppActivity.instance.showScreenAD(true, json);
        });
        return true;
    }


    /**
     * 显示自定义广告
     */
    public static final void showNativeAds(String json) {
        // Empty input is ignored. Parsing happens on the calling thread and only the dialog is
        // shown on the UI thread.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            DialogAdInfo dialogAdInfo = new Gson().fromJson(json, DialogAdInfo.class);
            runAndroid(() -> {
                AppActivity.instance.showNativeAdsDialog(dialogAdInfo);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 广告显示控制
     */
    public static final void handleShowNativeAd(String json) {
        runJS("window.AppNative.handleShowNativeAd('" + escapeJs(json) + "');");
    }

    public static final void closeNativeAdsDialog(String json) {
        runAndroid(() -> {
            // The JSON argument is ignored; the activity always gets an empty string and true.
            AppActivity.instance.closeNativeAdsDialog("", true);
        });
    }

    /**
     * 显示引擎view
     */
    public static final void showCocosGameView() {
        runJS("window.AppNative.showCocosGameView();");
    }

    public static final void downloadFileUrl(String value, String function) {
        // function is appended as a member name of window.AppNative. The callback receives the
        // original value and the file's absolute path, or an empty path when the result is null or
        // the download fails.
        final String callbackFunction = "window.AppNative." + function;
        DownloadUtil.downLine(value).subscribe(result -> {
            if (result != null) {
                runJS(callbackFunction + "('" + escapeJs(value) + "', '" + escapeJs(result.getAbsolutePath()) + "');");
            } else {
                runJS(callbackFunction + "('" + escapeJs(value) + "', '');");
            }
        }, throwable -> {
            // Failures are logged through DownloadUtil before the empty-path callback is sent.
            DownloadUtil.downloadLog(true, "CGDownloadFile download fail2 :" + value + ", e: " + throwable.getMessage());
            throwable.printStackTrace();
            runJS(callbackFunction + "('" + escapeJs(value) + "', '');");
        });
    }

    /**
     * 下载文件
     */
    public static final void getFilePathWithUrl(String value) {
        Log.d("DW", "getFilePathWithUrl " + value);
        // Uses loadSuccCallback as the script function; getFilePathWithXhrUrl differs only in
        // using loadSuccXhrCallback.
        downloadFileUrl(value, "loadSuccCallback");
    }

    public static final void clearCacheFile(String value) {
        // just emits on the calling thread, and the first observeOn moves the deletion onto io.
        // The result then returns to the main thread, which reports true on success and false on
        // error.
        Observable.just("")
                .observeOn(Schedulers.io())
                .map(s -> {
                    FileUtil.deleteAllFiles(FileUtil.getLineFile(null));
                    return s;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    runJS("window.AppNative.clearCacheFileCallback(true);");
                }, throwable -> {
                    runJS("window.AppNative.clearCacheFileCallback(false);");
                    throwable.printStackTrace();
                });

    }

    /**
     * 下载文件
     */
    public static final void getFilePathWithXhrUrl(String value) {
        Log.d("DW", "getFilePathWithXhrUrl " + value);
        downloadFileUrl(value, "loadSuccXhrCallback");
    }


    public static final boolean setLiveWallPaper(String videoId) {
        // Returns true without doing anything with the id.
        return true;
    }

    public static void runCocos(String methodName, CocosParams params) {
        // Nothing runs without an activity or with an empty method name.
        if (AppActivity.instance == null || TextUtils.isEmpty(methodName)) {
            return;
        }
        try {
            // The && guard makes a missing script function evaluate to undefined instead of
            // throwing. For example, submitTaskCustom becomes window.AppNative.submitTaskCustom &&
            // window.AppNative.submitTaskCustom(...) with params' text as the arguments.
            final String script = "window.AppNative." + methodName + " && window.AppNative." + methodName + "(" + (params != null ? params.toString() : "") + ")";
            AppActivity.instance.runOnGLThread(() -> {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(script);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Evaluates a complete script string on the GL thread, where the Cocos JS engine runs. Callers
     * must escape any data they embed, because the string is evaluated as it is.
     */
    private static final void runJS(String value) {
        try {
            if (AppActivity.instance == null) {
                return;
            }
            // Posting to the GL thread makes evaluation asynchronous, so callers continue before
            // the script has run.
            AppActivity.instance.runOnGLThread(() -> {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String escapeJs(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    // U+2028 and U+2029 are escaped because they end a line inside a JS string
                    // literal in older engines.
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Posts to the UI thread. While AppActivity.instance is null the runnable is dropped silently,
     * so a caller's true return does not mean the work ran.
     */
    private static final void runAndroid(Runnable runnable) {
        try {
            if (AppActivity.instance == null) {
                return;
            }
            AppActivity.instance.runOnUiThread(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void sendFirebaseLog(String key) {
    }

    public static void toPay(String params) {
        // The PayInfo that GsonUtil.getData hands to the lambda is passed to
        // WXPayEntryActivity.build to start the pay screen.
        runAndroid(() -> GsonUtil.getData(params, PayInfo.class, payInfo -> PageUtil.launchActivity(AppActivity.instance, WXPayEntryActivity.class, WXPayEntryActivity.build(payInfo))));
    }
}
