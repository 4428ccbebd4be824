/*
 * Fetches integral detail records for the cached uid, 100 per page, and gathers them in one shared
 * list. onRefreshData clears the list and loads page 0, while onNextPage moves to the next page
 * first. Both post that same list to integralList after success or failure.
 */
package com.example.cny.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.cny.app.network.getApiService
import com.example.cny.app.utils.CacheUtil
import com.example.cny.data.bean.IntegralDetailBean
import com.lanmeza.bracelet.app.network.stateCallback.ListDataUiState
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request

class IntegralListViewModel : BaseViewModel() {


    private var pageIndex = 0

    private val netList = ArrayList<IntegralDetailBean>()

    private val integralList = MutableLiveData<List<IntegralDetailBean>>()

    /**
     * Gives observers an empty list before any request completes.
     */
    init {
        integralList.value = netList
    }

    fun getIntegralList() :MutableLiveData<List<IntegralDetailBean>>{
        return integralList
    }
    private fun loadIntegralList() {
        request({
            val map = HashMap<String, String>()
            map["uid"] = CacheUtil.getUid()
            map["num"] = "100"
            map["pageIndex"] = pageIndex.toString()
            getApiService().getIntegralList(
                map
            )
        },{
            netList.addAll(it.news)
            integralList.postValue(netList)
        },{
            // Undoes the page step so the next onNextPage asks for the same page again: if page 2
            // fails, the index goes back to 1 and the next call requests 2; maxOf keeps a failed
            // page 0 at 0.
            pageIndex = maxOf(0, pageIndex - 1)
            ListDataUiState(
                isSuccess = false,
                errMessage = it.errorMsg,
                listData = netList)
            integralList.postValue(netList)
        })
    }

    fun onRefreshData() {
        pageIndex = 0
        netList.clear()
        loadIntegralList()

    }

    fun onNextPage() {
        pageIndex++
        loadIntegralList()
    }
}
