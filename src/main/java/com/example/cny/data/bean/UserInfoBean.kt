/*
 * Holds one user's account, profile and session fields in a data class that extends BaseResBean;
 * equality, copy and toString are built from these constructor fields.
 */
package com.example.cny.data.bean

/**
 * Every parameter has a default, so UserInfoBean() builds an empty bean; the val fields stay fixed
 * after construction.
 */
data class UserInfoBean(
    var tel: String = "",
    var psw: String = "",
    var name: String = "",
    var vip: String="",
    var vippic: String="",
    var phb: String="",
    var gender: String = "",
    var birthday: String = "",
    var state: String = "",
    var address: String = "",
    var token: String = "",
    var uid: String = "",
    var user_id: String = "",
    val cs: Int = 0,
    val jf: String = "",
   var nichen: String = "",
   var pic: String = "",
    val sbname: String = "",
    val sc: Int = 0,
    val uuid: String = "",
    val xh: Double = 0.0,
    val xxnum: String = ""
) : BaseResBean()
