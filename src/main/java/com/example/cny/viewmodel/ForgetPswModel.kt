/*
 * Sends phone number and password to the password reset or registration endpoint through the base
 * view model's request helper, and reports success through a LiveData flag while failures show a
 * long toast; registration also caches the returned uid and token.
 */
package com.example.cny.viewmodel

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.example.cny.app.network.apiService
import com.example.cny.app.utils.CacheUtil
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request

class ForgetPswModel : BaseViewModel(){

    var isChangePswSuc = MutableLiveData<Boolean>()

    var isRegisterSuc = MutableLiveData<Boolean>()

    fun forgetPsw(tel:String,psw:String){
        request({
            val params = HashMap<String,String>()
            params["tel"] = tel
            params["psw"] = psw
            apiService.forgetPsw(params)
        },{
            isChangePswSuc.value = true
        },{
            ToastUtils.showLong("操作失败：${it.errorMsg}")
        })
    }

    fun toRegister(tel:String,psw:String){
        request({
            val params = HashMap<String,String>()
            params["tel"] = tel
            params["psw"] = psw
            apiService.toRegister(params)
        },{
            // The uid and token are cached before the flag is posted, so an observer of
            // isRegisterSuc can already read them from CacheUtil.
            CacheUtil.setUid(it.uid)
            CacheUtil.setToken(it.token)
            isRegisterSuc.postValue(true)
        },{
            ToastUtils.showLong("注册失败：${it.errorMsg}")
        })
    }
}
