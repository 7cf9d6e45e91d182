/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), whose push server cannot be had here. It starts
 * the app's push service and hands the registered intent service a client id made on this device;
 * messages and notification taps reach that service as intents (see GTIntentService).
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> serviceClass) {
        context.startService(new Intent(context, serviceClass));
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        SharedPreferences sp = context.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
        String clientId = sp.getString("cid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("cid", clientId).apply();
        }
        context.startService(new Intent(context, serviceClass)
                .setAction(GTIntentService.ACTION_CLIENT_ID)
                .putExtra(GTIntentService.EXTRA_DATA, clientId));
    }
}
