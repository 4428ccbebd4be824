/*
 * Sets up the process once at startup: it publishes itself as App.instance and installs multidex.
 * It then prepares MMKV storage under the files directory, creates the shared Bluetooth client
 * manager, configures logging to file and crash capture, and registers the Tencent SDK.
 */
package com.example.cny

import androidx.multidex.MultiDex
import com.blankj.utilcode.util.CrashUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.example.cny.app.ble.ClienManager2
import com.tencent.mmkv.MMKV
import com.tencent.tauth.Tencent
import me.hgj.jetpackmvvm.base.BaseApp

class App : BaseApp() {
    lateinit var clientManager:ClienManager2

    companion object {
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        //初始化MultiDex
        MultiDex.install(this)
        //初始化MMKV
        MMKV.initialize(this.filesDir.absolutePath + "/mmkv")

        // Screens reach this single client through App.instance.clientManager, so it must exist
        // before any activity starts.
        clientManager = ClienManager2()

        initUtils()

        Tencent.createInstance("YOUR_TENCENT_APP_ID", this)
    }

    private fun initUtils() {
        Utils.init(this)
        LogUtils.getConfig()
            .setSaveDays(30) //log保存天数
            .setStackOffset(2)
            .setLog2FileSwitch(true) //打开log写入文件开关
            .setBorderSwitch(false) //输出日志是否带边框
            .setGlobalTag("DrumApp") //设置log全局标签
        CrashUtils.init()
    }

}
