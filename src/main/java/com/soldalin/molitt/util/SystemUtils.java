/*
 * Static helpers for installing a downloaded APK after an MD5 check, hashing files and strings,
 * reading package metadata, version info and process names, and copying text to the clipboard. The
 * install path runs verifyAndInstallApk, then verify, which hashes through encryptMD5File and
 * bytes2HexString, then installApp or the unknown-sources settings screen. The version, build-time
 * and clipboard helpers read App.getInstance(), so they need the application instance to exist
 * before they are called.
 */
package com.soldalin.molitt.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.soldalin.molitt.app.App;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SystemUtils {

    /**
     * 验证下载文件，安装应用
     */
    public static boolean verifyAndInstallApk(Activity activity, String localPath, String md5, int code) {
        // A null or empty path fails at once, before any hashing or file access.
        if (TextUtils.isEmpty(localPath)) {
            return false;
        }
        File targetFile = new File(localPath);
        // A mismatch deletes the file inside verify, so a false result means the download is gone.
        boolean verify = verify(targetFile, md5);
        if (verify) {
            // Before Android O, installing from unknown sources is not a per-app grant, so the
            // installer can be launched directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                installApp(activity, targetFile);
            } else {
                boolean canInstall = activity.getPackageManager().canRequestPackageInstalls();
                if (canInstall) {
                    installApp(activity, targetFile);
                } else {
                    //请求安装未知应用来源的权限
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    // The caller's onActivityResult must watch for this request code and call
                    // installApp again once the user allows installs, because nothing here
                    // retries.
                    activity.startActivityForResult(intent, code);
                }
            }
            // True means the hash matched, even if only the permission screen was opened and no
            // install has started yet.
            return true;
        }
        return false;
    }

    /**
     * Does nothing for a null file; the installer runs in a new task.
     */
    public static void installApp(Activity activity, File file) {
        if (null != file) {
            Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            Uri apkUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                apkUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            } else {
                apkUri = Uri.fromFile(file);
            }
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
        }
    }

    /**
     * 验证文件
     */
    public static boolean verify(File targetFile, String md5) {
        // Hashing comes first; for a null or unreadable file it yields null, so the check below
        // fails and nothing is deleted.
        String hexString = bytes2HexString(encryptMD5File(targetFile));
        boolean verify = false;
        if (null != targetFile && targetFile.exists() && !TextUtils.isEmpty(hexString)) {
            // The comparison ignores case because bytes2HexString gives lowercase hex. A null
            // expected md5 never matches, which deletes the file.
            if (hexString != null && hexString.equalsIgnoreCase(md5)) {
                verify = true;
            }
            if (!verify) {
                targetFile.delete();
            }
        }
        return verify;
    }

    /**
     * bytes转十六进制字符串
     */
    public static String bytes2HexString(byte[] b) {
        // Null or empty input gives null rather than an empty string.
        if (b != null && b.length > 0) {
            StringBuilder ret = new StringBuilder("");
            for (int i = 0; i < b.length; i++) {
                // Masking with 0xFF drops the sign extension of negative bytes, and single digits
                // get a leading zero; for example, byte 0x0A gives "a", which is padded to "0a",
                // so every byte takes exactly two characters.
                String hex = Integer.toHexString(b[i] & 0xFF);
                if (hex.length() < 2) {
                    ret.append(0);
                }
                ret.append(hex);
            }
            return ret.toString();
        }
        return null;
    }

    /**
     * 生成摘要
     *
     * @param string 需要生成消息摘要的字符串
     * @return 大写的MD5十六进制字符串
     */
    public static String encryptMD5Str(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that encoding.
            byte[] bs = digester.digest(string.getBytes());
            // Unlike verify's lowercase comparison, this result is uppercased.
            return bytes2HexString(bs).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static byte[] encryptMD5File(File file) {
        if (file == null) {
            return null;
        }
        FileInputStream fis = null;
        DigestInputStream digestInputStream = null;
        try {
            fis = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            digestInputStream = new DigestInputStream(fis, md);
            // Each read through the DigestInputStream also feeds those bytes to the digest, so the
            // loop only drains the file in 256 KB chunks; it stops at end of stream, when read
            // returns -1.
            byte[] buffer = new byte[256 * 1024];
            while (true) {
                if (!(digestInputStream.read(buffer) > 0)) {
                    break;
                }
            }
            md = digestInputStream.getMessageDigest();
            return md.digest();
        } catch (NoSuchAlgorithmException | IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(fis, digestInputStream);
        }

        // Reached only after an I/O or algorithm failure, so callers get null instead of an
        // exception.
        return null;
    }


    /**
     * 读取应用渠道号
     *
     * @param context    一般Application的实例
     * @param metaKey    在批量打包中定义的键
     * @param defaultValue 默认值
     * @return 应用对应的渠道号
     */
    public static String getChannel(Application context, String metaKey, String defaultValue) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                String s = appInfo.metaData.getString(metaKey);
                // A key that is missing or has an empty value falls back to defaultValue, as does
                // a package lookup failure below.
                return TextUtils.isEmpty(s)? defaultValue:s;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static boolean isApkDebugable(Application context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // True when the installed build has the debuggable flag set, and false if reading the
            // info throws.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {

        }
        return false;
    }

    public static String getBuildTime(){
        try {
            Context ctx = App.getInstance().getApplicationContext();
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                String s = appInfo.metaData.getString("BuildTimeValue");
                // Reads the "BuildTimeValue" meta-data entry; a missing value, missing meta-data
                // or lookup failure all give the literal "default".
                return TextUtils.isEmpty(s)? "default":s;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "default";
    }

    public static String getVersionName() {
        String version = "";
        try {
            PackageManager manager = App.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(App.getInstance().getPackageName(), 0);
            // Stays "" only when the lookup throws; the manifest's versionName itself may still be
            // null.
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public static int getVersionCode(){
        int version = 0;
        try {
            PackageManager manager = App.getInstance().getPackageManager();
            PackageInfo info = manager.getPackageInfo(App.getInstance().getPackageName(), 0);
            // 0 signals a failed lookup.
            version = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Nullable
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // /proc/<pid>/cmdline holds NUL-separated arguments, so the first line is the process
            // name plus any arguments and trailing NULs.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // String.trim removes characters up to U+0020, which includes the trailing NULs
                // that cmdline pads the name with.
                processName = processName.trim();
            }
            // Returns null if the file cannot be read, for example when the pid no longer exists.
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    @SuppressLint("NewApi")
    public static boolean copy(String value){
        try {
            ClipboardManager cmb = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip label is empty; only the text matters to the paste target.
            ClipData mClipData = ClipData.newPlainText("", value);
            cmb.setPrimaryClip(mClipData);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a null clipboard service, is reported as false rather than
            // thrown.
            return false;
        }
        return true;
    }

}
