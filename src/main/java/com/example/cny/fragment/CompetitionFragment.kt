/*
 * Shows a leaderboard with three modes picked by a radio group. Picking a mode writes rankingType,
 * and its observer asks the view model for a full refresh. Each rankingList result fills the
 * podium views from the first three entries and the current user's card from rankingToMe. The
 * remaining entries go into the adapter's list, and then the adapter is redrawn. Pull-to-refresh
 * and load-more call the view model directly, and their spinners are stopped when the next result
 * arrives.
 */
package com.example.cny.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.example.cny.R
import com.example.cny.adapter.RankingListAdapter
import com.example.cny.app.utils.DatetimeUtil
import com.example.cny.data.bean.RankingListBean
import com.example.cny.viewmodel.RankingListViewModel
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import kotlinx.android.synthetic.main.fragment_competition.*
import me.hgj.jetpackmvvm.base.fragment.BaseVmFragment

class CompetitionFragment : BaseVmFragment<RankingListViewModel>() {
    companion object {
        fun newInstance(): Fragment {
            val bundle = Bundle()
            val fragment = CompetitionFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This list is refilled in place and never reassigned, because rankingAdp was built with this
     * exact list object.
     */
    private var rankingList = arrayListOf<RankingListBean>()
    var rankingAdp = RankingListAdapter(rankingList)

    override fun layoutId() = R.layout.fragment_competition

    override fun lazyLoadData() {
    }

    override fun showLoading(s: String) {
    }

    override fun dismissLoading() {
    }


    override fun initView(bundle: Bundle?) {
        tv_title.text = getString(R.string.ranking_list)

        swipeRefreshLayout.setRefreshHeader(ClassicsHeader(mActivity))
        swipeRefreshLayout.setRefreshFooter(ClassicsFooter(mActivity))
        // These listeners only ask the view model for data; the spinners are closed in the
        // rankingList observer.
        swipeRefreshLayout.setOnRefreshListener {
            mViewModel.onRefreshData()
        }
        swipeRefreshLayout.setOnLoadMoreListener {
            mViewModel.onNextPage()
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = rankingAdp
        // With three entries or fewer, every entry goes to the podium and this list stays empty.
        val view = View.inflate(context, R.layout.layout_empty, null)
        rankingAdp.setEmptyView(view)

        // The codes 0, 1 and 2 written here are the same codes that createObserver uses to choose
        // formatting and that are passed to the adapter's setType.
        rg_ranking_model.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbtn_tunk_num -> {//打卡次数
                    mViewModel.rankingType.value = 0
                    tv_ranking_hint.text = getString(R.string.tunk_num_hint)
                    cl_my_data.background = context?.getDrawable(R.drawable.shape_ranking_tunk_bg)
                }
                R.id.rbtn_training_duration -> {//总时长
                    mViewModel.rankingType.value = 1
                    tv_ranking_hint.text = getString(R.string.training_duration_hint)
                    cl_my_data.background = context?.getDrawable(R.drawable.shape_ranking_training_duration_bg)
                }
                R.id.rbtn_csou_challenge -> {//搓手挑战
                    mViewModel.rankingType.value = 2
                    tv_ranking_hint.text = getString(R.string.csou_challenge_hint)
                    cl_my_data.background = context?.getDrawable(R.drawable.shape_ranking_csou_challenge_bg)
                }
            }
        }
    }

    override fun createObserver() {
        // Every mode change triggers a refresh from the first page, not a next page.
        mViewModel.rankingType.observe(this) {
            mViewModel.onRefreshData()
        }
        mViewModel.rankingList.observe(this) {
            // This reads the current value without observing it, so the user's card shows whatever
            // the view model held when the list arrived.
            val rankingToMe = mViewModel.rankingToMe.value
            // Only the spinner that is running is finished, since either a refresh or a load-more
            // can lead to this emission.
            if (swipeRefreshLayout.isRefreshing) {
                swipeRefreshLayout.finishRefresh()
            }
            if (swipeRefreshLayout.isLoading) {
                swipeRefreshLayout.finishLoadMore()
            }
            // The list is cleared before the null check, so a null or empty result empties the
            // list but leaves the podium texts unchanged.
            rankingList.clear()
            if (!it.isNullOrEmpty()) {
                // 前三名单独展示，其余进入列表; places with nobody in them are left blank.
                val subList = it.subList(minOf(3, it.size), it.size)
                // With 5 entries, subList holds indexes 3 and 4 and top needs no padding. With 2
                // entries, subList is empty and top gets one blank bean, so top[2] exists.
                val top = it + List(maxOf(0, 3 - it.size)) { RankingListBean("", "", "", "", "", "") }
                rankingList.addAll(subList)
                rankingAdp.setType(mViewModel.rankingType.value!!)
                // Mode 0 shows jgnum with a unit, mode 1 turns the jgsc seconds into text through
                // DatetimeUtil.secondToFormat, and mode 2 shows jgsd with a unit.
                when (mViewModel.rankingType.value) {
                    0 -> {
                        tv_ranking1.text = top[0].jgnum + getString(R.string.tunk_unit)
                        tv_ranking2.text = top[1].jgnum + getString(R.string.tunk_unit)
                        tv_ranking3.text = top[2].jgnum + getString(R.string.tunk_unit)

                        tv_my_data_bottom.text = rankingToMe?.jgnum + getString(R.string.tunk_unit)
                    }
                    1 -> {
                        tv_ranking1.text = DatetimeUtil.secondToFormat(top[0].jgsc!!.toInt())
                        tv_ranking2.text = DatetimeUtil.secondToFormat(top[1].jgsc!!.toInt())
                        tv_ranking3.text = DatetimeUtil.secondToFormat(top[2].jgsc!!.toInt())
                        tv_my_data_bottom.text = "Time："+DatetimeUtil.secondToFormat(rankingToMe?.jgsc!!.toInt())
                    }
                    2 -> {
                        tv_ranking1.text = top[0].jgsd + getString(R.string.csou_unit)
                        tv_ranking2.text = top[1].jgsd + getString(R.string.csou_unit)
                        tv_ranking3.text = top[2].jgsd + getString(R.string.csou_unit)
                        tv_my_data_bottom.text ="BPM："+ rankingToMe?.jgsd + getString(R.string.csou_unit)
                    }
                }
                LogUtils.e("Text = " + tv_my_data_bottom.text)
                tv_name1.text = top[0].name
                tv_name2.text = top[1].name
                tv_name3.text = top[2].name
                tv_competition_ranking_me.text = rankingToMe?.phb

                // Glide.with(this) ties each image request to this fragment's lifecycle.
                Glide.with(this)
                    .load(top[0].pic)
                    .into(img_user1)
                Glide.with(this)
                    .load(top[1].pic)
                    .into(img_user2)
                Glide.with(this)
                    .load(top[2].pic)
                    .into(img_user3)
                Glide.with(this)
                    .load(rankingToMe?.pic)
                    .into(img_my_icon)
            }
            // This runs for empty results too, so the cleared list and its empty view are shown.
            rankingAdp.notifyDataSetChanged()
        }
    }
}
