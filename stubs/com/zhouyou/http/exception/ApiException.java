/*
 * Stand-in for EasyHttp's request failure (com.zhouyou.http.exception), with its message.
 */
package com.zhouyou.http.exception;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
