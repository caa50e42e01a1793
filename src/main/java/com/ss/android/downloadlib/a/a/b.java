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
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DeviceUtils.java", b.class);
        ajc$tjp_0 = factory.makeSJP("method-call", factory.makeMethodSig("9", "getString", "android.provider.Settings$Secure", "android.content.ContentResolver:java.lang.String", "resolver:name", "", "java.lang.String"), 32);
    }

    public static String a(byte[] bArr) {
        return a.a(bArr);
    }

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
        String str = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // Lets the aspect observe the secure settings read before it runs
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, (Object) null, (Object) null, contentResolver, "android_id");
            SecureAspect.aspectOf().beforeMethodCall(makeJP);
            str = Settings.Secure.getString(contentResolver, "android_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(str) ? "normal" : str;
    }
}
