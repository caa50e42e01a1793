/*
 * Reads the device's Android ID from secure settings, substituting "normal" when the value is
 * empty or the read fails, and forwards bytes to a.a. The static initializer prepares the
 * join-point description that b(Context) hands to an aspect just before each settings read.
 */
package com.ss.android.downloadlib.a.a;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.j;
import com.soldalin.molitt.aspectjx.SecureAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class b {
    private static JoinPoint.StaticPart secureGetStringJp = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DeviceUtils.java", b.class);
        secureGetStringJp = factory.makeSJP("method-call", factory.makeMethodSig("9", "getString", "android.provider.Settings$Secure", "android.content.ContentResolver:java.lang.String", "resolver:name", "", "java.lang.String"), 32);
    }

    public static String a(byte[] bytes) {
        return a.a(bytes);
    }

    /**
     * The context argument is ignored: the Android ID from a() and an empty string go to c.a, and
     * that result is passed to a(byte[]). Any exception in this chain yields null.
     */
    public static String a(Context context) {
        try {
            return a(c.a(a(), ""));
        } catch (Exception unused) {
            return null;
        }
    }

    public static String a() {
        return b(j.getContext());
    }

    public static String b(Context context) {
        String androidId = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Lets the aspect observe the secure settings read before it runs
            JoinPoint point = Factory.makeJP(secureGetStringJp, null, null, contentResolver, Settings.Secure.ANDROID_ID);
            SecureAspect.aspectOf().beforeMethodCall(point);
            androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed read leaves androidId null, so an exception and an empty ID both fall back to
        // "normal", and this method never returns null.
        return TextUtils.isEmpty(androidId) ? "normal" : androidId;
    }
}
