/*
 * Pairs a knock speed with its grade, and both values are required.
 */
package com.example.cny.data.bean

data class GradeItemBean(

    val knockSpeed: String, //敲打速度
    val grade: String

)
