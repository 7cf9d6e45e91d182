/*
 * Keeps the default printer's address and name, plus one more string, in the shared preferences
 * file through SharedPreferencesUtils. It also checks whether the saved printer is still paired.
 * Each getter returns "" when nothing has been saved.
 */
package com.ralmerex.logisticsandroid.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

/**
 * 默认蓝牙打印机与待打印内容的存取。
 */
public class PrintUtil {
    /**
     * These are preference keys; changing one loses any value saved under the old key.
     */
    private static final String DEFAULT_BLUETOOTH_DEVICE_ADDRESS = "default_bluetooth_device_address";
    private static final String DEFAULT_BLUETOOTH_DEVICE_NAME = "default_bluetooth_device_name";
    private static final String DEFAULT_BLUETOOTH_DEVICE_IMG_URL = "default_bluetooth_device_img_url";

    public static void setDefaultBluetoothDeviceAddress(Context context, String address) {
        SharedPreferencesUtils.setParam(context, DEFAULT_BLUETOOTH_DEVICE_ADDRESS, address);
    }

    public static String getDefaultBluethoothDeviceAddress(Context context) {
        return (String) SharedPreferencesUtils.getParam(context, DEFAULT_BLUETOOTH_DEVICE_ADDRESS, "");
    }

    public static void setDefaultBluetoothDeviceName(Context context, String name) {
        SharedPreferencesUtils.setParam(context, DEFAULT_BLUETOOTH_DEVICE_NAME, name);
    }

    public static String getDefaultBluetoothDeviceName(Context context) {
        return (String) SharedPreferencesUtils.getParam(context, DEFAULT_BLUETOOTH_DEVICE_NAME, "");
    }

    /**
     * Any string, including null, is saved as given, and getDefaultBluetoothDeviceImgUrl reads it
     * back.
     */
    public static void setDefaultBluetoothDeviceImgUrl(Context context, String printMessage) {
        SharedPreferencesUtils.setParam(context, DEFAULT_BLUETOOTH_DEVICE_IMG_URL, printMessage);
    }

    public static String getDefaultBluetoothDeviceImgUrl(Context context) {
        return (String) SharedPreferencesUtils.getParam(context, DEFAULT_BLUETOOTH_DEVICE_IMG_URL, "");
    }

    /** 已保存的打印机是否在已配对设备中 */
    public static boolean isBondPrinter(Context context, BluetoothAdapter adapter) {
        String address = getDefaultBluethoothDeviceAddress(context);
        // With no adapter or no saved address the answer is false, and the bonded-device list is
        // never read.
        if (adapter == null || TextUtils.isEmpty(address)) {
            return false;
        }
        // Matches the address text exactly, so the saved address must use the adapter's form:
        // upper case and colon-separated.
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (address.equals(device.getAddress())) {
                return true;
            }
        }
        return false;
    }
}
