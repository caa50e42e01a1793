/*
 * Variant of RetrofitDao whose client gets no interceptors, so requests carry neither the common
 * parameters nor logging; it keeps its own lazily made instance.
 */
package com.soldalin.molitt.network;

import okhttp3.OkHttpClient;

public class RetrofitDaoDownload extends RetrofitDao {
    private static volatile RetrofitDaoDownload instance;
    public static RetrofitDaoDownload getInstance() {
        if (instance == null) {
            synchronized (RetrofitDaoDownload.class) {
                instance = new RetrofitDaoDownload();
            }
        }
        return instance;
    }

    @Override
    public OkHttpClient.Builder addInterceptors(OkHttpClient.Builder builder) {
        return builder;
    }


}
