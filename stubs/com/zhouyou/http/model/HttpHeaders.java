/*
 * Stand-in for EasyHttp's request headers (com.zhouyou.http.model): an ordered key/value map.
 */
package com.zhouyou.http.model;

import java.util.LinkedHashMap;

/**
 * Holds headers in insertion order; repeated keys overwrite.
 */
public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public HttpHeaders() {
    }

    public HttpHeaders(String key, String value) {
        put(key, value);
    }

    public void put(String key, String value) {
        headersMap.put(key, value);
    }

    public void putAll(HttpHeaders headers) {
        headersMap.putAll(headers.headersMap);
    }
}
