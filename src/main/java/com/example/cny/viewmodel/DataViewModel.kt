/*
 * Loads the user's records in pages of twenty, filtered by the date, sort and date-mode values
 * held in LiveData. onRefreshData starts again at page one with an empty list, and onNextPage
 * moves to the next page. Both call getData, which appends each page to netList and posts the
 * whole accumulated list.
 */
package com.example.cny.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.cny.app.network.apiService
import com.example.cny.app.utils.CacheUtil
import com.example.cny.data.bean.DataDetailBean
import com.example.cny.data.bean.MyDataBean
import com.lanmeza.bracelet.app.network.stateCallback.ListDataUiState
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request

class DataViewModel : BaseViewModel() {
    /**
     * The page number starts at 1 and is kept at 1 or above.
     */
    private var pageIndex = 1
    private val netList = arrayListOf<DataDetailBean>()
    var myDataList = MutableLiveData<List<DataDetailBean>>()
    var myData = MutableLiveData<MyDataBean>()


    //排序方式
    var dataType: MutableLiveData<String> = MutableLiveData("")

    //日期模式
    var dateMode: MutableLiveData<Int> = MutableLiveData(1)

    //日期
    var dateStr: MutableLiveData<String> = MutableLiveData("")


    private fun getData() {
        request(
            {
                var paresMap = mutableMapOf<String, String>().apply {
                    put("num", "20")
                    put("pageIndex", pageIndex.toString())
                    // A null dateStr sends the text "null". The !! on the next two values throws
                    // if either is set to null.
                    put("rq", dateStr.value.toString())
                    put("sort", dataType.value!!)
                    put("state", dateMode.value!!.toString())
                    put("token", CacheUtil.getToken())
                    put("uid", CacheUtil.getUid())
                }
                apiService.getMyData(paresMap)
            },
            {
                // Each success appends, so after pages 1 and 2 netList holds both pages' items.
                netList.addAll(it.order)
                myData.postValue(it)
                myDataList.postValue(netList)
            },
            {
                // Undoes the increment from onNextPage, so a failed load of page 3 leaves
                // pageIndex at 2. The unchanged list is posted again so observers still get an
                // update.
                pageIndex = maxOf(1, pageIndex - 1)
                ListDataUiState(
                    isSuccess = false,
                    errMessage = it.errorMsg,
                    listData = netList
                )
                myDataList.postValue(netList)
            }
        )
    }

    fun onRefreshData() {
        pageIndex = 1
        netList.clear()
        getData()
    }

    fun onNextPage() {
        // Advanced before the request and rolled back if it fails.
        pageIndex++
        getData()
    }

}
