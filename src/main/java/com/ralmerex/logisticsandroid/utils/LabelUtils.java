/*
 * Label-printing helpers: scale a bitmap to an exact size, and unbox a Vector<Byte> from
 * LabelCommand into a byte array.
 */
package com.ralmerex.logisticsandroid.utils;

import android.graphics.Bitmap;

import java.util.Vector;

public class LabelUtils {

    /** 缩放图片到指定宽高 */
    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        // Does not keep the aspect ratio; the width and height are applied as given.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static byte[] ByteTo_byte(Vector<Byte> vector) {
        byte[] bytes = new byte[vector.size()];
        // Copies in order, so the array matches the command sequence byte for byte.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = vector.get(i);
        }
        return bytes;
    }
}
