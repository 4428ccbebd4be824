/*
 * Guide screen for activating a device, with a link to the usage guide and a next button that
 * opens the device scan screen. When it opens with a drum MAC cached, it disconnects a connected
 * Bluetooth client and clears the cached drum info, so scanning starts with no bound device.
 * Loading requests show a Bluetooth dialog instead of a spinner.
 */
package com.example.cny.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.example.cny.App
import com.example.cny.R
import com.example.cny.app.utils.CacheUtil
import com.example.cny.app.utils.click
import com.example.cny.data.bean.DrumInfoBean
import com.example.cny.dialog.BluetoothDialog
import com.xuexiang.xui.widget.textview.supertextview.SuperButton
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

/**
 *@描述 激活设备引导页
 **/
class ActiveDevicesActivity : BaseAccountActivity<BaseViewModel>() {
    override fun layoutId(): Int= R.layout.activity_active_devices

    override fun initView() {
        findViewById<ImageButton>(R.id.ibtn_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.active_devices_label)

// 查看使用指南界面
        findViewById<RelativeLayout>(R.id.devices_item).click {
            val intent = Intent(this,
            AgreementActivity::class.java)
            // The guide type makes AgreementActivity load its fixed web page instead of requesting
            // content from the view model.
            intent.putExtra("AgreementType",AgreementActivity.AGREEMENT_TYPE_GUIDE)
            startActivity(intent)
        }

//         下一步：进入扫描设备界面
        findViewById<SuperButton>(R.id.active_next).click {

                startActivity(Intent(this,
                    ScanDeviceActivity::class.java))
                // Finishing here drops this guide from the back stack, so pressing back on the
                // scan screen does not return to it.
                finish()

        }

        // 如果设备是连接状态，需要断开连接
        if (!TextUtils.isEmpty(CacheUtil.getDrumInfo().mac)) {
            val isConnect =
                App.instance.clientManager.isConnect.value!!
            if (isConnect) {
                // The disconnect request runs only after enqueue is called.
                App.instance.clientManager.disconnect().enqueue()
            }
            // Saving an empty bean clears the cached MAC, so this reset runs only until a device
            // is bound again.
            CacheUtil.setDrumInfo(DrumInfoBean())
        }

    }

    override fun createObserver() {
    }

    /**
     * The message is ignored, and every call shows a new dialog.
     */
    override fun showLoading(message: String) {
        //custom dialog
        val customizeDialog = BluetoothDialog(this)
        customizeDialog.show()
        customizeDialog.setClicklistener(object : BluetoothDialog.ClickListenerInterface {
            override fun doConfirm() {
            }

            override fun doSetting() {
            }
        })
    }

    override fun dismissLoading() {
    }

}
