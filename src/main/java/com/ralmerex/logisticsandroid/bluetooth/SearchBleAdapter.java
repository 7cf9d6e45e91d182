/*
 * List adapter for Bluetooth devices found while scanning. addDevices appends new devices, keyed
 * by MAC address, and getView shows each device's name above its address with a state tag. The
 * address set by setConnectedDeviceAddress is compared against every row.
 */
package com.ralmerex.logisticsandroid.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索到的蓝牙设备列表，当前打印机标为已连接。
 */
public class SearchBleAdapter extends BaseAdapter {
    private final Context context;
    /**
     * A private copy, so later changes to the list given to the constructor do not reach the
     * adapter.
     */
    private final List<BluetoothDevice> devices = new ArrayList<>();
    private String connectedDeviceAddress;

    public SearchBleAdapter(Context context, List<BluetoothDevice> devices) {
        this.context = context;
        if (devices != null) {
            // Devices passed here are not checked for duplicate addresses; only addDevices does
            // that.
            this.devices.addAll(devices);
        }
    }

    /** 添加设备，已在列表中的不重复添加 */
    public void addDevices(BluetoothDevice device) {
        // A linear scan by address, so a device reported twice during one search is listed once.
        for (BluetoothDevice d : devices) {
            if (d.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        devices.add(device);
        notifyDataSetChanged();
    }

    /**
     * Rows are not redrawn here; the new label shows after the next notifyDataSetChanged, such as
     * the one addDevices triggers.
     */
    public void setConnectedDeviceAddress(String address) {
        connectedDeviceAddress = address;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public BluetoothDevice getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay attached to a device when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Views are recycled, and both text views are set on every call so a reused row never
            // shows stale text.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        BluetoothDevice device = getItem(position);
        String name = device.getName();
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(TextUtils.isEmpty(name) ? "未知设备" : name);
        // Connected takes priority over bonded. A device whose address equals
        // connectedDeviceAddress shows "  已连接", another bonded device shows "  已配对", and any other
        // device shows only its address. When connectedDeviceAddress is null, no row matches.
        String state = device.getAddress().equals(connectedDeviceAddress) ? "  已连接"
                : device.getBondState() == BluetoothDevice.BOND_BONDED ? "  已配对" : "";
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(device.getAddress() + state);
        return convertView;
    }
}
