/*
 * Shows the user's points history as a pull-to-refresh, load-more list. Pulling down calls the
 * view model's onRefreshData and pulling up calls onNextPage, and one refresh is requested while
 * the screen is set up. Each list emitted by getIntegralList replaces all of integralLists, which
 * backs the adapter. So the observer stops any running spinner and redraws every row, and the rows
 * always match the latest emission.
 */
package com.example.cny.activity

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.cny.R
import com.example.cny.app.utils.click
import com.example.cny.data.bean.IntegralDetailBean
import com.example.cny.viewmodel.IntegralListViewModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView

/**
 * 用途　　:我的 积分列表
 */
class IntegralListActivity : BaseActivity<IntegralListViewModel>() {
    private lateinit var mAdapter: BaseQuickAdapter<IntegralDetailBean, BaseViewHolder>

    override fun layoutId(): Int {
        return R.layout.activity_integral
    }

    private val integralLists = mutableListOf<IntegralDetailBean>()
    override fun initView() {
        findViewById<TextView>(R.id.tv_title_and_back).click {
            finish()
        }

        findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).setRefreshHeader(ClassicsHeader(this))
        findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).setRefreshFooter(ClassicsFooter(this))
        findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            mViewModel.onRefreshData()
        }
        findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).setOnLoadMoreListener {
            mViewModel.onNextPage()
        }
        mViewModel.onRefreshData()

        // Built over integralLists itself, so the observer's in-place clear and addAll change what
        // this adapter draws.
        mAdapter = object : BaseQuickAdapter<IntegralDetailBean, BaseViewHolder>(R.layout.item_integral, integralLists) {
            override fun convert(holder: BaseViewHolder, item: IntegralDetailBean) {
                holder.getView<SuperTextView>(R.id.tv_integral).apply {
                    setLeftTopString(item.title)
                    setLeftBottomString(item.stamp)
                    // Positive amounts get a plus sign and blue text, while zero and negatives
                    // show as given in red. For example, "5" becomes "+5" in blue, "-3" stays "-3"
                    // in red and "0" stays "0" in red.
                    if(item.num.toInt() > 0){
                        setRightString("+${item.num}")
                        setRightTextColor(this@IntegralListActivity.resources.getColor(R.color.text_blue))
                    }else{
                        setRightString(item.num)
                        setRightTextColor(this@IntegralListActivity.resources.getColor(R.color.xui_config_color_red))
                    }
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = mAdapter
        }
    }

    override fun createObserver() {
        super.createObserver()
        mViewModel.getIntegralList().observe(this) { uiModel ->
            val swipeRefreshLayout = findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout)
            // Both spinners are checked because one observer answers both refresh and load-more
            // requests.
            if (swipeRefreshLayout.isRefreshing) swipeRefreshLayout.finishRefresh()
            if (swipeRefreshLayout.isLoading) swipeRefreshLayout.finishLoadMore()
            // A null or empty emission leaves the list empty instead of keeping the old rows.
            integralLists.clear()
            if (!uiModel.isNullOrEmpty()) {
                integralLists.addAll(uiModel)
            }
            mAdapter.notifyDataSetChanged()
        }
    }
}
