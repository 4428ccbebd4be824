/*
 * Wraps a server reply: success means resultCode is exactly "200", and the message prefers the
 * payload's non-empty msg over resultMessage.
 */
package com.example.cny.data.bean

import android.text.TextUtils
import me.hgj.jetpackmvvm.network.BaseResponse

data class ApiResponse<out T : BaseResBean>(val resultCode: String, val resultMessage: String,val data:T) : BaseResponse<T>() {
    override fun isSucces(): Boolean = resultCode=="200"

    override fun getResponseCode(): Int {
        // Throws NumberFormatException if resultCode is not an integer.
        return Integer.parseInt(resultCode)
    }

    override fun getResponseData(): T {
        return data
    }

    override fun getResponseMsg(): String {
        return if (!TextUtils.isEmpty(data.msg)){
            data.msg
        }else{
            resultMessage
        }
    }
}
