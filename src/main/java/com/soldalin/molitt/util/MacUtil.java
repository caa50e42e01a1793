/*
 * Reads the Wi-Fi MAC address using one of three strategies, chosen by SDK level. The result is
 * upper-case text or null. Each private helper returns null on failure, and the public method also
 * rejects an empty result and a fixed all-but-placeholder value before handing the address back.
 */
package com.soldalin.molitt.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MacUtil {

    /**
     * Reads the address from the current Wi-Fi connection info. It is upper-cased with the English
     * locale so the letters do not depend on the device's default locale.
     */
    private static String getMacDefault(Context context) {
        if (context == null) {
            return null;
        }
        WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr == null) {
            return null;
        }
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiMgr.getConnectionInfo();
        } catch (Exception e) {
        }
        if (wifiInfo == null) {
            return null;
        }
        String mac = wifiInfo.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase(Locale.ENGLISH);
        }
        return mac;
    }

    private static String getMacAddress(){
        String macSerial = null;
        // Only the first line is read, and null is returned if the file cannot be read.
        try (BufferedReader br = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")))) {
            macSerial = br.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return macSerial;
    }

    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            Log.d("Utils", "all:" + all.size());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is used. If no such interface exists, the loop
                // ends and null is returned.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                // If wlan0 has no hardware address, null is returned without trying any other
                // interface.
                if (macBytes == null) {
                    return null;
                }

                Log.d("Utils", "macBytes:" + macBytes.length + "," + nif.getName());
                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X prints a negative byte as its unsigned value. For example, bytes {0x0A,
                    // -1} build "0A:FF:", and the trailing colon removed below leaves "0A:FF".
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 获取MAC地址
     * @param context
     * @return
     */
    public static String getMacFromHardware(Context context){
        try{
            String mac = null;
            // Below M the WifiManager path is used, from M up to N the sysfs file is read, and
            // from N on the interfaces are scanned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mac = getMacDefault(context);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                mac = getMacAddress();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mac = getMacFromHardware();
            }
            // An empty result or 02:00:00:00:00:00 counts as not found and falls through to the
            // log and the null return.
            if(!TextUtils.isEmpty(mac) && !mac.equalsIgnoreCase("02:00:00:00:00:00")) {
                return mac;
            }
            Log.d("MAC_ADDRESS","没有获取到MAC");
        } catch (Exception e){
        }
        return null;

    }
}
