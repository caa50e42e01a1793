/*
 * Keeps one process-wide gate in front of an optional companion helper that is loaded by class
 * name at runtime and then receives log, task, extra-data and user-info calls. init reads the
 * enable flag from the builder, but turning the helper off only holds when a secret key passes an
 * RSA round-trip check against the embedded public key; otherwise the helper stays on. When it is
 * on, init creates the helper reflectively and passes it the context plus a map of required app
 * identifiers. Each forwarding method later drops its call while the helper is off or was never
 * created, and turns any helper failure into a RuntimeException.
 */
package com.norrovex.adbase.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.adbase.callback.OnSendFirebaseListener;
import com.norrovex.adbase.util.ADLog;
import com.norrovex.adbase.util.Base64Utils;
import com.norrovex.adbase.util.MsgUtils;
import com.norrovex.adbase.util.RSAUtils;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.HashMap;

/**
 * 辅助类（伴生SDK）管理类，辅助类可处理：日志收集、打点回调等附属功能
 */
public class HelperManager {

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully built
     * object to other threads.
     */
    private static volatile HelperManager instance;

    /**
     * The first null check skips the lock on the common path, and the second one, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static HelperManager getInstance() {
        if (instance == null) {
            synchronized (HelperManager.class) {
                if (instance == null) {
                    instance = new HelperManager();
                }
            }
        }
        return instance;
    }

    /**
     * Plaintext for the key check: it is encrypted with PUBLIC_KEY and must come back unchanged
     * after decryption with the supplied private key.
     */
    private static String CONTENT = "STARRY-AD-SDK";

    /**
     * Base64 public key, split over several lines, that RSAUtils.loadPublicKey parses; only a
     * private key from the same pair can decrypt what it encrypts.
     */
    private static String PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCutonmm97JqzCjuyUS9l3RThC7\n" +
                    "5Z5eBpg2nOIbzWaqc/FGjoZDHJfXWTjOzrw14CgjxlEybAoMLwGARP1AmyKwONhL\n" +
                    "K7izZLwSXOF4276+lqqG11cD/LQv3c9BxEXUs1cA6K/zs/HefDEYYmbSyg1lLbvt\n" +
                    "orARn9Lh2Gxh1rmdmwIDAQAB";

    private IADLogHelper mLogHelper;
    /**
     * Starts true, so before init runs, only a missing mLogHelper keeps the forwarding methods
     * from calling the helper.
     */
    private boolean mEnable = true;
    private OnSendFirebaseListener mSendFirebaseListener;
    private HashMap<String, String> mFirebaseRemoteConfigs;

    private HelperManager() {

    }

    /**
     * Returns true only when the key (from the argument, else the manifest meta-data
     * "com.norrovex.ad.sdk.SecretKey") is a private key whose pair matches PUBLIC_KEY.
     */
    private boolean checkSecretKey(Context context, String secretKey) {
        // The argument wins; the manifest meta-data is read only when the builder gave no key
        // (null or empty).
        if (TextUtils.isEmpty(secretKey)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                Bundle bundleExtra = appInfo.metaData;
                secretKey = bundleExtra.getString("com.norrovex.ad.sdk.SecretKey");
                if (TextUtils.isEmpty(secretKey)) {
                    return false;
                }
            } catch (Exception e) {
                // Any lookup failure counts as no key, including a missing package entry or an app
                // with no meta-data bundle, where reading the key from the null bundle throws.
                return false;
            }
        }

