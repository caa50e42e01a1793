/*
 * Application class that does its setup only in the main process. There it records the instance,
 * resolves the distribution channel, registers the social login and share platforms, plants a
 * Timber tree, requests device IDs and sets up the SLS database. Ad, statistics, WebView and
 * Cocos2d-x setup is deferred to initAfterUserAgree. onCreate runs that step only when the
 * first-install flag is already false, and a static flag keeps it to one run. Device identifiers
 * arrive through the appIdsUpdater callback into static fields. Before the process-list and
 * Android ID queries, the code builds a join point and passes it to an aspect's beforeMethodCall.
 */
package com.soldalin.molitt.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.aliyun.sls.android.sdk.SLSDatabaseManager;
import com.baidu.mobstat.StatService;
import com.bun.miitmdid.core.JLibrary;
import com.leon.channel.helper.ChannelReaderUtil;
import com.norrovex.adbase.builder.ADSDKBuilder;
import com.norrovex.socialcore.SocialComponent;
import com.norrovex.socialcore.model.PlatformConfig;
import com.norrovex.socialcore.util.MapBuilder;
import com.norrovex.socialqq.PlatformQQ;
import com.norrovex.socialwb.PlatformWB;
import com.norrovex.socialwx.PlatformWX;
import com.soldalin.molitt.ADSDKInitialize;
import com.soldalin.molitt.BuildConfig;
import com.soldalin.molitt.MiitHelper;
import com.soldalin.molitt.aspectjx.AppListAspect3;
import com.soldalin.molitt.aspectjx.SecureAspect;
import com.soldalin.molitt.model.DeviceDetailInfo;
import com.soldalin.molitt.util.SPUtils;
import com.soldalin.molitt.util.SystemUtils;
import com.soldalin.molitt.util.timber.CrashReportingTree;
import com.soldalin.socialshare.base.Config;
import com.soldalin.socialshare.base.Platform;
import timber.log.Timber;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.cocos2dx.lib.Cocos2dxHelper;

public class App extends Application {

    /**
     * Set in onCreate only in the main process, so getInstance returns null in any other process
     * of the app.
     */
    private static App instance=null;
    /**
     * Distribution channel, overwritten by initChannel; "xldebug" is the fallback when no channel
     * is found.
     */
    public static String CHANNEL = "xldebug";
    public static String CID = "";

    private int count;


    /**
     * Filled by the appIdsUpdater callback; getDeviceDetailInfo creates an empty one if the
     * callback has not delivered yet.
     */
    private static DeviceDetailInfo deviceDetailInfo = null;
    private static boolean isSupportOAID = true;
    /**
     * Set at the end of initAfterUserAgree so that later calls return at once.
     */
    private static boolean isInitSDK = false;


    @Override
    public void onCreate() {
        super.onCreate();
        // only initialize in the main process
        if (!BuildConfig.APPLICATION_ID.equals(getProcessName())) {
            return;
        }
        instance=this;
        initChannel();
        initShareLogin();
        initThirdParty();

        // isFirstInstall defaults to true when the key is missing, so on a fresh install the
        // deferred SDK setup is not run here.
        if(!isFirstInstall()){
            initAfterUserAgree(this, true);
        }

    }


    /**
     * Reads this process's name from /proc/<pid>/cmdline; on a read failure the framework's process
     * name is used.
     */
    public static String getProcessName() {
        try {
            File file = new File("/proc/" + android.os.Process.myPid() + "/cmdline");
            BufferedReader mBufferedReader = new BufferedReader(new FileReader(file));
            // The cmdline entry holds the name followed by a NUL, which trim strips. An empty file
            // makes readLine return null, so trim throws and the catch falls back to the framework
            // name.
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();
            return processName;
        } catch (Exception e) {
            e.printStackTrace();
            return Application.getProcessName();
        }
    }

