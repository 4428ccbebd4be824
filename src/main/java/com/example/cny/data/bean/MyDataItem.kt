/*
 * Holds one record of string fields and derives jgscStr, which gives "0" when jgsc is empty or the
 * literal text "null".
 */
package com.example.cny.data.bean

import android.text.TextUtils

/**
 * Every field is kept as a raw String, so jgscStr is the only normalised value; for example, jgsc
 * "12" stays "12".
 */
data class MyDataItem(
    val code: String,
    val defeat: String,
    val id: String,
    val jf: String,
    val jgnum: String,
    val jgsc: String,
    val jgsd: String,
    val jgwdx: String,
    val jgzqx: String,
    val lxyq: String,
    val reat: String,
    val rhythm: String,
    val sort: String,
    val speedArray: String,
    val speedTimeInterval: String,
    val stamp: String,
    val tempo: String
) {

    /**
     * jgsc 为空或为 "null" 时返回 "0"
     */
    val jgscStr: String
        get() = if (TextUtils.isEmpty(jgsc) || "null" == jgsc) "0" else jgsc
}
