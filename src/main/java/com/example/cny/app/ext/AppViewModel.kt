/*
 * Holds app-wide observable state. It keeps the theme colour and list-animation mode from
 * SettingUtil, drum info and user info read from CacheUtil, and a toGO flag that starts false. All
 * values are filled in init, so observers get the stored settings as soon as the model exists.
 */
package com.example.cny.app.ext

import androidx.lifecycle.MutableLiveData
import com.example.cny.app.utils.CacheUtil
import com.example.cny.app.utils.SettingUtil
import com.example.cny.data.bean.DrumInfoBean
import com.example.cny.data.bean.UserInfoBean
import me.hgj.jetpackmvvm.base.appContext
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.callback.livedata.UnPeekLiveData

/**
 * 项目业务层 ViewModel
 */
class AppViewModel : BaseViewModel() {
    /**
     * 定义一个全局的主题色，当我们改变后，通知三方框主题色Activity、Fragment页面进行更新
     */
    var appColor = UnPeekLiveData<Int>()

    /**
     * 定义一个全局是否使用列表动画
     */
    var appAnimation = UnPeekLiveData<Int>()

    /**
     * Holds a DrumInfoBean; it gets its first value from CacheUtil.getDrumInfo() in init.
     */
    var watchInfo: MutableLiveData<DrumInfoBean>

    var userInfo: MutableLiveData<UserInfoBean>

    var toGO: MutableLiveData<Boolean>


    init {
        watchInfo = MutableLiveData<DrumInfoBean>().apply {
            CacheUtil.getDrumInfo()
        }

        userInfo = MutableLiveData<UserInfoBean>().apply {
            CacheUtil.getUserInfo()
        }

        toGO = MutableLiveData<Boolean>().apply {
            value = false
        }


        appColor.value = SettingUtil.getColor(appContext)
        appAnimation.value = SettingUtil.getListMode()
        // The cached drum and user info become the LiveData values here.
        watchInfo.value = CacheUtil.getDrumInfo()
        userInfo.value = CacheUtil.getUserInfo()
    }
}
