package com.soldalin.molitt.manager;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.norrovex.adbase.model.ADStratifiedModel;
import com.soldalin.molitt.DownloadUtil;
import com.soldalin.molitt.app.App;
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
     * Phone or QQ login; deviceLogin is taken from login, so false uses the device-UUID endpoint.
     */
    public static Flowable<Response<Object>> login(String phone, int qqLogin, boolean login) {
        return login(null, null, phone, qqLogin, login);
    }

    /**
     * Device login always sends qqLogin 3 and no phone number.
     */
    public static Flowable<Response<Object>> login(String deviceuuid, String path, boolean deviceLogin) {
        return login(deviceuuid, path, null, 3, deviceLogin);
    }

    private static Flowable<Response<Object>> login(String deviceuuid, String path, String phone, int qqLogin, boolean deviceLogin) {
        // true calls the plain login endpoint; false also sends DeviceUuidFactory's UUID through
        // loginImei.
        if (deviceLogin) {
            return RetrofitDao.getInstance().getApiService().login(deviceuuid, path, phone, qqLogin)
                    .compose(ComposeResponse.newCompose());
        } else {
            return RetrofitDao.getInstance().getApiService()
                    .loginImei(deviceuuid, path, phone, qqLogin, DeviceUuidFactory.getInstance().getDeviceUuid())
                    .compose(ComposeResponse.newCompose());
        }
    }

    /**
     * false adds the factory device UUID ahead of the given deviceuuid for registerImei.
     */
    public static Flowable<Response<Object>> register(boolean deviceLogin, String deviceuuid, String deviceName) {

        if (deviceLogin) {
            return RetrofitDao.getInstance().getApiService().register(deviceuuid, deviceName)
                    .compose(ComposeResponse.newCompose());
        } else {
            return RetrofitDao.getInstance().getApiService()
                    .registerImei(DeviceUuidFactory.getInstance().getDeviceUuid(), deviceuuid, deviceName)
                    .compose(ComposeResponse.newCompose());
        }
    }

    /**
     * The compose runs when the chain is assembled, so the cache is checked once for each call to
     * this method.
     */
    public static Flowable<Response<UploadToken>> getQiniuGamePicToken() {
        return RetrofitDao.getInstance().getApiService().getQiniuGamePicToken(0).
                compose(it -> {

            // reuse the cached token until it times out
            UploadToken cache = SPUtils.getInstance().getObject("qiniu_token", UploadToken.class);
            // The network result is stored only when it has data, so an empty response never
            // overwrites the cache.
            if(cache == null || cache.isTimeout()) {

                return it.doOnNext(it1 -> {
                    if(it1 != null && it1.data != null) {
                        SPUtils.getInstance().putObject("qiniu_token", it1.data);
                    }
                });
            } else {
                // The cached path returns code 1 and never subscribes to the request, so no
                // network call is made.
                return Flowable.just(new Response<UploadToken>(1, null, cache));
            }
                }).compose(ComposeResponse.newCompose());
    }

    public static Flowable<Response<Object>> uploadUserInfo(String mobile, String qq) {
        return RetrofitDao.getInstance().getApiService().uploadUserInfo(mobile, qq)
                .compose(ComposeResponse.newCompose());
    }

    public static Flowable<Response<Object>> loginOff() {
        return RetrofitDao.getInstance().getApiService().loginOff(0)
                .compose(ComposeResponse.newCompose());
    }

    public static Flowable<Response<Object>> accountPassword(String newDeviceuuid, String oldDeviceuuid) {
        return RetrofitDao.getInstance().getApiService().accountPassword(newDeviceuuid, oldDeviceuuid)
                .compose(ComposeResponse.newCompose());
    }

    public static Flowable<Response<ADStratifiedModel>> getAdConfig(String adType, String adPosition, String adsoType) {
        PackageInfo info = null;
        Context context = App.getInstance().getApplicationContext();
        // Falls back to "1" if the package lookup fails.
        String versionCode = "1";
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info != null) {
                versionCode = String.valueOf(info.versionCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return RetrofitDaoNoParams.getInstance().getApiService().getAdConfig(adType, adPosition, adsoType, "gnandroid", App.CHANNEL, versionCode)
                .compose(ComposeResponse.newCompose());
    }

    public static Observable<DownloadUtil.DownloadStream> downLine(String url) {
        // This config is built and changed but never passed on, so it does not affect the
        // download.
        RetrofitConfig retrofitConfig = new RetrofitConfig();
        retrofitConfig.setBasicBuild = false;
        retrofitConfig.log = false;
        return RetrofitDaoDownload.getInstance().getApiService().download(url)
                .map(new Function<ResponseBody, DownloadUtil.DownloadStream>() {
                    @Override
                    public DownloadUtil.DownloadStream apply(ResponseBody responseBody) throws Exception {
                        // The stream is wrapped without being read; the consumer must read and
                        // close it.
                        return new DownloadUtil.DownloadStream(responseBody.byteStream(), url);
                    }
                });
    }

    public static Observable<ResponseBody> download(String url) {
        return RetrofitDao.getInstance().getApiService().download(url);
    }
}
