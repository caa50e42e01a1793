/*
 * Static helpers for starting pages: app activities by class, the gallery picker, the system image
 * chooser, and other apps or system settings by intent. Launches of other apps and settings go
 * through start. start adds FLAG_ACTIVITY_NEW_TASK so any Context can launch, and turns a failed
 * launch, such as no handling app, into false instead of an exception.
 */
package com.soldalin.molitt.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.soldalin.gallery.galleryView.GalleryConfig;
import com.soldalin.molitt.app.Constant;
import com.soldalin.molitt.app.ReturnCode;
import com.soldalin.molitt.ui.album.GalleryPickActivity;
import com.soldalin.molitt.ui.album.GlideLoader;

public class PageUtil {

    public static void launchActivity(Activity activity, Class<?> cls) {
        launchActivity(activity, cls, null);
    }

    public static void launchActivity(Activity activity, Class<?> cls, Bundle bundle) {
        // -1 means no result is expected.
        launchActivity(activity, cls, bundle, -1);
    }

    /**
     * A negative requestCode starts the page without waiting for a result.
     */
    public static void launchActivity(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        // A null activity is ignored silently.
        if (activity == null) return;
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // With a negative requestCode this acts like startActivity, and onActivityResult is never
        // called.
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 相册选一张图，结果以 GalleryEvent 发出，extraData 为调用页的类名
     */
    public static void launchGalleryActivity(Activity activity) {
        // Limits the pick to one image and tags the request with the caller's simple class name so
        // the result can be matched to it.
        GalleryConfig.builder().setExtraData(activity.getClass().getSimpleName()).setMaxNum(1)
                .start(new GlideLoader(), GalleryPickActivity.class, activity, -1);
    }

    public static void launchFileChooser(Activity activity, boolean multiple, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
        // EXTRA_ALLOW_MULTIPLE lets it return several images when multiple is true.
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        // A null chooser title leaves the system default heading.
        activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
    }

    /**
     * Hands a link (scheme or web address) to whichever app handles it.
     */
    public static boolean launchSystem(Context context, String url) {
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void launchBrowser(Activity activity, String url) {
        // The boolean result is dropped.
        launchSystem(activity, url);
    }

    public static void launchSystemSetting(Activity activity) {
        // Opens the system details screen for this app's own package.
        start(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public static void launchSystemNotify(Context context) {
        start(context, new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName()));
    }

    /**
     * Opens the community app named by key (Constant.COMMUNITY_*), or the given address.
     */
    public static void launchCommunity(Activity activity, String key) {
        // Known keys map to fixed package names; any other key is opened as an address.
        String pkg = Constant.COMMUNITY_DOUYIN.equals(key) ? "com.ss.android.ugc.aweme"
                : Constant.COMMUNITY_WEIBO.equals(key) ? "com.sina.weibo"
                : Constant.COMMUNITY_XIAOHONGSHU.equals(key) ? "com.xingin.xhs" : null;
        if (pkg == null) {
            launchSystem(activity, key);
        } else {
            // getLaunchIntentForPackage returns null when the app is not installed. start then
            // returns false, and nothing else is tried.
            start(activity, activity.getPackageManager().getLaunchIntentForPackage(pkg));
        }
    }

    /**
     * Opens QQ's join-group page for the group key.
     */
    public static int launchQQ(Activity activity, String key) {
        // The network check comes first, so no network returns CODE_ERROR_NETWORK even when the
        // arguments are also invalid.
        if (!NetworkUtils.isNetworkAvailable()) {
            return ReturnCode.CODE_ERROR_NETWORK;
        }
        if (activity == null || key == null || key.isEmpty()) {
            return ReturnCode.CODE_FAIL;
        }
        // The key is appended unencoded to the end of the link. A false launch result maps to
        // CODE_FAIL.
        return launchSystem(activity, "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key)
                ? ReturnCode.CODE_SUCCESS : ReturnCode.CODE_FAIL;
    }

    private static boolean start(Context context, Intent intent) {
        // Lets callers pass a possibly null intent, such as a missing launch intent, straight in.
        if (intent == null) return false;
        try {
            // Needed when context is not an Activity; it is harmless when it is one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
