/*
 * Collects the settings of one HTTP request in mutable fields, then execute() turns them into a
 * Request2, runs it through HttpClient and wraps the returned RawResponse in HttpResponse. Setters
 * may be called in any order before execute(). cancel() reaches only the call created by the
 * latest execute() and does nothing before it. HttpResponse copies the response headers into its
 * own map once, when it is constructed.
 */
package com.tencent.klevin.net;

import android.text.TextUtils;

import com.tencent.klevin.download.util.UrlUtils;
import com.tencent.klevin.lib.http.Headers;
import com.tencent.klevin.lib.http.HttpCall;
import com.tencent.klevin.lib.http.HttpClient;
import com.tencent.klevin.lib.http.Request2;
import com.tencent.klevin.lib.http.RequestBody2;
import com.tencent.klevin.lib.http.RawResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class HttpTask implements HttpConnection {

    /**
     * Request headers keyed by exact name. A later put under the same name replaces the earlier
     * value, and Cookie and Referer are stored in this same map.
     */
    private final Map<String, String> headers = new HashMap<>();
    /**
     * Set by execute() and null until then, which is why cancel() checks it first.
     */
    private HttpCall task;
    private String url;
    private String method;
    private String payload;
    private int connectTimeout = -1;
    private int readTimeout = -1;

    HttpTask() {
        // GET is the default, and setMethod ignores empty values, so it stays GET unless a
        // non-empty method is given.
        this.method = "GET";
    }

    @Override
    public void cancel() {
        if (task != null) {
            this.task.cancel();
        }
    }

    @Override
    public void setReadTimeout(int timeoutMs) {
        this.readTimeout = timeoutMs;
    }

    @Override
    public void setCookie(String cookie) {
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
    }

    @Override
    public void addHeader(String name, String value) {
        // Null or empty names and values are dropped silently, so a header cannot be cleared this
        // way; removeHeader does that.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            headers.put(name, value);
        }
    }

    @Override
    public String getCookie() {
        return headers.get("Cookie");
    }

    @Override
    public void setConnectTimeout(int timeoutMs) {
        this.connectTimeout = timeoutMs;
    }

    @Override
    public void setPayload(String payload) {
        this.payload = payload;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void removeHeader(String name) {
        headers.remove(name);
    }

    @Override
    public void setMethod(String method) {
        if (!TextUtils.isEmpty(method)) {
            this.method = method;
        }
    }

    @Override
    public HttpConnection.Response execute() {
        Request2.RequestBuilder2 builder = new Request2.RequestBuilder2();
        builder.url(url).headers(Headers.of(headers));

        // Matching is exact and case-sensitive: "post", "PUT" or any other value falls through to
        // GET. Only POST sends the payload, passing a null media type to RequestBody2.create.
        if ("POST".equals(this.method)) {
            builder.post(RequestBody2.create(null, payload));
        } else if ("HEAD".equals(this.method)) {
            builder.head();
        } else {
            builder.get();
        }

        // The call is stored before it runs so that cancel() can reach it while execute() waits
        // for the RawResponse.
        task = HttpClient.newCall(builder.build());
        return new HttpResponse(url, task.execute());
    }

    @Override
    public void setReferer(String referer) {
        if (!TextUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        // Returns a copy, so changes by the caller do not affect this request.
        return new HashMap<>(headers);
    }

    private static class HttpResponse implements HttpConnection.Response {

        private final Map<String, List<String>> headers = new HashMap<>();
        private final String url;
        private final RawResponse response;

        HttpResponse(String url, RawResponse response) {
            this.url = url;
            this.response = response;
            headers.putAll(response.headers().toMultimap());
        }

        @Override
        public String getRedirectUrl() {
            return UrlUtils.resolve(url, getHeader("Location"));
        }

        @Override
        public String getHeader(String name) {
            // The name is lowercased before lookup, so only headers stored under lowercase keys
            // match. With several values the first one wins, and a missing or empty list gives
            // null.
            List<String> headerList = headers.get(name.toLowerCase());
            if (headerList == null || headerList.isEmpty()) {
                return null;
            } else {
                return headerList.get(0);
            }
        }

        @Override
        public InputStream getBody() throws IOException {
            // A missing body is reported as an IOException rather than returned as null.
            if (response.body() == null) {
                throw new IOException("body is empty");
            }
            return response.body().byteStream();
        }

        @Override
        public int getStatusCode() {
            return response.code();
        }

        @Override
        public Map<String, List<String>> getHeaders() {
            return headers;
        }
    }

}
