/*
 * Common request fields: a page index starting at 0, a fixed count of 100 and an empty uid.
 */
package com.example.cny.data.bean

open class BaseReqBean{
    var pageIndex:Int=0
    val num:Int=100
    var uid=""
}
