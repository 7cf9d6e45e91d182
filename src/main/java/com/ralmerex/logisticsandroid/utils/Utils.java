/*
 * Helpers for a digits-only check, a test for whether a package is installed, and base64 JPEG
 * encoding of a bitmap.
 */
package com.ralmerex.logisticsandroid.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Utils {

    /** 是否全为数字 */
    public static boolean isNumeric(String str) {
        // Needs at least one ASCII digit, so null and "" give false, and so do "12a" and "-1".
        return str != null && str.matches("[0-9]+");
    }

    /** 是否安装了该应用 */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 图片转为JPEG的base64字符串，不换行 */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG drops the alpha channel and is lossy at quality 90, so decoding the result does not
        // give back the same pixels.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
