/*
 * Shows the user's practice data screen: a profile header, a tab bar of day ranges, a calendar
 * popup, a two-column filter grid and a pull-to-refresh list of records. Each control writes a
 * filter value into DataViewModel (dateMode, dateStr or dataType) and then calls onRefreshData.
 * The fragment redraws when the view model publishes myData or myDataList. The list shows
 * dataList, which is handed to MyDataAdapter once and then cleared and refilled in place. Tapping
 * a row opens DataDetailsActivity with that row's DataDetailBean.
 */
package com.example.cny.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.example.cny.R
import com.example.cny.activity.DataDetailsActivity
import com.example.cny.adapter.MyDataAdapter
import com.example.cny.adapter.MyDataFilterAdapter
import com.example.cny.app.ext.dismissLoadingExt
import com.example.cny.app.ext.showLoadingExt
import com.example.cny.app.utils.DatetimeUtil
import com.example.cny.app.utils.click
import com.example.cny.data.bean.DataDetailBean
import com.example.cny.dialog.DatePop
import com.example.cny.viewmodel.DataViewModel
import com.example.cny.weight.recyclerview.GridSpacingItemDecoration2
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.xuexiang.xui.widget.tabbar.TabSegment
import kotlinx.android.synthetic.main.fragment_data.*

/**
 * 描述： 我的数据
 */
class DataFragment : BaseFragment<DataViewModel>() {
    // Backing list for myDataAdp; it is only changed with clear and addAll, so the reference
    // passed to the adapter stays the same.
    private var dataList: ArrayList<DataDetailBean> = arrayListOf()

