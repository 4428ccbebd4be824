/*
 * Shows one row per BleDevice, with its name, MAC address and RSSI as text.
 */
package com.example.cny.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.cny.R;
import com.example.cny.app.ble.BleDevice;

import java.util.List;

public class BluetoothListAdapter extends BaseQuickAdapter<BleDevice, BaseViewHolder> {
    public BluetoothListAdapter(List<BleDevice> data) {
        super(R.layout.layout_bluetooth_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BleDevice item) {
        // The name text ends with the fixed suffix "  UUID:", and the int RSSI is set as its
        // decimal string.
        helper.setText(R.id.tv_device_name, item.getName() + "  UUID:")
                .setText(R.id.tv_device_mac, item.getMac())
                .setText(R.id.tv_device_distance, String.valueOf(item.getRssi()));
    }


}
