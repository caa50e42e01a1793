/*
 * Answers connectivity questions through the ConnectivityManager of the App singleton's context.
 * It also wraps the availability check as a Flowable that either emits true or fails with
 * NoNetworkException, so a request chain can stop early when the device is offline.
 */
package com.soldalin.molitt.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soldalin.molitt.app.App;
import com.soldalin.molitt.network.exception.NoNetworkException;

import io.reactivex.Flowable;

public class NetworkUtils {
    /**
     * 需要权限ACCESS_NETWORK_STATE
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    public static Flowable<Boolean> isNetworkAvailableObservable() {
        // Flowable.just evaluates isNetworkAvailable when this method is called, not when the
        // Flowable is subscribed to, so every subscription sees that one earlier answer.
        return Flowable.just(isNetworkAvailable()).flatMap(aBoolean -> {
            if (aBoolean) {
                return Flowable.just(true);
            }
            // When offline, the chain goes to its error path with NoNetworkException instead of
            // emitting false.
            return Flowable.error(new NoNetworkException());
        });
    }

    public static boolean isWifiConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) App.getInstance().getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else if (cm.getActiveNetworkInfo() == null) {
            return false;
        } else {
            // True only when the active network is of Wi-Fi type. Cellular networks and having no
            // active network both give false.
            return cm.getActiveNetworkInfo().getType()
                    == ConnectivityManager.TYPE_WIFI;
        }
    }

}
