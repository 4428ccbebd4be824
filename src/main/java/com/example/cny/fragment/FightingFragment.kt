/*
 * Shows a table of drumming speed tiers and gates a challenge button on whether the device is
 * connected. initView builds a fixed list of rows and hands it to GradeAdp, which is attached to
 * rv_grade with a LinearLayoutManager. Pressing the start button reads the connection flag from
 * the app-wide client manager. When the flag is false, a toast is shown and nothing else happens;
 * otherwise MatchActivity opens. The loading, observer and lazy-load hooks are left empty.
 */
package com.example.cny.fragment

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.example.cny.App
import com.example.cny.R
import com.example.cny.activity.MatchActivity
import com.example.cny.adapter.GradeAdp
import com.example.cny.app.utils.click
import com.example.cny.data.bean.GradeItemBean
import kotlinx.android.synthetic.main.fragment_fighting.*
import me.hgj.jetpackmvvm.base.fragment.BaseVmFragment
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class FightingFragment : BaseVmFragment<BaseViewModel>() {
    companion object {
        /**
         * Arguments are set to an empty Bundle, so the fragment receives no parameters.
         */
        fun newInstance(): Fragment {
            val args = Bundle()
            val fragment = FightingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stays null until initView creates the adapter.
     */
    private var mAdp: GradeAdp? = null
    override fun lazyLoadData() {
    }

    override fun layoutId(): Int {
        return R.layout.fragment_fighting
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The first row holds the column titles. Each later row pairs a per-minute speed range
        // with its tier name, in ascending order from below 400 up to 1200-1299.
        val list: MutableList<GradeItemBean> = ArrayList()
        list.add(GradeItemBean("打击速度", "鼓手等级"))
        list.add(GradeItemBean("400次/min以下", "玄铁鼓手"))
        list.add(GradeItemBean("400-499次/min", "青铜等级"))
        list.add(GradeItemBean("500-599次/min", "赤铜等级"))
        list.add(GradeItemBean("600-699次/min", "白银等级"))
        list.add(GradeItemBean("700-799次/min", "黄金等级"))
        list.add(GradeItemBean("800-899次/min", "铂金等级"))
        list.add(GradeItemBean("900-999次/min", "水晶等级"))
        list.add(GradeItemBean("1000-1099次/min", "翡翠等级"))
        list.add(GradeItemBean("1100-1199次/min", "钻石等级"))
        list.add(GradeItemBean("1200-1299次/min", "皇冠等级"))
        mAdp = GradeAdp(list)
        rv_grade.adapter = mAdp
        rv_grade.layoutManager = LinearLayoutManager(activity)
        btn_start_challenge.click {
            // The !! requires isConnect to already hold a value when the button is clicked.
            val connect: Boolean = App.instance.clientManager.isConnect.value!!
            if (!connect){
                ToastUtils.showLong("设备未连接，请先连接设备")
                // This leaves only the click lambda, so no activity is started.
                return@click
            }
            startActivity(Intent(activity, MatchActivity::class.java))
        }
    }

    override fun showLoading(message: String) {
    }

    override fun dismissLoading() {
    }

    override fun createObserver() {

    }

}
