/*
 * Shows a short toast with the given text.
 */
package com.ralmerex.logisticsandroid.utils;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {
    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
