/*
 * Immutable holder of one entry's id, num, stamp and title strings.
 */
package com.example.cny.data.bean

data class IntegralDetailBean(
    val id: String,
    val num: String,
    val stamp: String,
    val title: String
)
