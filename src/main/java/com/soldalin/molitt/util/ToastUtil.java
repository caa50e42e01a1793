/*
 * Shows short or long toasts from strings, resource ids, server responses or error objects. Every
 * overload funnels into showToast(Context, String) or showLongToast(Context, String), which use
 * the application context, trim the text, and swallow any exception.
 */
package com.soldalin.molitt.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.soldalin.molitt.app.App;
import com.soldalin.molitt.model.Response;
import com.soldalin.molitt.network.exception.ErrorThrowable;

public class ToastUtil {

    /**
     * 对外接口开始
     */
    public static void showToast(ErrorThrowable throwable) {
        // Shows the error's msg field, so an empty message produces no toast.
        showToast(throwable.msg);
    }

    public static void showToast(Response response) {
        if(response != null){
            showToast(response.msg);
        }
    }

    public static void showToast(String s) {
        showToast(App.getInstance(), s);
    }

    public static void showToast(int msgId) {
        showToast(App.getInstance(), App.getInstance().getString(msgId));
    }

    public static void showToast(Context context, int msgId) {
        showToast(context, context.getResources().getString(msgId));
    }

    public static void showToast(Context context, String msg) {
        try {
            // Null, empty and whitespace-only messages are skipped silently.
            if (context != null&&msg!=null&&!msg.trim().isEmpty()) {
                Toast.makeText(context.getApplicationContext(), msg.trim(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLongToast(String msg) {
        showLongToast(App.getInstance(), msg);
    }

    public static void showLongToast(int msgId) {
        showLongToast(App.getInstance(), App.getInstance().getString(msgId));
    }

    public static void showLongToast(Context context, int msgId) {
        showLongToast(context, context.getResources().getString(msgId));
    }

    public static void showLongToast(Context context, String msg) {
        try {
            // Only null or empty text is skipped here, so whitespace-only text still shows a toast
            // after trimming, unlike the short variant.
            if (TextUtils.isEmpty(msg) || context == null) {
                return;
            }
            Toast.makeText(context.getApplicationContext(), msg.trim(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
