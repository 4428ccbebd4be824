/*
 * Registers a user, optionally uploading an avatar first. upLoadIcon uploads the picture when a
 * path is set, then calls toRegister whether the upload succeeds or fails. toRegister posts the
 * profile as a form map. On success it caches the uid, the token and the whole bean, then
 * publishes the bean through userInfoData.
 */
package com.example.cny.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.cny.app.network.getApiService
import com.example.cny.app.utils.CacheUtil
import com.example.cny.data.bean.UserInfoBean
import java.io.File
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class RegisterViewModel : BaseViewModel() {
    /**
     * Posted only after registration succeeds, holding the caller's bean with uid and token filled
     * in.
     */
    var userInfoData = MutableLiveData<UserInfoBean>()

    internal fun toRegister(userInfoBean: UserInfoBean) {
        request({
            val map = HashMap<String, String>()
            map["tel"] = userInfoBean.tel
            map["psw"] = userInfoBean.psw
            map["nichen"] = userInfoBean.name
            map["gender"] = userInfoBean.gender
            map["birthday"] = userInfoBean.birthday
            map["address"] = userInfoBean.address
            getApiService().toRegister(map)
        }, {
            CacheUtil.setUid(it.uid)
            CacheUtil.setToken(it.token)
            userInfoBean.uid = it.uid
            userInfoBean.token = it.token
            CacheUtil.setUserInfo(userInfoBean)
            userInfoData.postValue(userInfoBean)
        }, {
           ToastUtils.showLong("注册失败：${it.errorMsg}")
        })
    }


    fun upLoadIcon(userInfoBean: UserInfoBean) {
        if (!TextUtils.isEmpty(userInfoBean.pic)) {
            request({
                val file = File(userInfoBean.pic)
                val fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
                val filePart = MultipartBody.Part.createFormData("pic", file.name, fileBody)
                getApiService().postPic(filePart)
            }, {
                LogUtils.e("头像上传成功")
                // Replaces the local path with the server's value, so the registered and cached
                // profile carry the uploaded picture.
                userInfoBean.pic = it.upload_pic
                toRegister(userInfoBean)
            }, {
                LogUtils.e("头像上传失败：${it.message}")
                // A failed upload leaves pic as the local path, and registration still goes ahead.
                toRegister(userInfoBean)
            })
        } else {
            toRegister(userInfoBean)
        }
    }
}
