/*
 * Builds a TSPL label job as bytes in one growing buffer. Callers add SIZE, GAP, DENSITY, CLS,
 * BITMAP and PRINT in the order the printer should run them, then take the buffer with getCommand.
 * Text commands are ASCII ending in CR LF, and bitmap rows go in as raw bytes between the BITMAP
 * header and its line end. clsCommand empties the buffer so the same instance can build the next
 * job.
 */
package com.ralmerex.logisticsandroid.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.Charset;
import java.util.Vector;

/**
 * TSPL标签打印指令，尺寸单位为毫米。
 */
public class LabelCommand {

    public enum BITMAP_MODE {
        /**
         * The number given to each constant is the value written into the command text.
         */
        OR(1);

        private final int value;

        BITMAP_MODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum DENSITY {
        DNESITY8(8);

        private final int value;

        DENSITY(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Holds boxed bytes; LabelUtils.ByteTo_byte turns them into the byte[] that
     * BluePrinter.sendcommand takes.
     */
    private final Vector<Byte> command = new Vector<>();

    private void addStrToCommand(String str) {
        // Everything written here is built from ASCII text and numbers, so each character becomes
        // one byte.
        for (byte b : str.getBytes(Charset.forName("US-ASCII"))) {
            command.add(b);
        }
    }

    public void addSize(int width, int height) {
        // For example, addSize(60, 40) appends "SIZE 60 mm,40 mm" followed by CR LF.
        addStrToCommand("SIZE " + width + " mm," + height + " mm\r\n");
    }

    public void addGap(int gap) {
        // For example, addGap(2) appends "GAP 2 mm,0 mm" followed by CR LF.
        addStrToCommand("GAP " + gap + " mm,0 mm\r\n");
    }

    public void addDensity(DENSITY density) {
        addStrToCommand("DENSITY " + density.getValue() + "\r\n");
    }

    public void addCls() {
        addStrToCommand("CLS\r\n");
    }

    /**
     * 图片按 nWidth 个点宽等比缩放，每行 (nWidth + 7) / 8 字节；TSPL 中位为0的点打印，
     * 所以深色像素置0，浅色和透明像素置1。
     */
    public void addBitmap(int x, int y, BITMAP_MODE mode, int nWidth, Bitmap b) {
        if (b == null) {
            return;
        }
        // Keeps the aspect ratio using integer division: a 200x300 bitmap with nWidth 100 gets
        // height 150, and a 300x200 one gets 66.
        int height = b.getWidth() == nWidth ? b.getHeight() : b.getHeight() * nWidth / b.getWidth();
        // A bitmap already nWidth wide is used as it is; otherwise a scaled copy is made.
        Bitmap bitmap = b.getWidth() == nWidth ? b : Bitmap.createScaledBitmap(b, nWidth, height, true);
        // Rounds up to whole bytes: nWidth 100 gives 13 bytes, or 104 dots, and the last 4 bits
        // stay 1, which prints nothing.
        int widthBytes = (nWidth + 7) / 8;
        addStrToCommand("BITMAP " + x + "," + y + "," + widthBytes + "," + height + "," + mode.getValue() + ",");
        int[] row = new int[nWidth];
        for (int r = 0; r < height; r++) {
            // Reads one row at a time into the same array, so the whole pixel grid is never held
            // at once.
            bitmap.getPixels(row, 0, nWidth, 0, r, nWidth, 1);
            for (int i = 0; i < widthBytes; i++) {
                int bits = 0xFF;
                for (int k = 0; k < 8; k++) {
                    int px = i * 8 + k;
                    if (px < nWidth && isDark(row[px])) {
                        // The leftmost pixel of each byte is its high bit: k 0 clears 0x80 and k 7
                        // clears 0x01.
                        bits &= ~(0x80 >> k);
                    }
                }
                // Values above 127 become negative Java bytes, but the bit pattern is unchanged.
                command.add((byte) bits);
            }
        }
        addStrToCommand("\r\n");
    }

    private static boolean isDark(int color) {
        // A weighted grey from 0 to 255. Pure red (255,0,0) gives 76, so it prints; white gives
        // 255, so it does not.
        int gray = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        // Pixels below half opacity count as light, whatever their colour.
        return Color.alpha(color) >= 128 && gray < 128;
    }

    public void addPrint(int m, int n) {
        addStrToCommand("PRINT " + m + "," + n + "\r\n");
    }

    public Vector<Byte> getCommand() {
        // Returns the live buffer, not a copy, so later adds or a clsCommand change what the
        // caller holds.
        return command;
    }

    public void clsCommand() {
        command.clear();
    }
}
