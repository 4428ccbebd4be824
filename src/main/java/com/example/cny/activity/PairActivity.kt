/*
 * Shows device pairing. A 50 ms ticker fills a progress bar and switches the screen to its success
 * state at step 50. Meanwhile the sync service is started and the cached drum info is registered
 * through PairViewModel. The register button signals appViewModel.toGO and closes the screen, and
 * onDestroy disposes the ticker.
 */
package com.example.cny.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import com.example.cny.R
import com.example.cny.app.SyncDataService
import com.example.cny.app.utils.CacheUtil
import com.example.cny.app.utils.click
import com.example.cny.viewmodel.PairViewModel
import com.xuexiang.xui.widget.progress.materialprogressbar.MaterialProgressBar

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class PairActivity : BaseAccountActivity<PairViewModel>() {

    /**
     * Step counter, read and advanced only by the ticker's map.
     */
    private var coutTime = 0
    private var pairDisposable: Disposable? = null

    override fun createObserver() {
    }

    override fun showLoading(s: String) {
    }

    override fun dismissLoading() {
    }

    override fun layoutId(): Int = R.layout.activity_pair

    override fun initView() {
        findViewById<ImageButton>(R.id.ibtn_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.active_devices_label)
        // The first tick fires at once, and coutTime++ emits the old value, so progress runs 0,1,2
        // and onward. The value 50 arrives about 2.5 s after start.
        pairDisposable = Observable.interval(0, 50, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .map { coutTime++ }
            .subscribe {
                findViewById<MaterialProgressBar>(R.id.pairProgressBar).progress = it
                // The check matches only the exact value 50, so the success views are set once
                // while the ticker keeps counting.
                if (it == 50) {
                    findViewById<ImageView>(R.id.img_pair_success).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.img_pair).visibility = View.GONE
                    findViewById<Button>(R.id.btn_register).text = getString(R.string.start_practice)
                    findViewById<TextView>(R.id.pairing_text).text = getString(R.string.pair_suc)
                }
            }
        startService(Intent(this, SyncDataService::class.java))
        // The cached drum info supplies the values sent to addDevice and the labels below. An
        // empty mac hides the mac line instead of formatting an empty value.
        val macAddress = CacheUtil.getDrumInfo().mac
        mViewModel.addDevice(macAddress, CacheUtil.getDrumInfo().name)
        findViewById<TextView>(R.id.tv_pair_label).text = String.format(getString(R.string.pair_hint), CacheUtil.getDrumInfo().name)
        if (!TextUtils.isEmpty(macAddress)) {
            findViewById<TextView>(R.id.tv_mac_address).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_mac_address).text = String.format(getString(R.string.mac_address), macAddress)
        } else {
            findViewById<TextView>(R.id.tv_mac_address).visibility = View.GONE
        }
        findViewById<Button>(R.id.btn_register).click {
            // postValue schedules delivery on the main thread, so observers of toGO receive true
            // only after this click handler has called finish().
            appViewModel.toGO.postValue(true)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        pairDisposable?.dispose()
    }
}
