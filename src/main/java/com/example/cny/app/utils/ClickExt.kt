package com.example.cny.app.utils

import android.view.View

/**
 * The click(view) { } form; in its own file because View.click has the same JVM signature.
 */
fun click(view: View, action: (View) -> Unit) {
    view.setOnClickListener(action)
}
