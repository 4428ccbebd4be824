package com.example.cny.app.ble;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;

/**
 * A device found by the scan, with its signal strength and advertised record.
 */
public class BleDevice {
    private final BluetoothDevice device;
    private final int rssi;
    private final ScanRecord scanRecord;
    private final long timestamp;

    public BleDevice(BluetoothDevice device, int rssi, ScanRecord scanRecord, long timestamp) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestamp = timestamp;
    }

    /**
     * The advertised name, else the device's own name, else "".
     */
    public String getName() {
        if (scanRecord != null && !TextUtils.isEmpty(scanRecord.getDeviceName())) {
            return scanRecord.getDeviceName();
        }
        String name = device.getName();
        return name == null ? "" : name;
    }

    public String getMac() {
        return device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }
}
