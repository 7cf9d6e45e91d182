/*
 * Stand-in for EasyHttp's request failure (com.zhouyou.http.exception): the HTTP code (or -1 when no
 * answer came) and a message.
 */
package com.zhouyou.http.exception;

public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
