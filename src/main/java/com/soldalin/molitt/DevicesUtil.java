/*
 * Produces device identifiers with fallbacks: getIdfa prefers the oaid from AppNative's device
 * info, getUniqueId falls back from the IMEI to ANDROID_ID, and getUUID hashes Build fields into a
 * UUID.
 */
package com.soldalin.molitt;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.soldalin.molitt.model.DeviceDetailInfo;
import com.soldalin.molitt.model.PhoneInfo;

import java.util.UUID;

public class DevicesUtil {

    public static String getIdfa(Context context) {
        DeviceDetailInfo deviceDetailInfo = AppNative.getDeviceDetailInfo();
        if (deviceDetailInfo != null) {
            return deviceDetailInfo.oaid;
        } else {
            return getUniqueId(context);
        }
    }

    public static String getUniqueId(Context context) {
        String uniqueId = null;
        try {
            uniqueId = PhoneInfo.getIMEI();
            // An empty IMEI and a thrown exception both end in the ANDROID_ID lookup.
            if (TextUtils.isEmpty(uniqueId)) {
                uniqueId = getAndroidId(context);
            }
        } catch (Exception e) {
            uniqueId = getAndroidId(context);
        }
        return uniqueId;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    public static String getUUID() {
        // Each Build string adds one digit after "35", its length mod 10; for example, a BRAND of
        // length 12 adds 2.
        String strUniqueID = "35" +
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 +
                Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
                Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() %
                10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length()
                % 10 + Build.USER.length() % 10;
        String strSerial;
        try {
            // Read by reflection; any failure, including a null value whose toString throws, falls
            // back to "serial".
            strSerial = Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception e) {
            strSerial = "serial";
        }
        // The two int hashes become the high and low halves, so identical Build values always give
        // the same UUID.
        return new UUID(strUniqueID.hashCode(), strSerial.hashCode()).toString();
    }

}
