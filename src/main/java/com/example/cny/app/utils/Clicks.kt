/*
 * Adds a click(...) extension that hands the lambda straight to View.setOnClickListener.
 */
package com.example.cny.app.utils

import android.view.View

/**
 * describe：二次封装，简化OnClickListener监听有效
 */
fun View.click(listener: (View) -> Unit) {
    setOnClickListener(listener)
}
