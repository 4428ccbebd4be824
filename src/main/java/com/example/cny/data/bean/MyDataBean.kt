/*
 * Extends BaseResBean with string summary fields and an order list of DataDetailBean entries.
 */
package com.example.cny.data.bean

data class MyDataBean(
    val day: String,
    val hours: String,
    val ljcs: String,
    val ljsc: String,
    val name: String,
    val order: List<DataDetailBean>,
    val pic: String,
    val pjsd: String,
    val vipname: String
): BaseResBean()
