/*
 * Stand-in for the EasyHttp client library (com.zhouyou.http), which no registry serves here.
 * Only the members the app calls: real HTTP through OkHttp to the base URL plus the path, with the
 * common params and headers; the callback gets the whole body on the main thread, or an ApiException.
 */
package com.zhouyou.http;

import android.app.Application;

import com.zhouyou.http.model.HttpHeaders;
import com.zhouyou.http.model.HttpParams;
import com.zhouyou.http.request.HttpRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class EasyHttp {
    private static EasyHttp instance;

    private OkHttpClient client = new OkHttpClient();
    private String baseUrl;
    private String debugTag;
    private final HttpParams commonParams = new HttpParams();
    private final HttpHeaders commonHeaders = new HttpHeaders();

    /**
     * The Application is ignored in this stub, unlike EasyHttp, whose init keeps it as the
     * library's context.
     */
    public static void init(Application app) {
        getInstance();
    }

    public static synchronized EasyHttp getInstance() {
        if (instance == null) {
            instance = new EasyHttp();
        }
        return instance;
    }

    public EasyHttp debug(String tag, boolean isDebug) {
        debugTag = isDebug ? tag : null;
        return this;
    }

    public EasyHttp addCommonParams(HttpParams params) {
        commonParams.putAll(params);
        return this;
    }

    public EasyHttp addCommonHeaders(HttpHeaders headers) {
        commonHeaders.putAll(headers);
        return this;
    }

    public EasyHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public EasyHttp setConnectTimeout(long millis) {
        client = client.newBuilder().connectTimeout(millis, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public static HttpRequest post(String url) {
        return new HttpRequest("POST", url);
    }

    public static HttpRequest get(String url) {
        return new HttpRequest("GET", url);
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getDebugTag() {
        return debugTag;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }
}
