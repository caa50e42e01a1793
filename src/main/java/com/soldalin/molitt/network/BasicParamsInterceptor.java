/*
 * OkHttp interceptor that rebuilds form POST bodies with shared fields added. Build copies the
 * builder's fixed map and keeps the optional callback. On each form POST, the original fields are
 * copied first, then the callback and fixed values are merged into one map and appended.
 */
package com.soldalin.molitt.network;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Appends the common params to every form POST: the dynamic ones, read anew for each request,
 * then the fixed ones. Other requests pass unchanged.
 */
public class BasicParamsInterceptor implements Interceptor {

    private final DynamicParams dynamicParams;
    private final Map<String, String> params;

    private BasicParamsInterceptor(Builder builder) {
        dynamicParams = builder.dynamicParams;
        // The copy means changes made to the builder after build() do not affect this interceptor.
        params = new LinkedHashMap<>(builder.params);
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!"POST".equals(request.method()) || !(request.body() instanceof FormBody)) {
            return chain.proceed(request);
        }
        FormBody body = (FormBody) request.body();
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < body.size(); i++) {
            // addEncoded keeps the original fields exactly as already encoded, so they are not
            // encoded twice.
            form.addEncoded(body.encodedName(i), body.encodedValue(i));
        }
        Map<String, String> all = new LinkedHashMap<>();
        if (dynamicParams != null) {
            dynamicParams.put(all);
        }
        // Fixed params overwrite dynamic ones with the same key. Example: dynamic token=a and
        // fixed token=b send only b. Keys already in the original body are not deduplicated,
        // though.
        all.putAll(params);
        for (Map.Entry<String, String> entry : all.entrySet()) {
            // A null value leaves the key out, so the callback can put null to omit a param.
            if (entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        return chain.proceed(request.newBuilder().post(form.build()).build());
    }

    public interface DynamicParams {
        /**
         * Called once per request with an empty map to fill.
         */
        void put(Map<String, String> map);
    }

    public static class Builder {
        private DynamicParams dynamicParams;
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder setDynamicParams(DynamicParams dynamicParams) {
            this.dynamicParams = dynamicParams;
            return this;
        }

        public Builder addParam(String key, String value) {
            params.put(key, value);
            return this;
        }

        public BasicParamsInterceptor build() {
            return new BasicParamsInterceptor(this);
        }
    }
}
