/*
 * Fetches the detail of one practice record by id, sending the cached uid and token with it, and
 * posts the response to dataDetails. Failures are only logged.
 */
package com.example.cny.viewmodel

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.example.cny.app.network.apiService
import com.example.cny.app.utils.CacheUtil
import com.example.cny.data.bean.DataDetailBean
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request

open class DataDetalisViewModel : BaseViewModel() {
    //详情数据
    val dataDetails = MutableLiveData<DataDetailBean>()

    private fun getPracticeDetail(id: String) {
        request(
            {
                var paresMap = mutableMapOf<String, String>().apply {
                    put("uid", CacheUtil.getUid())
                    put("token", CacheUtil.getToken())
                    put("id", id)
                }
                apiService.practiceDetailData(paresMap)
            },
            {
                dataDetails.postValue(it)
            },
            {
                // On error dataDetails keeps its previous value, so observers can't tell a failed
                // load from no load.
                LogUtils.e(it.errorMsg)
            }
        )
    }
}
