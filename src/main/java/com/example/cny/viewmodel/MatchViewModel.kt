/*
 * Requests a match for the cached uid and token and posts the returned user to userInfoData. On
 * failure it waits one second and calls matchUser again, with no limit, so it keeps trying until a
 * request succeeds. The retry runs in viewModelScope, so the loop stops once the ViewModel is
 * cleared.
 */
package com.example.cny.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.example.cny.app.network.getApiService
import com.example.cny.app.utils.CacheUtil
import com.example.cny.data.bean.MatchUserBean
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request

class MatchViewModel : BaseViewModel() {

    var userInfoData = MutableLiveData<MatchUserBean>()

    fun matchUser() {
        request({
            val map = HashMap<String, String>()
            map["uid"] = CacheUtil.getUid()
            map["token"] = CacheUtil.getToken()

            getApiService().matchUser(
                map
            )
        }, {
            userInfoData.postValue(it)
        }, {
            //接口异常，稍后再次请求
            viewModelScope.launch { delay(1000); matchUser() }
        })
    }

}
