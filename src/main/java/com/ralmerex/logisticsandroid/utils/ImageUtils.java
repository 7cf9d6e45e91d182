/*
 * Bitmap helpers: read a photo file's EXIF rotation, rotate a bitmap, decode base64 into a bitmap,
 * and cut a bitmap into a grid of equal tiles. readPictureDegree's result can go straight into
 * rotateBitmap, since both use clockwise degrees.
 */
package com.ralmerex.logisticsandroid.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import java.io.IOException;
import java.util.ArrayList;

public class ImageUtils {

    /** 读取照片EXIF中的旋转角度 */
    public static int readPictureDegree(String path) {
        try {
            // A missing orientation tag reads as normal, which gives 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also give 0, so only plain rotations are
                // corrected.
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** 按角度顺时针旋转图片 */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Returns the same instance, with no copy, when there is nothing to rotate.
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Returns a new bitmap and leaves the input alone. At 90 or 270 degrees the width and
        // height swap, so 400x300 becomes 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap base64ToBitmap(String base64) {
        // Base64.decode throws IllegalArgumentException on invalid input, and decodeByteArray
        // returns null when the bytes are not an image.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** 按列数、行数把图片切成每块 pieceWidth x pieceHeight，逐行从左到右 */
    public static ArrayList<Bitmap> split(Bitmap bitmap, int xPiece, int yPiece, int pieceWidth, int pieceHeight) {
        // Capacity equals the tile count. Tiles are stored row by row, so the tile at row i,
        // column j sits at index i*xPiece + j.
        ArrayList<Bitmap> pieces = new ArrayList<>(xPiece * yPiece);
        for (int i = 0; i < yPiece; i++) {
            for (int j = 0; j < xPiece; j++) {
                // With xPiece 3, yPiece 2, pieceWidth 100 and pieceHeight 50 there are six tiles,
                // and index 4 is cut at x 100, y 50. createBitmap throws if a tile runs past the
                // source edges, so xPiece*pieceWidth and yPiece*pieceHeight must fit inside the
                // bitmap.
                pieces.add(Bitmap.createBitmap(bitmap, j * pieceWidth, i * pieceHeight, pieceWidth, pieceHeight));
            }
        }
        return pieces;
    }
}
