/*
 * Registers a drum device with the backend: addDevice sends the cached uid and token with the
 * given uuid and name through the request helper. On success it copies the returned uid into the
 * cached drum info, and on failure it logs the error.
 */
package com.example.cny.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.example.cny.app.network.getApiService
import com.example.cny.app.utils.CacheUtil
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request
import java.util.HashMap

class PairViewModel : BaseViewModel() {

    fun addDevice(uuid: String, name: String) {
        request({
            val map = HashMap<String, String>()
            map["uid"] = CacheUtil.getUid()
            map["token"] = CacheUtil.getToken()
            map["uuid"] = uuid
            map["name"] = name
            getApiService().addDevice(map)
        }, {
            val drumInfo = CacheUtil.getDrumInfo()
            drumInfo.uid = it.uid
            CacheUtil.setDrumInfo(drumInfo)

        }, {
            LogUtils.e(it.errorMsg)

        })
    }
}
