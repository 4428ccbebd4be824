/*
 * Fetches an agreement record from the server by numeric type and publishes it through
 * agreementInfo. Failed requests are ignored, so the LiveData keeps its previous value.
 */
package com.example.cny.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.cny.app.network.apiService
import com.example.cny.data.bean.AgreementBean
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request

class AgreementViewModel  : BaseViewModel() {
    val agreementInfo = MutableLiveData<AgreementBean>()

    fun getInfo(type: Int) {
        request(
            {
                val map = hashMapOf<String, String>()
                // The type is sent as a string under the key id.
                map["id"] = type.toString()
                apiService.getAgreement(map)
            },
            {
                agreementInfo.postValue(it)
            },
            {
            }
        )
    }
}