    /**
     * 初始化第三方的sdk调用
     */
    private void initThirdParty() {
        Timber.plant(new CrashReportingTree());

        // Each setup step has its own try block, so a failure in the device-ID request does not
        // stop the database setup.
        try {
            new MiitHelper(appIdsUpdater).getDeviceIds(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            SLSDatabaseManager.getInstance().setupDB(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Instance field initialized at construction, before onCreate, so it is ready when
     * initThirdParty hands it to MiitHelper. Both callbacks write static fields that every caller
     * shares.
     */
    private MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
        @Override
        public void setSupportOAID(boolean supportOAID) {
            isSupportOAID = supportOAID;
        }

        @Override
        public void OnIdsAvalid(DeviceDetailInfo deviceDetailInfo) {
            App.deviceDetailInfo = deviceDetailInfo;
        }
    };

    private void initChannel() {
        String cidMeta = ChannelReaderUtil.getChannel(getApplicationContext());
        String channel = SystemUtils.getChannel(App.this, "UMENG_CHANNEL", "default");
        Log.d("CHANNEL", "metaChannel: " + channel + ", channelParams: " + cidMeta);
        // The manifest meta value wins unless it is the "default" fallback. For example, meta
        // "abc" gives CHANNEL "abc", while meta "default" with an empty channel read gives
        // "xldebug".
        if (!"default".equals(channel)) {
            cidMeta = channel;
        }
        CHANNEL = TextUtils.isEmpty(cidMeta) ? "xldebug" : cidMeta;

    }

    /**
     * 获取Application对象
     *
     * @return Application对象
     */
    public static App getInstance() {
        return instance;
    }


    public static boolean isFirstInstall() {
        return SPUtils.getInstance().getBoolean(SPConstant.FIRST_INSTALL, true);
    }


    public static void initAfterUserAgree(Application application, boolean hasInstall) {
        // Runs at most once per process. The flag is set only after every step returns, so an
        // exception lets a later call retry all the steps.
        if (isInitSDK) {
            return;
        }
        new ADSDKInitialize().init(application, new ADSDKBuilder.Builder());

        // The application passed in must be an App, because it is cast for initWebView below;
        // anything else throws ClassCastException.
        StatService.setAppChannel(application.getApplicationContext(), App.CHANNEL, true);

        ((App) application).initWebView(application);

        Cocos2dxHelper.canInitCocos2dxAccelerometer();
        // onCreate passes true, so the accelerometer is initialized only when a caller passes
        // false.
        if (!hasInstall) {
            Cocos2dxHelper.initCocos2dxAccelerometer();
        }

        isInitSDK = true;

    }

    private void initWebView(Application application) {
        Log.d("AppTag", "initWebView: " + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P )+
        ", name:" + getProcessName(application.getApplicationContext()));
        // From API 28, WebView data directories cannot be shared between processes, so any process
        // whose name differs from the package name gets its own directory suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(application.getApplicationContext());
            Log.d("AppTag", "processName:" + processName);
            if (!App.this.getApplicationContext().getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName + "_ecytt2");
            }
        }
    }


    public String getProcessName(Context context) {
        // Returns null for a null context, or when no running process has this pid.
        if (context == null) return null;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The aspect gets the join point before getRunningAppProcesses is called, in the same
        // order used for the Android ID read.
        JoinPoint point = Factory.makeJP(getRunningAppProcessesJp, this, am);
        AppListAspect3.aspectOf().beforeMethodCall(point);
        for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
            if (process.pid == android.os.Process.myPid()) {
                return process.processName;
            }
        }
        return null;
    }

    // join points handed to the privacy aspects before the guarded calls
    private static JoinPoint.StaticPart getRunningAppProcessesJp;
    private static JoinPoint.StaticPart secureGetStringJp;

    /**
     * Describes each guarded call's signature to the factory once; every join point built later
     * reuses these static parts.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("App.java", App.class);
        getRunningAppProcessesJp = factory.makeSJP("method-call", factory.makeMethodSig("1", "getRunningAppProcesses", "android.app.ActivityManager", "", "", "", "java.util.List"), 165);
        secureGetStringJp = factory.makeSJP("method-call", factory.makeMethodSig("9", "getString", "android.provider.Settings$Secure", "android.content.ContentResolver:java.lang.String", "resolver:name", "", "java.lang.String"), 243);
    }

    /**
     * Registers all social platform configs under string keys in one call, then separately
     * configures the WeChat app ID for the socialshare library.
     */
    private void initShareLogin() {
        SocialComponent.initSdk(true, MapBuilder.<String, PlatformConfig>builder()
                .put("qq", PlatformConfig.create(PlatformQQ.class)
                        .setAppId("YOUR_QQ_APPID")//注意换成自己的qq的appid
                )
                .put("wei_xin", PlatformConfig.create(PlatformWX.class)
                        .setAppId("YOUR_WX_APPID")//注意换成自己的wx的appid
                )
                .put("wei_bo", PlatformConfig.create(PlatformWB.class)
                        .setAppId("YOUR_WB_APPID")//注意换成自己的wb的appid
                        .setRedirectUrl("https://auth.example")
                )
                .put("hw_system",PlatformConfig.create(PlatformWB.class))
                .build());
        // 微信支付页走socialshare
        Config.config(Platform.WEIXIN, new Config().buildAppId("YOUR_WX_APPID"));
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached and before onCreate, so classes in
        // secondary dex files can load during startup. A JLibrary init failure is printed and
        // ignored.
        MultiDex.install(this);

        try {
            JLibrary.InitEntry(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DeviceDetailInfo getDeviceDetailInfo() {
        // Returns the cached object, creating an empty one if no IDs have arrived yet, and
        // re-reads the Android ID on each call.
        if (deviceDetailInfo == null) {
            deviceDetailInfo = new DeviceDetailInfo();
        }
        // Any failure is swallowed, including a null instance outside the main process, and the
        // object is returned with whatever androidId it held before.
        try {
            ContentResolver contentResolver = App.getInstance().getContentResolver();
            JoinPoint point = Factory.makeJP(secureGetStringJp, null, null, contentResolver, Settings.Secure.ANDROID_ID);
            SecureAspect.aspectOf().beforeMethodCall(point);
            deviceDetailInfo.androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }
        return deviceDetailInfo;
    }

    public static boolean isSupportOAID() {
        return true;

    }

    static {
        // Sits after the other static fields, so it runs once at class load and both join points
        // are set before any method builds a join point from them.
        initJoinPoints();
    }

}
