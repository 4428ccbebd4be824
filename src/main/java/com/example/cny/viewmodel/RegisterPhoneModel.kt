/*
 * Asks the API for a verification code for a phone number and a type. On success the returned code
 * is exposed through verifyCode. On failure the error message is shown in a long toast.
 */
package com.example.cny.viewmodel

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.ToastUtils
import com.example.cny.app.network.getApiService
import com.example.cny.data.bean.VerifycodeBean
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request

class RegisterPhoneModel : BaseViewModel() {
    var verifyCode = MutableLiveData<String>()

    fun getVerifyCode(tel: String, type: String) {
        request(
            {
                getApiService().getVerifyCode(hashMapOf<String, String>().apply {
                    put("tel", tel)
                    put("type", type)
                }
                )
            }, {
                // The code is set with value rather than postValue, which LiveData allows only on
                // the main thread.
                verifyCode.value = it.verifycode
            }, {
                ToastUtils.showLong(it.errorMsg)
            }
        )
    }
}
