/*
 * Subscriber base that passes each emitted item to onSuccess and funnels every failure into
 * onError(ErrorThrowable), so subclasses handle one error type; completion does nothing.
 */
package com.soldalin.molitt.network;

import com.soldalin.molitt.app.ReturnCode;
import com.soldalin.molitt.network.exception.ErrorThrowable;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * 对Flowable订阅的增强：onError中统一转为ErrorThrowable回调
 */
public abstract class CSubscriber<T> extends DisposableSubscriber<T> {

    public abstract void onSuccess(T t);

    public abstract void onError(ErrorThrowable e);

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    /**
     * Null becomes an unknown-code error with an empty message, an ErrorThrowable passes as is,
     * and any other throwable becomes a network-code error carrying its message.
     */
    @Override
    public void onError(Throwable t) {
        if (t == null) {
            onError(new ErrorThrowable(ReturnCode.CODE_ERROR_UNKNOWN, ""));
        } else if (t instanceof ErrorThrowable) {
            onError((ErrorThrowable) t);
        } else {
            onError(new ErrorThrowable(ReturnCode.CODE_ERROR_NETWORK, t.getMessage()));
        }
    }

    @Override
    public void onComplete() {

    }

}
