// Stand-in for UltimateBarX (library not served): statusBar/navigationBar with a transparent() config.
package com.zackratos.ultimatebarx.ultimatebarx

import android.graphics.Color
import android.view.View
import androidx.fragment.app.FragmentActivity

class BarConfig {
    internal var isTransparent = false

    fun transparent(): BarConfig {
        isTransparent = true
        return this
    }
}

@Suppress("DEPRECATION")
fun FragmentActivity.statusBar(block: BarConfig.() -> Unit) {
    if (BarConfig().apply(block).isTransparent) {
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }
}

@Suppress("DEPRECATION")
fun FragmentActivity.navigationBar(block: BarConfig.() -> Unit) {
    if (BarConfig().apply(block).isTransparent) {
        window.navigationBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    }
}
