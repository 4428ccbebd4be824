package com.example.cny.app.utils

import com.example.cny.data.bean.ProvinceInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import me.hgj.jetpackmvvm.base.appContext

/**
 * Province, city and area lists for the address pickers, read from assets/province.json.
 */
object DemoDataProvider {
    val provinceInfos: List<ProvinceInfo> by lazy {
        val json = appContext.assets.open("province.json").bufferedReader().use { it.readText() }
        Gson().fromJson<List<ProvinceInfo>>(json, object : TypeToken<List<ProvinceInfo>>() {}.type)
    }
}
