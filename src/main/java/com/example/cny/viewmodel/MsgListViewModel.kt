/*
 * Loads messages for the cached uid, 20 per page, adds each page to one shared list and posts that
 * list to msgList after success or failure. onRefreshData clears the list and loads page 0, while
 * onNextPage moves the page index forward first. A direct call to loadMsgList fetches the current
 * page and adds it to whatever the list already holds.
 */
package com.example.cny.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.cny.app.network.getApiService
import com.example.cny.app.utils.CacheUtil
import com.example.cny.data.bean.MsgBean
import com.lanmeza.bracelet.app.network.stateCallback.ListDataUiState
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request

class MsgListViewModel :BaseViewModel() {

    private var pageIndex = 0
    private val netList = ArrayList<MsgBean>()
    /**
     * Holds no value until the first request returns.
     */
    var msgList = MutableLiveData<List<MsgBean>>()

    fun loadMsgList(){
        request({
            val map = HashMap<String, String>()
            map["uid"] = CacheUtil.getUid()
            map["num"] = "20"
            map["pageIndex"] = pageIndex.toString()

            getApiService().getMsgList(
                map
            )
        },{
            netList.addAll(it.news)
            msgList.postValue(netList)
        },{
            // Undoes the onNextPage step so the failed page is requested again next time; maxOf
            // keeps a failed page 0 at 0.
            pageIndex = maxOf(0, pageIndex - 1)
            ListDataUiState(
                isSuccess = false,
                errMessage = it.errorMsg,
                listData = netList)
            msgList.postValue(netList)
        })
    }

    //刷新数据
    fun onRefreshData() {
        pageIndex = 0
        netList.clear()
        loadMsgList()

    }

    fun onNextPage() {
        pageIndex++
        loadMsgList()
    }
}