        try {
            ADLog.w("SDK closing helper ability : checking key...");
            // Encrypt-then-decrypt round trip: a key that fails to parse, a key from another pair,
            // or output that differs from CONTENT all end in false through the catch or the equals
            // check.
            PublicKey publicKey = RSAUtils.loadPublicKey(PUBLIC_KEY);
            PrivateKey privateKey = RSAUtils.loadPrivateKey(secretKey);
            byte[] encryptedData = RSAUtils.encryptData(CONTENT.getBytes(), publicKey);
            // The bytes pass through Base64 and back before decryption, so RSAUtils sees the same
            // encoded form it would get for stored data.
            String encryptStr = Base64Utils.encode(encryptedData);
            byte[] decryptedData
                    = RSAUtils.decryptData(Base64Utils.decode(encryptStr), privateKey);
            String decryptStr = new String(decryptedData);
            return TextUtils.equals(CONTENT, decryptStr);
        } catch (Exception e) {
            ADLog.w("SDK closing helper ability : invalid key!");
            return false;
        }
    }

    /**
     * 初始化
     *
     * @param builder 足够的初始化参数建造者
     */
    public void init(ADSDKBuilder builder) {

        // The caller's wish; the lines below may override it.
        mEnable = builder.getHelperBuilder().isHelperEnable();

        // The key is checked whether or not the caller asked to disable, so the "checking key"
        // warning is logged on every init.
        boolean secretKeyValid = checkSecretKey(builder.getContext(),
                builder.getHelperBuilder().getSecretKey());

        // 关闭辅助功能需要有效的密钥，否则仍保持开启
        if (!mEnable) {
            // Outcomes: enable requested gives on; disable requested with a valid key gives off;
            // disable requested with a missing or invalid key gives on again.
            mEnable = !secretKeyValid;
        }

        // When off, mLogHelper stays null, so isLogHelperUnEnable makes every later forwarding
        // call a no-op.
        if (!mEnable) {
            ADLog.w("SDK closing helper ability : closed successful");
            return;
        }

        try {
            // The helper is found by name at runtime, so this module compiles without it; if the
            // class is absent or cannot be created, init fails loudly.
            mLogHelper = (IADLogHelper) Class.forName("com.norrovex.ad.helper.ADHelper").newInstance();
            // getExtraData runs inside this try, so an empty channel, appName or gameid also ends
            // as the same RuntimeException, after a Toast and a log line.
            mLogHelper.initSDK(builder.getContext(), getExtraData(builder));
        } catch (Exception e) {
            ADLog.e("请在模块中依赖核心广告辅助 SDK 以保证广告 SDK 正常初始化 : " + MsgUtils.getError(e));
            throw new RuntimeException("please dependency starryadhelper sdk module");
        }
    }

    /**
     * 添加想要打印日志的参数不带监听
     *
     * @param tag    日志标签，方便查看
     * @param appKey 应用唯一标记
     * @param data   你想要打印的参数
     */
    public void starryLog(String tag, String appKey, HashMap<String, String> data) {
        // Same as the four-argument form with no result callback.
        starryLog(tag, appKey, data, null);
    }

    /**
     * 添加想要打印日志的参数带监听
     *
     * @param tag      日志标签，方便查看
     * @param appKey   应用唯一标记
     * @param data     你想要打印的参数
     * @param listener 埋点日志成功或者失败的回调
     */
    public void starryLog(String tag, String appKey, HashMap<String, String> data
            , OnPrintLogListener listener) {
        // data and tag are passed on without checks, unlike the other forwarders, which drop null
        // or empty maps.
        if (isLogHelperUnEnable()) {
            return;
        }
        try {
            mLogHelper.starryLog(tag, appKey, data, listener);
        } catch (Exception e) {
            ADLog.e("请在模块中依赖核心广告辅助 SDK 以保证广告 SDK 正常初始化 : " + MsgUtils.getError(e));
            throw new RuntimeException("please dependency starryadhelper sdk module");
        }
    }

    /**
     * 上传信息
     *
     * @param data 需要上传的数据
     */
    public void submitTask(HashMap<String, String> data) {
        // Calls made while disabled, before init, or with a null or empty map return silently.
        if (isLogHelperUnEnable() || data == null || data.isEmpty()) {
            return;
        }
        try {
            mLogHelper.submitTask(data);
        } catch (Exception e) {
            e.printStackTrace();
            ADLog.e("请在模块中依赖核心广告辅助 SDK 以保证广告 SDK 正常初始化 : " + MsgUtils.getError(e));
            throw new RuntimeException("please dependency starryadhelper sdk module");
        }
    }

    /**
     * 对于自己想要打印但没有初始化的参数，可以通过该方法打印出来
     *
     * @param extraData 自己想要打印但没有初始化的参数
     */
    public void addExtraData(HashMap<String, String> extraData) {
        // Same gating as submitTask: disabled, helper not yet created, or nothing to add all
        // return early.
        if (isLogHelperUnEnable() || extraData == null || extraData.isEmpty()) {
            return;
        }
        try {
            mLogHelper.addExtraData(extraData);
        } catch (Exception e) {
            ADLog.e("请在模块中依赖核心广告辅助 SDK 以保证广告 SDK 正常初始化 : " + MsgUtils.getError(e));
            throw new RuntimeException("please dependency starryadhelper sdk module");
        }
    }

    /**
     * 添加用户信息
     *
     * @param userInfo 用户信息
     */
    public void appendUserInfo(HashMap<String, String> userInfo) {
        // Same gating as the other forwarders; user info reaches the helper only after a
        // successful init.
        if (isLogHelperUnEnable() || userInfo == null || userInfo.isEmpty()) {
            return;
        }
        try {
            mLogHelper.appendUserInfo(userInfo);
        } catch (Exception e) {
            ADLog.e("请在模块中依赖核心广告辅助 SDK 以保证广告 SDK 正常初始化 : " + MsgUtils.getError(e));
            throw new RuntimeException("please dependency starryadhelper sdk module");
        }
    }

    /**
     * Builds the map handed to the helper's initSDK by writing fixed keys into the builder's
     * extra-data map, which the code below assumes is non-null.
     */
    private HashMap<String, String> getExtraData(ADSDKBuilder builder) {
        String channel = builder.getApkChannel();
        String appName = builder.getHelperBuilder().getAppName();
        String gameid = builder.getHelperBuilder().getGameId();
        boolean isHwApp = builder.getHelperBuilder().isHwApp();
        HashMap<String, String> extraData = builder.getHelperBuilder().getExtraData();

        // Each required value is checked before any put, so one missing value stops init before
        // the map is changed.
        checkValueNotNull(builder.getContext(), "channel", channel);
        checkValueNotNull(builder.getContext(), "appName", appName);
        checkValueNotNull(builder.getContext(), "gameid", gameid);

        // These puts overwrite any caller-supplied entries with the same keys.
        extraData.put("channel", channel);
        extraData.put("app", appName);
        extraData.put("gameid", gameid);

        // Flags go out as "1" or "0" strings, since the map holds only strings.
        extraData.put("isHwApp", isHwApp ? "1" : "0");
        extraData.put("enable_ali_log", builder.getHelperBuilder().isAliLogEnable() ? "1" : "0");
        // Submit-task is forced off for this app type: submit enabled with isHwApp true gives "0";
        // only enabled and not isHwApp gives "1".
        extraData.put("enable_submit_task", (builder.getHelperBuilder().isSubmitTaskEnable()
                && !isHwApp) ? "1" : "0");
        return extraData;
    }

    /**
     * True both when the helper was turned off and when init never created it, so forwarding calls
     * before init are dropped instead of failing.
     */
    private boolean isLogHelperUnEnable() {
        return !mEnable || mLogHelper == null;
    }

    private void checkValueNotNull(Context context, String key, String value) {
        // A literal "null" string is rejected too, which catches values built by concatenating a
        // null reference.
        if (TextUtils.isEmpty(value) || TextUtils.equals("null", value)) {
            Toast.makeText(context, "请填写 " + key + "参数", Toast.LENGTH_SHORT).show();
            Log.e("STARRY-AD", key + "app name must not be null");
            // The Toast, the log line and the exception share one message form: the key name
            // followed by fixed text.
            throw new NullPointerException(key + "app name must not be null");
        }
    }

    /**
     * Plain holder; nothing in this class reads or calls the listener.
     */
    public OnSendFirebaseListener getSendFirebaseListener() {
        return mSendFirebaseListener;
    }

    public void setSendFirebaseListener(OnSendFirebaseListener listener) {
        mSendFirebaseListener = listener;
    }

    /**
     * Returns whatever map was last set, or null if none was; no copy is made here.
     */
    public HashMap<String, String> getFirebaseRemoteConfigs() {
        return mFirebaseRemoteConfigs;
    }

    public void setFirebaseRemoteConfigs(HashMap<String, String> configs) {
        mFirebaseRemoteConfigs = configs;
    }
}
