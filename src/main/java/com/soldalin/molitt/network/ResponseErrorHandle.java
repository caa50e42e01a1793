/*
 * Builds the onErrorResumeNext function that replaces any upstream failure with a Flowable failing
 * with an ErrorThrowable, choosing the code and a localized message from the App string resources.
 * The checks run in order and the first matching type wins, so an error matching an earlier branch
 * never reaches a later one.
 */
package com.soldalin.molitt.network;

import com.google.gson.JsonParseException;
import com.soldalin.molitt.R;
import com.soldalin.molitt.app.App;
import com.soldalin.molitt.app.ReturnCode;
import com.soldalin.molitt.network.exception.ErrorThrowable;
import com.soldalin.molitt.network.exception.NoNetworkException;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.reactivestreams.Publisher;

import retrofit2.HttpException;

public class ResponseErrorHandle {

    public static <T> Function<Throwable, ? extends Publisher<? extends T>> errorResumeFunc() {
        return throwable -> {
            String errorMsg;
            // A JSON parse failure gets CODE_FAIL and the loading-error text rather than the
            // parser's own message.
            if (throwable instanceof JsonParseException) {
                errorMsg = App.getInstance().getString(R.string.loading_error_net);
                return Flowable.error(new ErrorThrowable(ReturnCode.CODE_FAIL, errorMsg));
            }

            // HTTP status errors and unreachable, refused or timed-out hosts all share one
            // CODE_FAIL server message.
            if (throwable instanceof HttpException ||
                    throwable instanceof UnknownHostException ||
                    throwable instanceof ConnectException ||
                    throwable instanceof SocketTimeoutException) {
                return Flowable.error(new ErrorThrowable(ReturnCode.CODE_FAIL, App.getInstance().getString(R.string.error_server_unknown)));
            }

            // NoNetworkException is the only case mapped to CODE_ERROR_NETWORK here.
            if (throwable instanceof NoNetworkException) {
                return Flowable.error(new ErrorThrowable(ReturnCode.CODE_ERROR_NETWORK, App.getInstance().getString(R.string.error_no_network)));
            }
            // Errors already converted, such as those from ReadResponseFunc, pass through
            // unchanged so the server's code survives.
            if (throwable instanceof ErrorThrowable) {
                return Flowable.error(throwable);
            }
            // 其他异常
            if (throwable != null) {
                // Anything else keeps its toString text under CODE_ERROR_UNKNOWN; only a null
                // throwable falls back to the generic unknown string.
                errorMsg = throwable.toString();
            } else {
                errorMsg = App.getInstance().getString(R.string.error_unknown);
            }
            return Flowable.error(new ErrorThrowable(ReturnCode.CODE_ERROR_UNKNOWN, errorMsg));
        };
    }
}
