/*
 * Variant of RetrofitDao that keeps only the logging interceptor, so requests go out without the
 * common parameters and token; it keeps its own lazily made instance.
 */
package com.soldalin.molitt.network;

import okhttp3.OkHttpClient;

public class RetrofitDaoNoParams extends RetrofitDao{
    private static volatile RetrofitDaoNoParams instance;
    public static RetrofitDaoNoParams getInstance() {
        if (instance == null) {
            synchronized (RetrofitDaoNoParams.class) {
                instance = new RetrofitDaoNoParams();
            }
        }
        return instance;
    }

    @Override
    public OkHttpClient.Builder addInterceptors(OkHttpClient.Builder builder) {
        builder.addInterceptor(getOkHttpLogInterceptor());
        return builder;
    }



}