    companion object {
        // Sets an empty arguments Bundle; nothing in this fragment reads arguments.
        fun newInstance(): Fragment {
            val args = Bundle()
            val fragment = DataFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun layoutId(): Int {
        return R.layout.fragment_data
    }

    override fun initView(savedInstanceState: Bundle?) {
        tv_title.text = getString(R.string.my_data)
        tv_date.text = "今日：${DatetimeUtil.getNowDate("yyyy-MM-dd")}"
        tv_select_model.text = getString(R.string.select_all)
        var dayList = resources.getStringArray(R.array.my_data_filter_to_day)
        for (title in dayList) {
            tb_day.addTab(
                TabSegment.Tab(
                    title
                )
            )
        }
        tb_day.setMode(1)
        // Tab index maps to dateMode as index plus one, so tabs 0 to 3 send modes 1 to 4, and mode
        // 5 stays free for a calendar pick. Tabs 2 and 3 show today's date with no prefix.
        tb_day.setOnTabClickListener {
            when (it) {
                0 -> tv_date.text = "今日：${DatetimeUtil.getNowDate("yyyy-MM-dd")}"
                1 -> tv_date.text = "昨日：${DatetimeUtil.getOldDate(-1)}"
                2 -> tv_date.text = DatetimeUtil.getNowDate("yyyy-MM-dd")
                3 -> tv_date.text = DatetimeUtil.getNowDate("yyyy-MM-dd")
            }
            mViewModel.dateMode.value = it + 1
            mViewModel.onRefreshData()
        }
        tb_day.notifyDataChanged()
        tb_day.selectTab(0)
        tb_day.addOnTabSelectedListener(object : TabSegment.OnTabSelectedListener {
            override fun onTabSelected(index: Int) {
            }

            override fun onTabUnselected(index: Int) {
            }

            override fun onTabReselected(index: Int) {
            }

            override fun onDoubleTap(index: Int) {
            }

        })

        // The first load is started here directly, before the refresh and load-more listeners are
        // attached.
        mViewModel.onRefreshData()
        swipeRefreshLayout.setRefreshHeader(ClassicsHeader(mActivity))
        swipeRefreshLayout.setRefreshFooter(ClassicsFooter(mActivity))
        swipeRefreshLayout.setOnRefreshListener { mViewModel.onRefreshData() }
        // Load-more asks for the next page, but the myDataList observer still clears dataList
        // first, so the list always shows exactly the list the view model last posted.
        swipeRefreshLayout.setOnLoadMoreListener { mViewModel.onNextPage() }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = myDataAdp
        val view = View.inflate(context, R.layout.layout_empty, null)
        myDataAdp.setEmptyView(view)

        //日历
        ibtn_calendar.click {
            DatePop(requireActivity()).apply {
                showPopupWindow(ibtn_calendar)
                setDateSelectCallback(object : DatePop.DateSelectCallback {
                    override fun onDateSelect(dateStr: String) {
                        // Mode 5 means a single chosen date, carried in dateStr, so both values
                        // are set before the refresh.
                        mViewModel.dateMode.value = 5
                        mViewModel.dateStr.value = dateStr
                        mViewModel.onRefreshData()
                    }
                })
            }
        }
        myDataAdp.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(activity, DataDetailsActivity::class.java)
            // The tapped item is cast to DataDetailBean and sent under the key "dataDetail".
            var bean = adapter!!.getItem(position) as DataDetailBean
            intent.putExtra("dataDetail", bean)
            startActivity(intent)
        }
        //筛选
        rv_data_filter.layoutManager = GridLayoutManager(context, 2)
        rv_data_filter.addItemDecoration(GridSpacingItemDecoration2(2, resources.getDimensionPixelOffset(R.dimen.dp10), false))
        var filterList = resources.getStringArray(R.array.data_filter)
        var dataFilterAdp = MyDataFilterAdapter(filterList.toList())

        rv_data_filter.adapter = dataFilterAdp
        dataFilterAdp.setOnItemClickListener { adapter, view, position ->
            dataFilterAdp.setSelection(position)
            cl_filter.visibility = View.GONE
            tv_select_model.text = String.format(getString(R.string.selected_model),filterList[position])
            // Positions 0 to 3 send types "1" to "4"; any later position, for example 4, sends an
            // empty string.
            mViewModel.dataType.value = if (position < 4) (position + 1).toString() else ""
            mViewModel.onRefreshData()
        }

        img_conditional_filtering.click {
            cl_filter.visibility = View.VISIBLE
        }
        ibtn_clean.click {
            cl_filter.visibility = View.GONE
        }
    }

    // Built when the fragment is constructed, after dataList, so it already exists when initView
    // attaches it to recyclerView.
    var myDataAdp = MyDataAdapter(dataList)
    override fun createObserver() {
        // Each image loads only when its URL is non-empty, so an empty URL leaves the image view
        // as it was.
        appViewModel.userInfo.observe(this) {
            if (!TextUtils.isEmpty(it.vippic)) {
                Glide.with(this).load(it.vippic).into(img_vip_lable)
            }
            if (!TextUtils.isEmpty(it.pic)) {
                Glide.with(this).load(it.pic).into(img_user_icon)
            }
            tv_user_label.text = it.vip
            tv_user_name.text = it.nichen
        }
        mViewModel.myData.observe(this) {
            tv_practice_days.text = it.day
            tv_practice_hour.text = it.hours
        }
        mViewModel.myDataList.observe(this) {
            // Stops whichever spinner is running, refresh or load-more, so the indicator ends
            // whenever a list arrives.
            if (swipeRefreshLayout.isRefreshing)
                swipeRefreshLayout.finishRefresh()
            if (swipeRefreshLayout.isLoading)
                swipeRefreshLayout.finishLoadMore()
            dataList.clear()
            // A null or empty post leaves dataList empty, so the adapter shows the empty view set
            // in initView.
            if (!it.isNullOrEmpty()) dataList.addAll(it)
            myDataAdp.notifyDataSetChanged()
        }
    }

    // Loading starts in initView, so nothing runs here.
    override fun lazyLoadData() {

    }

    override fun showLoading(s: String) {
        showLoadingExt(s)
    }

    override fun dismissLoading() {
        dismissLoadingExt()
    }

}
