/*
 * State for one page of a paged list request, telling the UI whether it was a refresh, came back
 * empty, has more pages, or failed.
 */
package com.lanmeza.bracelet.app.network.stateCallback

import java.util.ArrayList

data class ListDataUiState<T>(
    val isSuccess: Boolean,               //网络请求是否成功
    val errMessage: String = "",          //网络请求错误信息
    val isRefresh: Boolean = false,       //下拉刷新是否成功
    val isEmpty: Boolean = false,         //加载更多为空？
    val hasMore: Boolean = false,         //是否有下一页
    val isFirstEmpty: Boolean = false,    //第一页数据为空
    val listData: ArrayList<T> = arrayListOf() //泛型as集合类
)
