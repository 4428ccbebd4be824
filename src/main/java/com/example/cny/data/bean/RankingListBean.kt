package com.example.cny.data.bean

import android.text.TextUtils

data class RankingListBean(
    val id:String,
    val jgnum:String,
    val jgsd:String,
    val name:String,
    val phb:String,
    val pic:String
) {
    // Falls back to "0" when the server sends nothing or the literal "null"
    var jgsc:String? = null
        get() = if(!TextUtils.isEmpty(field) &&
            !("null" == field)) field!! else "0"
        /**
         * Declared outside the constructor, so equals, hashCode, toString and copy ignore it.
         */
        private set
}
