/*
 * Persists app-wide values in the MMKV store with ID "app", using one fixed key per value. The
 * drum and user beans are stored as Gson JSON strings, and the scalar values are stored directly.
 * Each call reopens the store by ID and keeps nothing in this object. Each getter falls back to a
 * default when its key is absent.
 */
package com.example.cny.app.utils

import android.text.TextUtils
import com.example.cny.data.bean.DrumInfoBean
import com.example.cny.data.bean.UserInfoBean
import com.google.gson.Gson
import com.tencent.mmkv.MMKV

/**
 * describe ： 数据缓存
 */
object CacheUtil {

    /**
     * 获取手环信息
     */
    fun getDrumInfo(): DrumInfoBean = MMKV.mmkvWithID("app").run {
        // The bean is kept under the key "watchInfo", which setDrumInfo writes.
        val json = decodeString("watchInfo")
        // An absent key or an empty string, the form setDrumInfo(null) writes, yields a fresh
        // default bean rather than null.
        if (TextUtils.isEmpty(json)) {
            DrumInfoBean()
        } else {
            Gson().fromJson(json, DrumInfoBean::class.java)
        }
    }

    /**
     * 设置手环信息
     */
    fun setDrumInfo(drumInfoBean: DrumInfoBean?) {
        MMKV.mmkvWithID("app").run {
            // A null bean is stored as an empty string rather than removed, so getDrumInfo later
            // returns a default DrumInfoBean.
            drumInfoBean.let { bean ->
                if (bean == null) {
                    encode("watchInfo", "")
                } else {
                    encode("watchInfo", Gson().toJson(bean))
                }
            }
        }
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(): UserInfoBean = MMKV.mmkvWithID("app").run {
        val json = decodeString("userInfo")
        if (TextUtils.isEmpty(json)) {
            UserInfoBean()
        } else {
            Gson().fromJson(json, UserInfoBean::class.java)
        }
    }

    /**
     * 设置用户信息
     *
     */
    fun setUserInfo(userInfoBean: UserInfoBean?) {
        MMKV.mmkvWithID("app").run {
            // Null clears the entry to an empty string, which getUserInfo maps back to a default
            // UserInfoBean.
            userInfoBean.let { bean ->
                if (bean == null) {
                    encode("userInfo", "")
                } else {
                    encode("userInfo", Gson().toJson(bean))
                }
            }
        }
    }


    /**
     * Returns an empty string until setUid has been called.
     */
    fun getUid(): String = MMKV.mmkvWithID("app").decodeString("uid", "")

    fun setUid(uid: String) {
        MMKV.mmkvWithID("app").encode("uid", uid)
    }

    fun setToken(token: String) {
        MMKV.mmkvWithID("app").encode("token", token)
    }

    fun getToken(): String {
        // An absent token is turned into an empty string, so callers never receive null.
        return MMKV.mmkvWithID("app").decodeString("token") ?: ""
    }

    fun setBattery(battery: Int) {
        MMKV.mmkvWithID("app").encode("battery", battery)
    }

    fun getBattery(): Int {
        // Reads 0 until setBattery stores a level.
        return MMKV.mmkvWithID("app").decodeInt("battery", 0)
    }

    fun setFirstOpen(firstOpen: Boolean) {
        MMKV.mmkvWithID("app").encode("firstOpen", firstOpen)
    }

    fun isFirstOpen(): Boolean {
        // Defaults to true, so the app counts as first opened until setFirstOpen(false) is stored.
        return MMKV.mmkvWithID("app").decodeBool("firstOpen", true)
    }

}
