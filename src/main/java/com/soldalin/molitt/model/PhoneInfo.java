/*
 * Builds a Gson-serializable snapshot of the device and the installed app. getData reads the
 * package version, then fills a UserAgent with fixed flags, Build facts, a stored first-seen
 * timestamp, an MD5 of the telephony device id and a MAC address. Before each hardware-identifier
 * read, the code builds a join point from a static part and passes it to an aspect's
 * beforeMethodCall. The static block prepares those static parts when the class loads, before any
 * getter can run. Failures in the identifier reads are caught and give empty strings.
 */
package com.soldalin.molitt.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.soldalin.molitt.app.App;
import com.soldalin.molitt.aspectjx.DeviceIdAspect;
import com.soldalin.molitt.aspectjx.Mac6Aspect;
import com.soldalin.molitt.aspectjx.MacAspect;
import com.soldalin.molitt.util.DeviceUuidFactory;
import com.soldalin.molitt.util.SPUtils;
import com.soldalin.molitt.util.SystemUtils;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PhoneInfo {

    @SerializedName("deviceId")
    public String deviceId; // uuid

    @SerializedName("userAgent")
    public UserAgent userAgent;


    /**
     * The version falls back to "0.0.0" and "1" when the package lookup throws or returns null, so
     * serialization still gets a value.
     */
    public static PhoneInfo getData(){
        Context application = App.getInstance().getApplicationContext();
        String versionName = "0.0.0";
        String versionCode = "1";
        try {
            // Flag 0 asks for no extra package details; only the version fields are read.
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            if(info != null){
                versionName = info.versionName;
                versionCode = String.valueOf(info.versionCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PhoneInfo phoneInfo = new PhoneInfo();
        // Uses the same device UUID that getCT uses as its preference key.
        phoneInfo.deviceId = DeviceUuidFactory.getInstance().getDeviceUuid();
        phoneInfo.userAgent = new UserAgent();
        // These four assignments restate the UserAgent field defaults, so the sent values do not
        // depend on those initializers.
        phoneInfo.userAgent.logCocos = false;
        phoneInfo.userAgent.xhrLog = false;
        phoneInfo.userAgent.isOnlineServer = true;
        phoneInfo.userAgent.autoSwitchColor = false;

        phoneInfo.userAgent.versionName = versionName;
        phoneInfo.userAgent.versionCode = versionCode;
        phoneInfo.userAgent.publishTime = SystemUtils.getBuildTime();
        // Inverts the debuggable check, so a debuggable build reports apkRelease false.
        phoneInfo.userAgent.apkRelease = !SystemUtils.isApkDebugable(App.getInstance());
        // Stored per device UUID, so later calls return the value from the first call.
        phoneInfo.userAgent.ct = getCT();
        phoneInfo.userAgent.imei = getIMEI();
        phoneInfo.userAgent.mac = getMac();
        phoneInfo.userAgent.isTest = false;
        return phoneInfo;
    }


    /**
     * Field initializers capture Build values and App.CHANNEL when the instance is created.
     * getData leaves deviceDetailInfo, appMubanId and adClose at null or false.
     */
    public static class UserAgent {

        @SerializedName("deviceDetailInfo")
        public DeviceDetailInfo deviceDetailInfo;

        @SerializedName("androidSDKVersion")
        public int androidSDKVersion = Build.VERSION.SDK_INT;

        @SerializedName("sysVersion")
        public String sysVersion = Build.VERSION.RELEASE; // 系统版本

        @SerializedName("manufacturer")
        public String manufacturer = Build.MANUFACTURER;

        @SerializedName("phoneModel")
        public String phoneModel = Build.MODEL; // 设备型号

        @SerializedName("channel")
        public String channel = App.CHANNEL; // 渠道

        @SerializedName("apiVer")
        public int apiVer = 8;

        /**
         * The wire key starts with a capital X, unlike the Java field, so the server side must use
         * "XhrLog".
         */
        @SerializedName("XhrLog")
        public boolean xhrLog = false;

        @SerializedName("logCocos")
        public boolean logCocos = false;

        @SerializedName("isOnlineServer")
        public boolean isOnlineServer = true;

        @SerializedName("versionName")
        public String versionName;

        @SerializedName("versionCode")
        public String versionCode;

        @SerializedName("publishTime")
        public String publishTime; // 发行时间戳

        @SerializedName("apkRelease")
        public boolean apkRelease = false; // 是否是正式包


        /**
         * Carries the seconds-since-epoch string from getCT under the key createTime, not ct.
         */
        @SerializedName("createTime")
        public String ct; // 创建时间确认

        @SerializedName("imei")
        public String imei; // imei的md5


        @SerializedName("mac")
        public String mac; // mac地址

        @SerializedName("autoSwitchColor")
        public boolean autoSwitchColor = false; // 是否自动切换皮肤色调


        @SerializedName("isTest")
        public boolean isTest = false;


        @SerializedName("appMubanId")
        public String appMubanId;

        @SerializedName("adClose")
        public boolean adClose;

    }


    /**
     * Notifies DeviceIdAspect, reads the device id and hashes it with SystemUtils.encryptMD5Str.
     * Any exception, such as a missing permission, is printed and gives "".
     */
    public static String getIMEI() {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) App.getInstance().
                    getSystemService(Context.TELEPHONY_SERVICE);
            // The join point has no this object and uses telephonyManager as its target, matching
            // the getDeviceId call that follows.
            JoinPoint point = Factory.makeJP(getDeviceIdPoint, null, telephonyManager);
            DeviceIdAspect.aspectOf().beforeMethodCall(point);
            imei = telephonyManager.getDeviceId();
            imei = SystemUtils.encryptMD5Str(imei);
        } catch (Exception e) {
            e.printStackTrace();
            imei = "";
        }
        return imei;
    }


    /**
     * On API 23 (M) and above, this first tries the interface scan. If that gives an empty string,
     * it falls back to WifiInfo.getMacAddress. Any Throwable leads to "".
     */
    public static String getMac() {
        Context context = App.getInstance().getApplicationContext();
        String mac = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String macMoreThanM = getMacMoreThanM(context);
                if (!TextUtils.isEmpty(macMoreThanM)) {
                    return macMoreThanM;
                }
            }
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Null connection info skips the WifiInfo read and returns the empty default.
            if (wifiInfo != null) {
                JoinPoint point = Factory.makeJP(macAddressPoint, null, wifiInfo);
                Mac6Aspect.aspectOf().beforeMethodCall(point);
                return wifiInfo.getMacAddress();
            }
        } catch (Throwable t) {

        }
        return mac;
    }


    /**
     * Walks every network interface and formats each hardware address as uppercase hex pairs
     * joined by colons. Only the interface named wlan0 is returned; the others are formatted and
     * dropped. It returns "" when there is no wlan0 or a SocketException occurs.
     */
    private static String getMacMoreThanM(Context context) {
        try {
            byte[] by;
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            NetworkInterface ni;
            while (en.hasMoreElements()) {
                ni = en.nextElement();
                JoinPoint point = Factory.makeJP(hardwareAddressPoint, null, ni);
                MacAspect.aspectOf().beforeMethodCall(point);
                by = ni.getHardwareAddress();
                // Interfaces with no hardware address, such as loopback, are skipped.
                if (by == null || by.length == 0) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : by) {
                    // For a Byte argument, %02X adds 256 to negative values, so (byte)0xAB prints
                    // "AB" rather than a sign-extended value.
                    builder.append(String.format("%02X:", b));
                }
                if (builder.length() > 0) {
                    // Removes the trailing colon, so bytes {0x1A, 0x2B} become "1A:2B:" and then
                    // "1A:2B".
                    builder.deleteCharAt(builder.length() - 1);
                }
                String mac = builder.toString();
                if (ni.getName().equals("wlan0")) {
                    return mac;
                }
            }
        } catch (SocketException e) {
        }
        return "";
    }

    /**
     * On the first call for a UUID, this stores the current epoch seconds as a string in SPUtils
     * under that UUID. Later calls return the stored string. For example, 5000 ms becomes "5".
     */
    private static String getCT() {
        String key = DeviceUuidFactory.getInstance().getDeviceUuid();
        String data = SPUtils.getInstance().getString(key);
        if(TextUtils.isEmpty(data)){
            data = "" + System.currentTimeMillis() / 1000;
            SPUtils.getInstance().putString(key, data);
        }
        return data;
    }


    static {
        // Runs when the class loads, so the join-point static parts exist before getIMEI or getMac
        // builds a join point.
        initJoinPoints();
    }

    /**
     * These declarations come after the static block but have no initializers, so they keep the
     * values initJoinPoints set. Adding "= null" here would reset them, because static
     * initializers run in textual order.
     */
    private static JoinPoint.StaticPart getDeviceIdPoint;
    private static JoinPoint.StaticPart macAddressPoint;
    private static JoinPoint.StaticPart hardwareAddressPoint;

    /**
     * Each static part describes a "method-call" to one method, giving its declaring type and
     * return type. "[B" is the JVM descriptor for byte[], and getHardwareAddress also lists
     * SocketException.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("PhoneInfo.java", PhoneInfo.class);
        getDeviceIdPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "getDeviceId", "android.telephony.TelephonyManager", "", "", "", "java.lang.String"), 145);
        macAddressPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "getMacAddress", "android.net.wifi.WifiInfo", "", "", "", "java.lang.String"), 165);
        hardwareAddressPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "getHardwareAddress", "java.net.NetworkInterface", "", "", "java.net.SocketException", "[B"), 182);
    }
}
