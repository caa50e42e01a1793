/*
 * Transformer for Response flowables: it waits for the network check, then subscribes to the
 * request, turns any response whose code is not CODE_SUCCESS into an ErrorThrowable, maps every
 * failure through ResponseErrorHandle, and runs the work on the io scheduler with results on the
 * Android main thread. Used with CSubscriber, callers see either successful responses or a single
 * error type.
 */
package com.soldalin.molitt.network.compose;

import com.soldalin.molitt.app.ReturnCode;
import com.soldalin.molitt.model.Response;
import com.soldalin.molitt.network.ResponseErrorHandle;
import com.soldalin.molitt.network.exception.ErrorThrowable;
import com.soldalin.molitt.util.NetworkUtils;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class ComposeResponse<T> implements FlowableTransformer<Response<T>, Response<T>> {

    /**
     * The raw return type lets it be passed to compose on a Response flowable of any payload type.
     */
    public static ComposeResponse newCompose() {
        return new ComposeResponse();
    }

    private ComposeResponse() {

    }

    @Override
    public Publisher<Response<T>> apply(Flowable<Response<T>> responseFlowable) {
        // The request is subscribed only inside the first flatMap, so if the network check fails
        // the call is never made and that error goes straight to the resume function.
        return NetworkUtils.isNetworkAvailableObservable()
                .flatMap(str -> responseFlowable)
                //处理网络下的其他错误
                .flatMap(new ReadResponseFunc())
                .onErrorResumeNext(ResponseErrorHandle.errorResumeFunc())
                .subscribeOn(Schedulers.io())//线程转换
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * response数据信息转换：code为1时下发response，否则转为ErrorThrowable
     */
    protected static class ReadResponseFunc<T> implements Function<Response<T>, Flowable<Response<T>>> {

        @Override
        public Flowable<Response<T>> apply(Response<T> response) throws Exception {
            // A response with code CODE_SUCCESS passes on unchanged; any other code becomes an
            // ErrorThrowable built from the whole response, which the resume function then passes
            // through as is.
            if (response.code == ReturnCode.CODE_SUCCESS) {
                return Flowable.just(response);
            } else {
                return Flowable.error(new ErrorThrowable(response));
            }
        }
    }

}
