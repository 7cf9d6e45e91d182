/*
 * Stand-in for the Getui push SDK's service (com.igexin.sdk); with no push server it holds no
 * connection and binds nothing.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
