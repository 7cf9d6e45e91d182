/*
 * Keeps one Bluetooth serial connection to a printer. openport connects by MAC address,
 * sendcommand writes raw bytes over it, and closeport releases it. The socket and its stream are
 * set together and cleared together, so sendcommand works only between a successful openport and
 * the next closeport.
 */
package com.ralmerex.logisticsandroid.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * 经蓝牙串口(SPP)连接打印机并发送指令。
 */
public class BluePrinter {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothSocket socket;
    private OutputStream outputStream;

    /** 打开端口，失败时抛出异常 */
    public void openport(String mac) throws IOException {
        // getRemoteDevice throws IllegalArgumentException for a malformed address, and connect
        // blocks until the link is made or fails.
        BluetoothSocket s = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
                .createRfcommSocketToServiceRecord(SPP_UUID);
        s.connect();
        // The fields are assigned only after connect succeeds, so a failed open leaves them as
        // they were.
        socket = s;
        outputStream = s.getOutputStream();
    }

    public void sendcommand(byte[] data) {
        // Sending before a successful open, or after a close, does nothing.
        if (outputStream == null) {
            return;
        }
        try {
            // Write errors are logged here and not passed back to the caller.
            outputStream.write(data);
            outputStream.flush();
        } catch (IOException e) {
            Log.e("BluePrinter", "send failed", e);
        }
    }

    public void closeport() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Log.e("BluePrinter", "close failed", e);
        }
        // Cleared even when close throws, so later sends are ignored until openport runs again.
        socket = null;
        outputStream = null;
    }
}
