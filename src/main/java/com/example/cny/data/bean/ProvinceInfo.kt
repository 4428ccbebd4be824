package com.example.cny.data.bean

import com.xuexiang.xui.widget.picker.wheelview.interfaces.IPickerViewItem

/**
 * A province with its cities, each city with its areas; the picker shows the province name.
 */
class ProvinceInfo : IPickerViewItem {
    var name: String = ""
    var cityList: List<City> = ArrayList()

    override fun getPickerViewText(): String = name

    class City {
        var name: String = ""
        var area: MutableList<String> = ArrayList()
    }
}
