/*
 * Getui push callbacks. The client id is saved to preferences under "clientid", a pass-through
 * message reloads the main web page, and a tapped notification opens the bill page. Both page
 * actions are static calls on MajorWebActivity, posted to the main thread.
 */
package com.ralmerex.logisticsandroid.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.ralmerex.logisticsandroid.MajorWebActivity;
import com.ralmerex.logisticsandroid.utils.SharedPreferencesUtils;

/**
 * 个推回调：保存clientid；收到消息刷新管理首页；点击通知打开账单页。
 */
public class IntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // Overwrites any earlier id each time a new one arrives.
        SharedPreferencesUtils.setParam(context, "clientid", clientid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The payload is decoded with the platform default charset and only logged; its content
        // does not change what happens next.
        Log.d("IntentService", "message: " + new String(msg.getPayload()));
        // Posting to the main looper makes the reload run on the UI thread, whichever thread
        // delivers the callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MajorWebActivity.webviewReload();
            }
        });
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        // The same hop to the main thread; the notification's contents are not read.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MajorWebActivity.navToBill();
            }
        });
    }
}
