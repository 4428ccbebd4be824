/*
 * Holds the user profile for the home screen. The LiveData starts with the cached profile.
 * getUserInfo fetches a fresh profile with the cached uid and token, writes it back to the cache
 * and posts it. On failure it shows the server's error message as a long toast.
 */
package com.example.cny.viewmodel

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.example.cny.app.network.getApiService
import com.example.cny.app.utils.CacheUtil
import com.example.cny.data.bean.UserInfoBean
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request
import java.util.HashMap

class HomeViewModel : BaseViewModel() {
    var userInfoData: MutableLiveData<UserInfoBean> = MutableLiveData<UserInfoBean>().also {
        it.value = CacheUtil.getUserInfo()
    }


    fun getUserInfo() {
        request({
            getApiService().getUserInfo(HashMap<String, String>().apply {
                put("uid", CacheUtil.getUid())
                put("token", CacheUtil.getToken())
            })
        }, {
            CacheUtil.setUserInfo(it)
            userInfoData.postValue(it)
        }, {
            ToastUtils.showLong(it.errorMsg)
        })

    }

}
