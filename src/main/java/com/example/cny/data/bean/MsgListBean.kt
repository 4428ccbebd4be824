/*
 * Wraps a list of MsgBean items under news, extending BaseResBean.
 */
package com.example.cny.data.bean

data class MsgListBean(
    val news: List<MsgBean>
) : BaseResBean()
