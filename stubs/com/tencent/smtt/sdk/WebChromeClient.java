/*
 * Stand-in for the X5 chrome client (com.tencent.smtt.sdk); the stand-in WebView forwards to it.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
