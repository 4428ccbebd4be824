/*
 * Scans for nearby BLE devices, keeps those whose name contains one of three markers, and records
 * the one the user picks. scanDevices restarts the scan and adds each new device, keyed by MAC, to
 * a list published through bleDevices. stopScan ends the scan through the stored callback.
 * connectBle stops scanning, caches the chosen name and MAC, and raises isStartConnect. onCleared
 * also stops scanning.
 */
package com.example.cny.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.example.cny.app.ble.BleDevice
import com.example.cny.app.utils.CacheUtil
import com.example.cny.data.bean.DrumInfoBean
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

class ScanDeviceModel : BaseViewModel() {
    /**
     * Backing list shared with bleDevices: it is changed in place, then reassigned so that
     * observers are notified with the same instance.
     */
    private val deviceList = arrayListOf<BleDevice>()

    //当前扫描使用的回调，停止扫描时需传入同一实例
    private var scanCallback: ScanCallback? = null

    //扫描到的设备
    var bleDevices: MutableLiveData<ArrayList<BleDevice>> = MutableLiveData()

    //连接的手表信息
    var connectedWatchInfo = MutableLiveData<DrumInfoBean>()

    //标识扫描完成
    var isScanFinished = MutableLiveData<Boolean>()

    //标识开始连接
    var isStartConnect = MutableLiveData<Boolean>()

    /**
     * Starts the device list empty and both flags false before any scan.
     */
    init {
        bleDevices.value = deviceList
        isScanFinished.value = false
        isStartConnect.value = false
    }

    //扫描附近的蓝牙
    fun scanDevices() {
        // Stops any scan this model started, so that only one callback is active at a time.
        stopScan()
        val bluetoothLeScanner = BluetoothLeScannerCompat.getScanner()
        // Because the report delay is not zero, results arrive in batches through
        // onBatchScanResults, the only callback overridden below.
        val settings = ScanSettings.Builder()
            .setLegacy(false)
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setReportDelay(100)//设置时设置蓝牙LE扫描就会以最佳方式在后台批量进行扫描
            .setUseHardwareBatchingIfSupported(true)//如果设置为true，那么蓝牙LE扫描将使用芯片的逻辑批量蓝牙LE扫描功能（如果芯片支持）
            .build()
        val filters: MutableList<ScanFilter> = java.util.ArrayList()
        // This filter has no criteria, so name matching is done in the callback instead.
        val scanFilter = ScanFilter.Builder()
            .build()
        filters.add(scanFilter)
        bluetoothLeScanner.startScan(filters, settings, object : ScanCallback() {
            override fun onBatchScanResults(results: MutableList<ScanResult>) {
                super.onBatchScanResults(results)
                for (scanResult in results) {
                    val newBleDevice = BleDevice(
                        scanResult.device,
                        scanResult.rssi,
                        scanResult.scanRecord,
                        System.currentTimeMillis()
                    )
                    if (!TextUtils.isEmpty(newBleDevice.name)) {
                        LogUtils.e("扫描出的蓝牙：$scanResult")
                        if (newBleDevice.name.contains("JDY") || newBleDevice.name.contains("I6")|| newBleDevice.name.contains("EDMI")) {
                            // Duplicates across batches are dropped by MAC, so each device appears
                            // once, with the values from its first result.
                            val index =
                                deviceList.indexOfFirst { newBleDevice.getMac() == it.getMac() }
                            if (index == -1) {
                                deviceList.add(newBleDevice)
                                bleDevices.value = deviceList
                                LogUtils.e(
                                    "扫描出符合条件的蓝牙：name="
                                            + newBleDevice.getName()
                                            + "  mac="
                                            + newBleDevice.getMac()
                                )
                            }
                        }
                    }
                }
            }
        }.also { scanCallback = it })

    }

    //选中设备后停止扫描
    fun stopScan() {
        val bluetoothLeScanner = BluetoothLeScannerCompat.getScanner()
        // When no callback is stored, a new empty callback is passed instead.
        bluetoothLeScanner.stopScan(scanCallback ?: object : ScanCallback() {})
        scanCallback = null
    }

    //选中设备后停止扫描
    fun connectBle(bleDevice: BleDevice) {
        stopScan()
        // An empty MAC publishes nothing and leaves isStartConnect unchanged, even though scanning
        // has already stopped.
        if (!TextUtils.isEmpty(bleDevice.getMac())) {
            val deviceInfo = DrumInfoBean(bleDevice.getName(),bleDevice.getMac())
            CacheUtil.setDrumInfo(deviceInfo)
            connectedWatchInfo.value = deviceInfo
            isStartConnect.value = true

        }
    }

    override fun onCleared() {
        super.onCleared()
        stopScan()
    }
}
