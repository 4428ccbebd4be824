/*
 * Uploads a new avatar picture and saves single profile fields on the server. upLoadIcon sends the
 * picture as multipart form data, and on success it passes the returned upload_pic URL to
 * setUserInfo under the "pic" field while also posting it to iconUrl. setUserInfo sends the cached
 * uid and token with one name/value pair, and reports the result through isEditSuc or a toast.
 */
package com.example.cny.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.example.cny.app.network.apiService
import com.example.cny.app.utils.CacheUtil
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class UserInfoViewModel : BaseViewModel() {

    /**
     * Set only after a successful upload, and posted right after the profile save is started, so
     * observers get the URL before that save has finished.
     */
    var iconUrl: MutableLiveData<String> = MutableLiveData()

    /**
     * Only ever posted true; a failed save shows a toast instead of posting false.
     */
    val isEditSuc = MutableLiveData<Boolean>()
    /**
     * 设置用户信息
     */
    fun setUserInfo(key: String, value: String) {
        request({
            val map = HashMap<String, String>()
            map["uid"] = CacheUtil.getUid()
            map["token"] = CacheUtil.getToken()
            map["name"] = key
            map["value"] = value
            apiService.setUserInfo(map)
        }, {
            //设置成功
            isEditSuc.postValue(true)
        }, {
            //设置失败
            ToastUtils.showLong("修改失败：${it.errorMsg}")
        })
    }

    fun upLoadIcon(picPath: String) {
        // An empty path returns at once, so no request is made and no LiveData changes.
        if (TextUtils.isEmpty(picPath)) return
        request({
            val file = File(picPath)
            val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
            // The whole file goes under the form part name "pic", keeping the file's own name.
            val picPart = MultipartBody.Part.createFormData("pic", file.name, requestFile)
            apiService.postPic(picPart)
        }, {
            LogUtils.e("头像上传成功")
            // If this profile save then fails, iconUrl still gets the new URL.
            setUserInfo("pic", it.upload_pic)
            iconUrl.postValue(it.upload_pic)
        }, {
            LogUtils.e("头像上传失败：${it.message}")
        })
    }

}
