package com.example.cny.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.example.cny.App
import com.example.cny.R
import com.example.cny.app.utils.CacheUtil
import com.example.cny.data.bean.DrumInfoBean

/**
 * Asks before unbinding the drum. OK unbinds it here, the way the activation screen does: a
 * connected drum is disconnected and the saved drum is cleared, so no reconnect finds a mac.
 * Cancel only closes.
 */
class MsgHintDialog(context: Context) : Dialog(context, R.style.MyDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
            View.inflate(context, R.layout.dialog_msg_hint, null),
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        findViewById<View>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<View>(R.id.tv_ok).setOnClickListener {
            if (App.instance.clientManager.isConnect.value!!) {
                App.instance.clientManager.disconnect().enqueue()
            }
            CacheUtil.setDrumInfo(DrumInfoBean())
            dismiss()
        }
    }
}
