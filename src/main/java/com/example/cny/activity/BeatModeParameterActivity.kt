/*
 * Lets the user pick a beat, a rhythm and a tempo, then starts BeatModeActivity with the three
 * values as extras. Each grid's click listener passes the tapped position to its adapter's
 * selectItem. The seek bar keeps the tempo field current. The practice button reads the tempo and
 * both adapters' selectIndex only when it is pressed.
 */
package com.example.cny.activity

import android.content.Intent
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.example.cny.R
import com.example.cny.adapter.BetaAdapter
import com.example.cny.adapter.RhythmAdapter
import com.example.cny.app.utils.click
import com.example.cny.weight.recyclerview.GridSpacingItemDecoration2
import kotlinx.android.synthetic.main.activity_beat_mode_parameter.*
import me.hgj.jetpackmvvm.base.viewmodel.BaseViewModel

class BeatModeParameterActivity : BaseAccountActivity<BaseViewModel>() {


    /**
     * Tempo sent as an extra; it stays 60 until the seek bar first reports a change, because
     * onProgressChanged is the only place that updates it.
     */
    var tempo = 60


    override fun layoutId(): Int {
        return R.layout.activity_beat_mode_parameter
    }

    override fun initView() {
        ibtn_back.visibility = View.VISIBLE
        tv_title.text = getString(R.string.beat_mode)

        val beatLayoutManager = GridLayoutManager(this,7)
        rv_beat.layoutManager = beatLayoutManager
        rv_beat.addItemDecoration(GridSpacingItemDecoration2(7,resources.getDimensionPixelOffset(R.dimen.dp8),false))

        val data = resources.getStringArray(R.array.beat_array)

        val beatAdapter = BetaAdapter(data.asList())
        rv_beat.adapter = beatAdapter
        beatAdapter.setOnItemClickListener { adapter, view, position ->
            beatAdapter.selectItem(position)
        }

        val rhythmLayoutManager = GridLayoutManager(this,4)
        rv_rhythm.layoutManager = rhythmLayoutManager
        rv_rhythm.addItemDecoration(GridSpacingItemDecoration2(4,resources.getDimensionPixelOffset(R.dimen.dp23),false))

        val rhythmData = mutableListOf<Int>()
        // Seven entries, 0 through 6, so each rhythm item's value equals its position; the
        // four-column grid shows them as a row of four and a row of three.
        for (index in 0..6){
            rhythmData.add(index)
        }
        val rhythmAdapter = RhythmAdapter(rhythmData)
        rv_rhythm.adapter = rhythmAdapter
        rhythmAdapter.setOnItemClickListener { adapter, view, position ->
            rhythmAdapter.selectItem(position)
        }

        btn_practice.click {
            // A selectIndex of -1 is treated as nothing chosen yet, and the launch stops until
            // both grids have a selection.
            if (beatAdapter.selectIndex == -1){
                ToastUtils.showShort("请先设置Beat")
                return@click
            }

            if (rhythmAdapter.selectIndex == -1){
                ToastUtils.showShort("请先设置Rhythm")
                return@click
            }

            var intent = Intent(this,BeatModeActivity::class.java)
            intent.putExtra("tempo",tempo)
            // The beat and rhythm extras are list positions, not the beat strings or rhythm values
            // themselves.
            intent.putExtra("beat",beatAdapter.selectIndex)
            intent.putExtra("rhythm",rhythmAdapter.selectIndex)
            startActivity(intent)
        }


        sb_tempo.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress is offset by 40, so progress 0 gives tempo 40 and progress 80 gives
                // 120; the label shows the same number.
                tempo = progress + 40
                tv_tempo.text = tempo.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

}
