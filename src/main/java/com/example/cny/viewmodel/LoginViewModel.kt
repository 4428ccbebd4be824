/*
 * Logs in with the phone number, the password and telxh set to "android". On success it stores the
 * uid and token through CacheUtil, then sets isLoginSuc to true; on failure it only shows a long
 * toast with the error.
 */
package com.example.cny.viewmodel

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.example.cny.app.network.getApiService
import com.example.cny.app.utils.CacheUtil
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request

class LoginViewModel : BaseViewModel() {

    var isLoginSuc =MutableLiveData<Boolean>()

    fun toLogin(tel:String,psw:String){
        request({
            val map = HashMap<String, String>()
            map["tel"] = tel
            map["psw"] = psw
            map["telxh"] = "android"
            getApiService().toLogin(
                map
            )
        },{
            // These are stored before isLoginSuc is set, so an observer that reacts to it can
            // already read uid and token.
            CacheUtil.setUid(it.uid)
            CacheUtil.setToken(it.token)
            isLoginSuc.value = true
        },{
            ToastUtils.showLong("登录失败：${it.errorMsg}")
        })
    }
}
