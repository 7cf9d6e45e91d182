/*
 * Helpers around a BluetoothAdapter that treat a null adapter as unavailable Bluetooth: they do
 * nothing or return false.
 */
package com.ralmerex.logisticsandroid.bluetooth;

import android.bluetooth.BluetoothAdapter;

public class BtUtil {

    public static boolean isOpen(BluetoothAdapter adapter) {
        return adapter != null && adapter.isEnabled();
    }

    /** 重新开始搜索设备 */
    public static void searchDevices(BluetoothAdapter adapter) {
        if (adapter == null) {
            return;
        }
        // A running scan is cancelled first so that startDiscovery begins a new one. Its boolean
        // result is ignored, so a failed start is not reported.
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        adapter.startDiscovery();
    }

    public static void cancelDiscovery(BluetoothAdapter adapter) {
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }
}
