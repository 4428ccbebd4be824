/*
 * Runs a free-practice session over BLE and uploads its totals afterwards. startPractice resets
 * the counters and sends a command whose callback drives the rest. The first invalid-data callback
 * starts a one-second timer, and each later notification whose first byte is 0xa4 adds a beat. The
 * timer publishes the elapsed time and beats per minute. onFinnish stops the timer, marks the
 * session finished and syncs the results.
 */
package com.example.cny.viewmodel

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.example.cny.App
import com.example.cny.app.ble.callback.WriteDataCallback
import com.example.cny.app.network.apiService
import com.example.cny.app.utils.ByteUtils
import com.example.cny.app.utils.CacheUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request
import no.nordicsemi.android.ble.data.Data

class FreeModeViewModel  : BaseViewModel(){

    //是否已开始
    var isStart = MutableLiveData<Boolean>()
    //已用时长
    var countTimeData = MutableLiveData<String>()
    //击打计数器
    var beatCount = MutableLiveData<Int>()
    //每分钟速度
    var bpmData = MutableLiveData<Int>()

    var isFinish = MutableLiveData<Boolean>()

    /**
     * Holds the timer subscription so that onFinnish and onCleared can stop it.
     */
    private var disposable: Disposable? = null

    /**
     * Elapsed seconds, incremented only inside the timer; it keeps its value after the timer stops
     * so the upload can send it.
     */
    private var seconds = 0

    fun startPractice(){
        seconds = 0
        beatCount.value = 0
        isFinish.postValue(false)
        App.instance.clientManager.sendE1Cmd("A4ffff0000",object : WriteDataCallback(){
            override fun onRequestFailed(device: BluetoothDevice, status: Int) {
                //发送失败
                LogUtils.e("短指令发送失败：status=$status")

            }
            override fun onInvalidDataReceived(device: BluetoothDevice, data: Data) {
                LogUtils.e("自由模式: $data")

                // The isStart guard keeps repeated invalid packets from starting extra timers; the
                // !! relies on init having set it to false.
                if(!isStart.value!!){
                    countTime()
                }

                isStart.value = true
            }

            override fun onDataReceived(device: BluetoothDevice, data: Data) {
                super.onDataReceived(device, data)
                //解析返回值：2.以app的命令0xa4作为返回报文的帧开头
                if(data.value!![0] == ByteUtils.intToByte(0xa4)){
                    if (!isFinish.value!!){
                        beatCount.value = beatCount.value!! + 1
                    }
                }
            }
        })

    }

    private fun countTime() {
        // The first tick comes after one second; observing on the main thread allows setValue
        // inside subscribe.
        disposable = Observable.interval(1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .map { ++seconds; formatSeconds() }
            .subscribe {
                LogUtils.e("seconds=${seconds}  time=${it}")
                countTimeData.value = it
                if (seconds != 0){
                    // Integer division, for example 30 beats at 20 seconds gives 30*60/20 = 90.
                    bpmData.value = (beatCount.value!!*60/(seconds))
                }
        }

    }

    /**
     * Pads each part to two digits and drops the hour when it is zero, for example 3725 gives
     * "01:02:05" and 125 gives "02:05".
     */
    private fun formatSeconds(): String{
        val hour = if (seconds / 3600 > 9){
            (seconds/3600).toString()
        }else{
            "0" + (seconds/3600).toString()
        }
        val minute = if ((seconds%3600)/60 > 9){
            ((seconds%3600)/60).toString()
        }else{
            "0" + ((seconds%3600)/60).toString()
        }
        val second = if ((seconds%3600)%60 > 9){
            ((seconds%3600)%60).toString()
        }else{
            "0" + ((seconds%3600)%60).toString()
        }
        return if (hour.toInt() > 0){
            hour + ":" + minute + ":" + second
        }else {
            minute + ":" + second
        }
    }

    /**
     * Runs after the property initializers and gives the flags and counters non-null values, so
     * the !! reads in the callbacks and the timer do not throw.
     */
    init {
        isStart.value = false
        countTimeData = MutableLiveData()
        beatCount.value = 0
        bpmData.value = 0
        isFinish.value = false
    }

    /**
     * The timer is stopped before the upload, so seconds and bpmData no longer change while the
     * request is built.
     */
    fun onFinnish() {
        if (disposable != null && !disposable!!.isDisposed){
            disposable!!.dispose()
        }
        isStart.postValue(false)
        isFinish.postValue(true)
        syncPracticeData()
    }

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
    }

    /**
     * 同步训练数据到服务器
     */
    private fun syncPracticeData() {
        // The success lambda is empty, and failures are only logged.
        request({
            val params = HashMap<String,String>()
            params["uid"] = CacheUtil.getUid()
            params["token"] = CacheUtil.getToken()
            params["code"] = "4"
            params["sort"] = "自由练习模式"
            params["jgnum"] = beatCount.value.toString()
            params["jgsc"] = seconds.toString()
            params["jgsd"] = bpmData.value.toString()
            params["lxyq"] = "自由练习，随意发挥"
            apiService.syncPracticeData(params)
        },{

        },{
            LogUtils.e(it.errorMsg)
        })
    }


}
