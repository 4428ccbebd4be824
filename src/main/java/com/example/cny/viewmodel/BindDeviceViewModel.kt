/*
 * Sends the user's registration fields to the register endpoint. On success it stores the returned
 * uid and token locally and posts the completed profile to observers. On failure it only shows a
 * toast.
 */
package com.example.cny.viewmodel

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.example.cny.app.network.apiService
import com.example.cny.app.utils.CacheUtil
import com.example.cny.data.bean.UserInfoBean
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request

class BindDeviceViewModel : BaseViewModel() {
    var userInfoData=MutableLiveData<UserInfoBean>()
    fun toRegister(userInfoBean:UserInfoBean){
        request({
            var paresMap = mutableMapOf<String,String>().apply {
                put("tel",userInfoBean.tel)
                put("psw",userInfoBean.psw)
                put("name",userInfoBean.name)
                put("gender",userInfoBean.gender)
                put("birthday",userInfoBean.birthday)
                put("address",userInfoBean.address)
            }
            apiService.toRegister(paresMap)
        },
            {
                // The uid is cached on its own before the whole profile is saved. The bean passed
                // in is changed in place with the server's uid and token, so the caller's object
                // changes too.
                CacheUtil.setUid(it.uid)
                userInfoBean.uid=it.uid
                userInfoBean.token=it.token
                CacheUtil.setUserInfo(userInfoBean)
                userInfoData.postValue(userInfoBean)
            },
            {
                // On failure userInfoData is not posted, so observers get no signal beyond this
                // toast.
                ToastUtils.showLong("绑定设备失败：${it.errorMsg}")
            }
        )
    }
}
