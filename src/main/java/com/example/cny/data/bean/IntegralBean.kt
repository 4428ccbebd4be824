/*
 * Response payload that holds a list of IntegralDetailBean records.
 */
package com.example.cny.data.bean

data class IntegralBean(
    val news: List<IntegralDetailBean>

) : BaseResBean()
