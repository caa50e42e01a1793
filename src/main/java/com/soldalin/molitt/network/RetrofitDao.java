/*
 * Builds one Retrofit client with fixed timeouts, the Gson converter and the RxJava2 call adapter,
 * against a base URL read from a system property, and exposes the ApiService proxy made from it.
 * The constructor runs init, which calls the overridable addInterceptors, so subclasses choose
 * which interceptors are attached: here a parameter interceptor adding common app and device
 * fields plus the current token, then a logging interceptor. Because addInterceptors runs during
 * construction, an override must not rely on subclass fields, which are not yet set then.
 */
package com.soldalin.molitt.network;

import android.os.Build;
import android.text.TextUtils;

import com.soldalin.molitt.app.App;
import com.soldalin.molitt.manager.UserManager;
import com.soldalin.molitt.model.UserInfo;
import com.soldalin.molitt.util.SystemUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitDao {
    private static volatile RetrofitDao instance;
    private Retrofit mRetrofit;
    private ApiService apiService;

    /**
     * Creates the shared instance on the first call and returns it on later ones.
     */
    public static RetrofitDao getInstance() {
        if (instance == null) {
            synchronized (RetrofitDao.class) {
                instance = new RetrofitDao();
            }
        }
        return instance;
    }

    public RetrofitDao() {
        init();
    }

    /**
     * 初始化retrofit
     */
    public void init() {
        // Connect and write wait at most 10 seconds each, reads up to 30 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10L, TimeUnit.SECONDS)
                .writeTimeout(10L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS);
        // Interceptors must be added before builder.build() below, since the client is fixed once
        // built.
        builder = addInterceptors(builder);
        mRetrofit = new Retrofit.Builder()
                .baseUrl(
                        getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(builder.build())
                .build();
    }

    /**
     * The parameter interceptor is added first, so the logging interceptor after it sees requests
     * that already carry the extra parameters.
     */
    public OkHttpClient.Builder addInterceptors(OkHttpClient.Builder builder) {
        builder.addInterceptor(getOkHttpParamsInterceptor());
        builder.addInterceptor(getOkHttpLogInterceptor());
        return builder;
    }

    protected Interceptor getOkHttpLogInterceptor() {
        // Level NONE means this interceptor logs nothing as configured.
        return new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE);
    }

    protected Interceptor getOkHttpParamsInterceptor() {
        // A fresh builder is made on each call, so each client gets its own interceptor.
        return getBuilder().getBasicParamsBuilder().build();
    }

    /**
     * Creates the proxy on first use; it needs mRetrofit, which init sets in the constructor.
     */
    public ApiService getApiService() {
        if (apiService == null) {
            synchronized (ApiService.class) {
                apiService = mRetrofit.create(ApiService.class);
            }
        }
        return apiService;
    }


    /**
     * 获取参数build
     */
    protected static IBuildPublicParams getBuilder() {
        // The token is read inside the callback rather than here, and is put only when a user
        // exists with a non-empty token; the other values are computed once, when this builder is
        // made.
        return new IBuildPublicParams() {
            @Override
            public BasicParamsInterceptor.Builder getBasicParamsBuilder() {
                BasicParamsInterceptor.Builder builder = new BasicParamsInterceptor.Builder();
                builder.setDynamicParams(map -> {
                    UserInfo userInfo = UserManager.getInstance().getUserInfo();
                    if (userInfo != null) {
                        if (!TextUtils.isEmpty(userInfo.token)) {
                            map.put("token", userInfo.token);
                        }
                    }
                });
                builder.addParam("platform", "gnandroid");
                builder.addParam("sys", "android");
                // apiversion is fixed at 8, while appversion comes from the installed version code
                // turned into a string.
                builder.addParam("apiversion", "8");
                builder.addParam("apk_channel", App.CHANNEL);
                builder.addParam("appversion", SystemUtils.getVersionCode() + "");
                //手机系统信息
                builder.addParam("phone_sys", Build.VERSION.RELEASE);
                builder.addParam("phone_sdk", String.valueOf(Build.VERSION.SDK_INT));
                builder.addParam("phone_manufacturer", Build.MANUFACTURER);
                builder.addParam("phone_model", Build.MODEL);
                builder.addParam("phone_product", Build.PRODUCT);
                builder.addParam("phone_hardware", Build.HARDWARE);
                return builder;
            }
        };
    }

    protected interface IBuildPublicParams {
        BasicParamsInterceptor.Builder getBasicParamsBuilder();
    }

    /**
     * Falls back to the built-in host when the property is unset; Retrofit requires the base URL
     * to end with a slash.
     */
    private String getBaseUrl() {
        // "molitt.server" points the app at another backend, e.g. the local one in tests.
        return System.getProperty("molitt.server", "https://api.app.example/");
    }

}
