/*
 * Declares the Retrofit endpoints the app calls: form-encoded POSTs for register, login, logout,
 * profile and password updates, an upload-token fetch and an ad-config fetch, plus one streaming
 * GET. Each POST returns a Flowable of the shared Response wrapper, the type ComposeResponse is
 * written to take. The download instead returns a raw Observable of ResponseBody with no wrapper.
 */
package com.soldalin.molitt.network;

import com.norrovex.adbase.model.ADStratifiedModel;
import com.soldalin.molitt.model.Response;
import com.soldalin.molitt.model.UploadToken;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {


    /**
     * Shares its path with registerImei; the two differ only in the extra imei field.
     */
    @FormUrlEncoded
    @POST( "client/user/register")
    Flowable<Response<Object>> register(@Field("account") String account, @Field("password") String password);
    @FormUrlEncoded
    @POST("client/user/register")
    Flowable<Response<Object>> registerImei(@Field("imei") String imei, @Field("account") String account, @Field("password") String password);

    /**
     * login and loginImei post to the same path, with login_type sent as an int form field and the
     * imei variant adding one more field.
     */
    @FormUrlEncoded
    @POST("client/user/login")
    Flowable<Response<Object>> login(@Field("account") String account, @Field("password") String password, @Field("code") String code, @Field("login_type") int type);
    @FormUrlEncoded
    @POST("client/user/login")
    Flowable<Response<Object>> loginImei(@Field("account") String account, @Field("password") String password, @Field("code") String code, @Field("login_type") int type, @Field("imei") String imei);

    @FormUrlEncoded
    @POST("client/user/logout")
    Flowable<Response<Object>> loginOff(@Field("test") int test);


    @FormUrlEncoded
    @POST("client/user/uploadUserInfo")
    Flowable<Response<Object>> uploadUserInfo(@Field("nickname") String nickname, @Field("avatar") String avatar);

    @FormUrlEncoded
    @POST("client/user/updateAccountPassword")
    Flowable<Response<Object>> accountPassword(@Field("account") String account, @Field("password") String password);


    @FormUrlEncoded
    @POST("client/user/getQiniuGamePicToken")
    Flowable<Response<UploadToken>> getQiniuGamePicToken(@Field("test") int test);


    @Streaming//注解表明此请求要以流的形式返回
    @GET
    Observable<ResponseBody> download(@Url String path);

    /**
     * All six values go as form fields, the token included, alongside whatever the client's
     * interceptors add.
     */
    @FormUrlEncoded
    @POST("client/ad/getAdConfig")
    Flowable<Response<ADStratifiedModel>> getAdConfig(@Field("token") String token, @Field("uuid") String uuid, @Field("cid") String cid, @Field("platform") String platform, @Field("channel") String channel, @Field("appversion") String version);
}
