package com.soldalin.molitt.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.soldalin.molitt.app.App;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * Builds one device id per install and keeps it in SharedPreferences so later calls return the
 * same value.
 */
public class DeviceUuidFactory {

    protected static final String PREFS_FILE = "device_id";
    protected static final String PREFS_DEVICE_ID = "device_id";
    protected static UUID uuid;
    // 定义0为该参数默认值,1为androidId，2为deviceID(IMEI)，3为UUID
    private static final String TYPE_ANDROID_ID = "1";
    private static final String TYPE_DEVICE_ID = "2";
    private static final String TYPE_RANDOM_UUID = "3";
    private static String deviceType = "0";

    private static DeviceUuidFactory mInstance = null;

    public static DeviceUuidFactory getInstance() {
        if (mInstance == null) {
            synchronized (DeviceUuidFactory.class) {
                if (mInstance == null) {
                    mInstance = new DeviceUuidFactory();
                }
            }
        }
        return mInstance;
    }

    private DeviceUuidFactory() {
        if (DeviceUuidFactory.uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (DeviceUuidFactory.uuid == null) {
                    App app = App.getInstance();
                    final SharedPreferences prefs = app
                            .getSharedPreferences(PREFS_FILE,
                                    Context.MODE_PRIVATE);
                    // A stored id wins, so the source chosen on first run never changes later.
                    final String id = prefs.getString(PREFS_DEVICE_ID, null);

                    if (id != null) {
                        // Use the ids previously computed and stored in the
                        // prefs file
                        DeviceUuidFactory.uuid = UUID.fromString(id);

                    } else {

                        final String androidId = Settings.Secure.getString(
                                app.getContentResolver(),
                                Settings.Secure.ANDROID_ID);

                        // Use the Android ID unless it's broken, in which case
                        // fallback on deviceId,
                        // unless it's not available, then fallback on a random
                        // number which we store
                        // to a prefs file
                        try {
                            // This specific Android ID value is treated as unusable and falls back
                            // to the device ID.
                            if (!"9774d56d682e549c".equals(androidId)) {
                                // 定义type
                                deviceType = TYPE_ANDROID_ID;
                                DeviceUuidFactory.uuid = UUID.nameUUIDFromBytes(androidId
                                        .getBytes("utf8"));
                            } else {
                                final String deviceId = ((TelephonyManager) app
                                        .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                // Null and these placeholder device IDs fall back to a random
                                // UUID.
                                if ((deviceId != null)
                                        && (!"0123456789abcdef".equals(deviceId.toLowerCase())
                                        && !"000000000000000".equals(deviceId.toLowerCase()))) {
                                    // 定义type
                                    deviceType = TYPE_DEVICE_ID;
                                    DeviceUuidFactory.uuid = UUID.nameUUIDFromBytes(deviceId
                                            .getBytes("utf8"));
                                } else {
                                    // 定义type
                                    deviceType = TYPE_RANDOM_UUID;
                                    DeviceUuidFactory.uuid = UUID.randomUUID();
                                }
                            }
                        } catch (Exception e) {
                            // No usable id (none set, or the device id is refused): 定义type
                            deviceType = TYPE_RANDOM_UUID;
                            // Whichever UUID was chosen is what gets stored.
                            DeviceUuidFactory.uuid = UUID.randomUUID();
                        }

                        // Write the value out to the prefs file
                        prefs.edit()
                                .putString(PREFS_DEVICE_ID,
                                        DeviceUuidFactory.uuid.toString())
                                .commit();
                    }
                }
            }
        }
    }

    /**
     * Returns the UUID for the current device. It is derived from ANDROID_ID,
     * falling back on TelephonyManager.getDeviceId() if ANDROID_ID is known to
     * be incorrect, and finally on a random UUID. The result is persisted to
     * SharedPreferences.
     *
     * @return a UUID that identifies this device
     */
    public String getDeviceUuid() {
        // Throws if uuid is null; it is set in the constructor, so the instance must come from
        // getInstance.
        Log.d("DeviceUuidFactory", " ------>获取的设备ID号为：" + uuid.toString());
        return uuid.toString();
    }

}
