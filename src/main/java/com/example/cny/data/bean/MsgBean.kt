/*
 * Immutable holder of one message's id, pic, stamp, title and view strings.
 */
package com.example.cny.data.bean

data class MsgBean(
    val id: String,
    val pic: String,
    val stamp: String,
    val title: String,
    val view: String
)
