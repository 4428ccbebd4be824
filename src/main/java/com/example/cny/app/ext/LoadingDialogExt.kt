/*
 * Shows and hides a loading dialog from an activity or a fragment. Both show extensions build the
 * dialog in one helper, and both dismiss extensions clear the same top-level reference. A dismiss
 * from any screen therefore closes whichever dialog was shown last.
 */
package com.example.cny.app.ext

import android.content.Context
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.example.cny.R

/**
 * The one loading dialog on screen; a new show replaces it.
 */
private var loadingDialog: MaterialDialog? = null

fun AppCompatActivity.showLoadingExt(message: String = "请求网络中...") {
    showLoadingDialog(this, this, message)
}

fun Fragment.showLoadingExt(message: String = "请求网络中...") {
    // requireActivity() throws IllegalStateException if the fragment is not attached to an
    // activity.
    showLoadingDialog(requireActivity(), this, message)
}

fun AppCompatActivity.dismissLoadingExt() {
    dismissLoadingDialog()
}

fun Fragment.dismissLoadingExt() {
    dismissLoadingDialog()
}

private fun showLoadingDialog(context: Context, owner: LifecycleOwner, message: String) {
    loadingDialog?.dismiss()
    loadingDialog = MaterialDialog(context)
        .cancelable(true)
        .cancelOnTouchOutside(false)
        .customView(R.layout.layout_loading)
        .lifecycleOwner(owner)
        .apply {
            // The !! throws if layout_loading has no loading_tips TextView. The text is set before
            // show() so the message is there when the dialog first appears.
            getCustomView().findViewById<TextView>(R.id.loading_tips)!!.text = message
            show()
        }
}

/**
 * Does nothing when no dialog is showing.
 */
private fun dismissLoadingDialog() {
    loadingDialog?.dismiss()
    loadingDialog = null
}
