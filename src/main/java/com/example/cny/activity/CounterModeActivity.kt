/*
 * Offers a three-column grid of count times read from the count_time_array resource. Tapping an
 * item marks it in the adapter and enables the practice button. Pressing that button opens
 * PracticeModeActivity with the chosen entry under "countTime".
 */
package com.example.cny.activity

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.example.cny.R
import com.example.cny.adapter.CounterModeAdapter
import com.example.cny.app.utils.click
import com.example.cny.weight.recyclerview.GridSpacingItemDecoration2
import com.xuexiang.xui.utils.ViewUtils
import kotlinx.android.synthetic.main.activity_counter_mode.*
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class CounterModeActivity : BaseAccountActivity<BaseViewModel>() {


    override fun layoutId(): Int = R.layout.activity_counter_mode


    override fun initView() {
        ibtn_back.visibility = View.VISIBLE
        tv_title.text = getString(R.string.counter_mode)
        val layoutManager = GridLayoutManager(this, 3)
        rv_time.layoutManager = layoutManager
        rv_time.addItemDecoration(GridSpacingItemDecoration2(3,resources.getDimensionPixelOffset(R.dimen.dp23), false))
        val arrays= resources.getStringArray(R.array.count_time_array)

        val adapter = CounterModeAdapter(arrays.asList())
        rv_time.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            adapter.selectItem(position)
            ViewUtils.setEnabled(btn_practice, true)

        }
        // The button starts disabled so that selectIndex is only read after an item has been
        // tapped.
        ViewUtils.setEnabled(btn_practice, false)
        btn_practice.click {
           val timeStr= arrays[adapter.selectIndex]
            val intent=Intent(this,PracticeModeActivity::class.java)
           // The last character is dropped, so an entry such as "30s" would be sent as "30".
           intent.putExtra("countTime",timeStr.substring(0,timeStr.length-1))
            startActivity(intent)
        }

    }

}
