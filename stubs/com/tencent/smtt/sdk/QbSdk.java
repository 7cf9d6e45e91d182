/*
 * Stand-in for the X5 web core's setup (com.tencent.smtt.sdk), which no registry serves here. No
 * X5 core can be loaded, so it reports that at once and the system WebView does the work.
 */
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
