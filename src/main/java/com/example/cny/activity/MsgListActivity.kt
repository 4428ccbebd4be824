/*
 * Shows a paged message list. Pull-to-refresh and load-more hand off to MsgListViewModel. Each
 * msgList emission ends any running spinner, replaces the rows and redraws. The adapter and the
 * observer share msgLists, so the list is changed in place rather than reassigned.
 */
package com.example.cny.activity

import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.cny.R
import com.example.cny.app.utils.click
import com.example.cny.data.bean.MsgBean
import com.example.cny.viewmodel.MsgListViewModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import androidx.recyclerview.widget.RecyclerView

class MsgListActivity : BaseActivity<MsgListViewModel>() {

    private var msgLists = arrayListOf<MsgBean>()
    private lateinit var mAdapter: BaseQuickAdapter<MsgBean, BaseViewHolder>

    /**
     * Reuses the integral layout, which supplies the title bar, the refresh layout and the
     * RecyclerView ids looked up below.
     */
    override fun layoutId(): Int = R.layout.activity_integral

    override fun initView() {
        findViewById<TextView>(R.id.tv_title_and_back).click {
            finish()
        }
        findViewById<TextView>(R.id.tv_title_and_back).text = getString(R.string.message)
        findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).setRefreshHeader(ClassicsHeader(this))
        findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).setRefreshFooter(ClassicsFooter(this))
        findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener {
            mViewModel.onRefreshData()
        }
        findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).setOnLoadMoreListener {
            mViewModel.onNextPage()
        }
        // Asks for the first page at once. Rows appear only when msgList emits.
        mViewModel.onRefreshData()
        mAdapter = object : BaseQuickAdapter<MsgBean, BaseViewHolder>(R.layout.item_msg, msgLists) {
            override fun convert(holder: BaseViewHolder, item: MsgBean) {
                holder.setText(R.id.tv_msg, item.title)
                    .setText(R.id.tv_msg_time, item.stamp)
                // Each row loads item.pic into its image through Glide, which is tied to this
                // activity's lifecycle.
                Glide.with(this@MsgListActivity).load(item.pic).into(holder.getView<ImageView>(R.id.img_msg))
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    override fun createObserver() {
        super.createObserver()
        mViewModel.msgList.observe(this) {
            // Both spinners are closed on any emission, so an empty page still stops whichever
            // animation is running.
            if (findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
                findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).finishRefresh()
            }
            if (findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).isLoading) {
                findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).finishLoadMore()
            }
            // Each emission replaces everything shown, and a null or empty list leaves the screen
            // empty. For load-more to add rows, the emitted list has to hold every page loaded so
            // far.
            msgLists.clear()
            if (!it.isNullOrEmpty()) {
                msgLists.addAll(it)
            }
            mAdapter.notifyDataSetChanged()
        }
    }
}
