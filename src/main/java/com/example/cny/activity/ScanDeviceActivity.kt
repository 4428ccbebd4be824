/*
 * Runs the device-picking screen: it lists nearby Bluetooth devices and connects to the one the
 * user taps. initView builds the list, registers a Bluetooth state receiver and checks location
 * services. It then either asks the system to turn Bluetooth on or requests scan and connect
 * permissions. A scan is started by mViewModel.scanDevices() from three paths: Bluetooth reaching
 * STATE_ON, all permissions granted, or onRequestPermissionsResult. createObserver turns
 * view-model and connection LiveData into list refreshes, a hand-off to PairActivity, or closing
 * the screen. The receiver stays registered until onDestroy.
 */
package com.example.cny.activity

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.example.cny.App
import com.example.cny.R
import com.example.cny.adapter.BluetoothListAdapter
import com.example.cny.app.ble.BleDevice
import com.example.cny.app.ext.showMessageNoTiltle
import com.example.cny.app.utils.GpsUtil
import com.example.cny.viewmodel.ScanDeviceModel
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

class ScanDeviceActivity : BaseAccountActivity<ScanDeviceModel>() {
    private var bleDeviceList = arrayListOf<BleDevice>()
    /**
     * The adapter keeps a reference to bleDeviceList, and the bleDevices observer changes that
     * same list in place, so reassigning bleDeviceList would leave the adapter showing a stale
     * list.
     */
    var bleDervicesAdp = BluetoothListAdapter(bleDeviceList)

    private val blueToothValueReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (BluetoothAdapter.ACTION_STATE_CHANGED == action) {  //state变化
                // If the extra is missing, 1000 matches none of the BluetoothAdapter state
                // constants and falls to the else branch.
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 1000)) {
                    BluetoothAdapter.STATE_ON -> {
                        LogUtils.d("蓝牙已打开")
                        // Scanning starts here when Bluetooth was off at launch and the user then
                        // turned it on.
                        mViewModel.scanDevices()
                    }
                    BluetoothAdapter.STATE_OFF -> LogUtils.d("蓝牙已关闭")
                    BluetoothAdapter.STATE_TURNING_ON -> LogUtils.d("正在打开蓝牙")
                    BluetoothAdapter.STATE_TURNING_OFF -> LogUtils.d("正在关闭蓝牙")
                    else -> LogUtils.d("未知状态")
                }
            }
        }
    }

    /**
     * 请求蓝牙扫描和连接权限
     */
    private fun getPermission() {
        XXPermissions.with(this)
            .permission(Permission.BLUETOOTH_SCAN)
            .permission(Permission.BLUETOOTH_CONNECT)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    // A partial grant does not start a scan; both BLUETOOTH_SCAN and
                    // BLUETOOTH_CONNECT must be granted.
                    if (all) {
                        LogUtils.e("获取蓝牙扫描权限成功")
                        mViewModel.scanDevices()
                    }
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    if (never) {
                        LogUtils.e("被永久拒绝授权，请手动授予权限")
                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                        XXPermissions.startPermissionActivity(this@ScanDeviceActivity, permissions)
                    } else {
                        LogUtils.e("获取权限失败")
                    }
                }
            })
    }

    override fun layoutId()= R.layout.activity_choose_devices

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.rv_scan_band).layoutManager = LinearLayoutManager(this)
        bleDervicesAdp.isUseEmpty = false
        findViewById<RecyclerView>(R.id.rv_scan_band).adapter= bleDervicesAdp
        // Tapping a row passes that row's device to connectBle; the cast holds because the adapter
        // is only fed BleDevice items.
        bleDervicesAdp.setOnItemClickListener { adapter, _, i ->
            mViewModel.connectBle(adapter.getItem(i) as BleDevice)
        }
    }

    override fun createObserver() {
        //连接状态
        App.instance.clientManager.isConnect.observe(this) {
            LogUtils.e("连接状态：$it")
            // The screen closes on a connection only after the view model reports the scan as
            // finished.
            if (it && mViewModel.isScanFinished.value!!) finish()
        }
        mViewModel.apply {
            connectedWatchInfo.observe(this@ScanDeviceActivity) { appViewModel.watchInfo.value = it }
            isStartConnect.observe(this@ScanDeviceActivity) {
                //如果正在连接
                if (it) {
                    // Once a connection starts, pairing continues in PairActivity and this screen
                    // finishes, so going back from pairing skips the device list.
                    val intent = Intent(this@ScanDeviceActivity, PairActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
            isScanFinished.observe(this@ScanDeviceActivity) {
                //如果扫描完成
                if (it && isFinishing) finish()
            }
            bleDevices.observe(this@ScanDeviceActivity) {
                // Clearing first makes each emission replace the list instead of appending to it;
                // a null or empty emission leaves the list empty.
                bleDeviceList.clear()
                it?.let {
                    if (it.isNotEmpty()) bleDeviceList.addAll(it)
                }
                bleDervicesAdp.notifyDataSetChanged()
            }
        }
    }

    override fun initView() {
        findViewById<ImageButton>(R.id.ibtn_back).visibility=View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text=getString(R.string.device_choose_device_label)
        findViewById<ImageButton>(R.id.ibtn_back).setOnClickListener {
            finish()
            // Leaving by the back button also stops any scan in progress.
            mViewModel.stopScan()
        }

        initRecyclerView()

        // The receiver must be registered before Bluetooth is requested, or the STATE_ON broadcast
        // that starts the scan could be missed.
        initBleScan()


        //如果蓝牙没有打开，则打开蓝牙,否则请求权限后扫描
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
            onEnableBluetoothClicked()
        } else {
            getPermission()
        }
    }



    /**
     * The enable request is started without waiting for a result; the follow-up scan comes from
     * the receiver's STATE_ON branch.
     */
    private fun onEnableBluetoothClicked() {
        val request = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        request.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(request)
    }

    private fun initBleScan() {
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        //注册
        registerReceiver(blueToothValueReceiver, filter)
        LogUtils.e("跳转扫描蓝牙界面")
        if (!GpsUtil.isOPen(this)) {
            // When location services are off, the dialog's confirm action opens system location
            // settings; cancel is given only a label here.
            showMessageNoTiltle(
                getString(R.string.location_service_disable),
                getString(R.string.confirm), {
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }, getString(R.string.cancel)
            )
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Starts a scan whatever permissions and grantResults contain.
        mViewModel.scanDevices()
    }

    /**
     * Loading indicators are not shown on this screen.
     */
    override fun showLoading(message: String) {

    }

    override fun dismissLoading() {

    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(blueToothValueReceiver)
    }
}
