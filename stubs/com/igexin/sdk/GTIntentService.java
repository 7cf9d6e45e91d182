/*
 * Stand-in for the Getui push SDK's callback service (com.igexin.sdk): each intent from the push
 * side (client id, message, notification tap) is handed to its callback on the worker thread.
 */
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Routes each intent by its action to one of three callbacks on the worker thread; here a tap
 * passes an empty message, and absent data passes an empty payload.
 */
public abstract class GTIntentService extends IntentService {
    public static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
    public static final String ACTION_MESSAGE = "com.igexin.sdk.action.MESSAGE";
    public static final String ACTION_NOTIFICATION_CLICKED = "com.igexin.sdk.action.NOTIFICATION_CLICKED";
    public static final String EXTRA_DATA = "data";

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String data = intent.getStringExtra(EXTRA_DATA);
        if (ACTION_CLIENT_ID.equals(intent.getAction())) {
            onReceiveClientId(this, data);
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            onReceiveMessageData(this, new GTTransmitMessage(data == null ? new byte[0] : data.getBytes()));
        } else if (ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(this, new GTNotificationMessage());
        }
    }

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
