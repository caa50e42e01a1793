/*
 * Static entry points for the app's server calls, each wrapping a Retrofit service call in RxJava.
 * JSON replies pass through ComposeResponse.newCompose. Login and register choose between a plain
 * endpoint and a device-UUID one. The upload-token call serves a cached token from SPUtils while
 * it is valid. The ad-config call adds the app's version code, and the download calls return raw
 * bodies.
 */
package com.soldalin.molitt.manager;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.norrovex.adbase.model.ADStratifiedModel;
import com.soldalin.molitt.DownloadUtil;
import com.soldalin.molitt.app.App;
import com.soldalin.molitt.app.ReturnCode;
import com.soldalin.molitt.model.Response;
import com.soldalin.molitt.model.UploadToken;
import com.soldalin.molitt.network.RetrofitConfig;
import com.soldalin.molitt.network.RetrofitDao;
import com.soldalin.molitt.network.RetrofitDaoDownload;
import com.soldalin.molitt.network.RetrofitDaoNoParams;
import com.soldalin.molitt.network.compose.ComposeResponse;
import com.soldalin.molitt.util.DeviceUuidFactory;
import com.soldalin.molitt.util.SPUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import okhttp3.ResponseBody;

public class DataManager {

    /**
     * WeChat or QQ login with the code or token they returned; false deviceLogin uses the
     * device-UUID endpoint.
     */
    public static Flowable<Response<Object>> login(String code, int loginType, boolean deviceLogin) {
        return login(null, null, code, loginType, deviceLogin);
    }

    /**
     * Account login always sends loginType 3 and no code.
     */
    public static Flowable<Response<Object>> login(String account, String password, boolean deviceLogin) {
        return login(account, password, null, 3, deviceLogin);
    }

    /**
     * Both branches send the same four values in the same order; only the endpoint and the extra
     * device UUID differ.
     */
    private static Flowable<Response<Object>> login(String account, String password, String code, int loginType, boolean deviceLogin) {
        if (deviceLogin) {
            return RetrofitDao.getInstance().getApiService().login(account, password, code, loginType)
                    .compose(ComposeResponse.newCompose());
        } else {
            return RetrofitDao.getInstance().getApiService()
                    .loginImei(account, password, code, loginType, DeviceUuidFactory.getInstance().getDeviceUuid())
                    .compose(ComposeResponse.newCompose());
        }
    }

    /**
     * false adds the factory device UUID ahead of the given account for registerImei.
     */
    public static Flowable<Response<Object>> register(boolean deviceLogin, String account, String password) {

        if (deviceLogin) {
            return RetrofitDao.getInstance().getApiService().register(account, password)
                    .compose(ComposeResponse.newCompose());
        } else {
            return RetrofitDao.getInstance().getApiService()
                    .registerImei(DeviceUuidFactory.getInstance().getDeviceUuid(), account, password)
                    .compose(ComposeResponse.newCompose());
        }
    }

    public static Flowable<Response<UploadToken>> getQiniuGamePicToken() {
        // compose runs the lambda at once, so the cache is checked when this method is called, not
        // when the result is subscribed. A Flowable kept and subscribed later still follows that
        // earlier decision.
        return RetrofitDao.getInstance().getApiService().getQiniuGamePicToken(0).
                compose(request -> {

            // reuse the cached token until it times out
            UploadToken cache = SPUtils.getInstance().getObject("qiniu_token", UploadToken.class);
            if(cache == null || cache.isTimeout()) {

                // Only a reply with non-null data overwrites the cached token. The reply itself
                // passes on unchanged.
                return request.doOnNext(response -> {
                    if(response != null && response.data != null) {
                        SPUtils.getInstance().putObject("qiniu_token", response.data);
                    }
                });
            } else {
                // The network Flowable is dropped without being subscribed. The cached token is
                // wrapped as a success Response, so the shared compose below treats it like a
                // server reply.
                return Flowable.just(new Response<UploadToken>(ReturnCode.CODE_SUCCESS, null, cache));
            }
                }).compose(ComposeResponse.newCompose());
    }

    public static Flowable<Response<Object>> uploadUserInfo(String nickname, String avatar) {
        return RetrofitDao.getInstance().getApiService().uploadUserInfo(nickname, avatar)
                .compose(ComposeResponse.newCompose());
    }

    public static Flowable<Response<Object>> loginOff() {
        return RetrofitDao.getInstance().getApiService().loginOff(0)
                .compose(ComposeResponse.newCompose());
    }

    public static Flowable<Response<Object>> accountPassword(String account, String password) {
        return RetrofitDao.getInstance().getApiService().accountPassword(account, password)
                .compose(ComposeResponse.newCompose());
    }

    public static Flowable<Response<ADStratifiedModel>> getAdConfig(String token, String uuid, String cid) {
        // versionCode stays "1" if the package lookup throws or returns nothing.
        PackageInfo info = null;
        Context context = App.getInstance().getApplicationContext();
        String versionCode = "1";
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                versionCode = String.valueOf(info.versionCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return RetrofitDaoNoParams.getInstance().getApiService().getAdConfig(token, uuid, cid, "gnandroid", App.CHANNEL, versionCode)
                .compose(ComposeResponse.newCompose());
    }

    public static Observable<DownloadUtil.DownloadStream> downLine(String url) {
        RetrofitConfig retrofitConfig = new RetrofitConfig();
        retrofitConfig.setBasicBuild = false;
        retrofitConfig.log = false;
        // Unlike the JSON calls, this returns an Observable with no response compose. The body's
        // byte stream is handed unread to the DownloadStream, so reading and closing it fall to
        // whoever consumes that stream.
        return RetrofitDaoDownload.getInstance().getApiService().download(url)
                .map(new Function<ResponseBody, DownloadUtil.DownloadStream>() {
                    @Override
                    public DownloadUtil.DownloadStream apply(ResponseBody responseBody) throws Exception {
                        return new DownloadUtil.DownloadStream(responseBody.byteStream(), url);
                    }
                });
    }

    public static Observable<ResponseBody> download(String url) {
        // Makes the same download request as downLine but through RetrofitDao, and returns the raw
        // body.
        return RetrofitDao.getInstance().getApiService().download(url);
    }
}
