/*
 * Base screen that turns Bluetooth system broadcasts into method calls. One receiver, registered
 * in onCreate and removed in onDestroy, routes adapter on/off, discovery start and end, found
 * devices and bond-state changes to the matching method. Subclasses must implement the first four
 * and may override the bond handler, which by default only logs. Subclasses that override onCreate
 * or onDestroy must call super so that registration and removal stay paired.
 */
package com.ralmerex.logisticsandroid.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

/**
 * 监听蓝牙开关、搜索开始/结束、发现设备和配对状态，分发给子类。
 */
public abstract class BluetoothActivity extends AppCompatActivity {

    /**
     * One instance per activity, so the very receiver that was registered is the one unregistered.
     */
    private final BroadcastReceiver mBtReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action matches at most one branch; any other action is ignored.
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                btStatusChanged(intent);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                btStartDiscovery(intent);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                btFinishDiscovery(intent);
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                btFoundDevice(intent);
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                btBondStatusChange(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(mBtReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this relies on onCreate having run.
        unregisterReceiver(mBtReceiver);
    }

    public abstract void btStatusChanged(Intent data);

    public abstract void btStartDiscovery(Intent data);

    public abstract void btFinishDiscovery(Intent data);

    public abstract void btFoundDevice(Intent data);

    public void btBondStatusChange(Intent data) {
        // The device is null if the broadcast lacks the extra; "?" is then logged in place of a
        // state.
        BluetoothDevice device = data.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        Log.d("BluetoothActivity", "bond state: " + (device == null ? "?" : device.getBondState()));
    }
}
