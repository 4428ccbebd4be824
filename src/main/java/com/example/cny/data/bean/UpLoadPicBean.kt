/*
 * Upload response carrying a single string value in upload_pic.
 */
package com.example.cny.data.bean

data class UpLoadPicBean(
    val upload_pic: String
) : BaseResBean()
