/*
 * Pages through a ranking list fetched from the API, adding each page to a private list and
 * publishing the whole list, plus the user's own entry, as LiveData. rankingType picks which
 * ranking the request asks for. onRefreshData resets the page and clears the list before loading.
 * onNextPage advances the page first, so pageIndex always names the page being requested.
 */
package com.example.cny.viewmodel

import androidx.lifecycle.MutableLiveData
import com.example.cny.app.network.getApiService
import com.example.cny.app.utils.CacheUtil
import com.example.cny.data.bean.RankingListBean
import com.example.cny.data.bean.RankingResBean
import com.lanmeza.bracelet.app.network.stateCallback.ListDataUiState
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel
import me.hgj.jetpackmvvm.ext.request

class RankingListViewModel : BaseViewModel() {
    //    网络请求的数据
    private val netList: ArrayList<RankingListBean> = arrayListOf()

    //    显示的数据
    var rankingList: MutableLiveData<List<RankingListBean>> = MutableLiveData()
    var rankingToMe: MutableLiveData<RankingListBean> = MutableLiveData()

    private var pageIndex: Int = 0

    var rankingType: MutableLiveData<Int> = MutableLiveData<Int>().apply { value = 0 }

    fun loadRankingList() {
        // rankingType starts at 0, so the non-null assertion holds unless it is later set to null.
        // Any value outside 0..2 falls back to the same string as 0.
        val rankingTypeStr = when (rankingType.value!!) {
            0 -> "jgnum"
            1 -> "jgsc"
            2 -> "jgsd"
            else -> "jgnum"
        }

        request(
            {
                getApiService().getRankingList(hashMapOf<String, String>().apply {
                    put("uid", CacheUtil.getUid())
                    put("token", CacheUtil.getToken())
                    put("state", rankingTypeStr)
                    put("num", "20")
                    put("pageIndex", pageIndex.toString())
                }
                )
            }, {
                // Pages are appended, so the posted list holds every page loaded since the last
                // refresh.
                netList.addAll(it.order)
                rankingToMe.postValue(it.orderby)

                rankingList.postValue(netList)
            },
            {
                // A failed page rolls the index back, never below 0, so the next onNextPage asks
                // for the same page again. For example, a failure on page 2 leaves pageIndex at 1.
                pageIndex = maxOf(0, pageIndex - 1)
                ListDataUiState(
                    isSuccess = false,
                    errMessage = it.errorMsg,
                    listData = netList
                )
                // The unchanged list is posted again, so observers still get an update after an
                // error.
                rankingList.postValue(netList)
            }
        )
    }

    fun onRefreshData() {
        pageIndex = 0
        netList.clear()
        loadRankingList()
    }

    fun onNextPage() {
        pageIndex++
        loadRankingList()
    }
}
