/*
 * Holds view and dialog helpers that keep the UI fullscreen and cutout-aware. FLAGS_FULLSCREEN
 * hides the system bars for immersive dialogs. The millisecond constants time the pressed-state
 * feedback of a simulated click. The title-less message dialog tints its buttons with the colour
 * SettingUtil returns.
 */
package com.example.cny.app.ext

import android.view.DisplayCutout
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.example.cny.app.utils.SettingUtil

/**
 * The six flags are OR-ed so all apply at once; IMMERSIVE_STICKY lets the bars appear briefly on a
 * swipe and then hide again.
 */
const val FLAGS_FULLSCREEN = View.SYSTEM_UI_FLAG_LOW_PROFILE or
        View.SYSTEM_UI_FLAG_FULLSCREEN or
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
const val ANIMATION_FAST_MILLIS = 50L
const val ANIMATION_SLOW_MILLIS = 100L
/**
 * Fires the click handler first, then shows the pressed state for delay milliseconds (50 by
 * default) so the button visibly flashes.
 */
fun ImageButton.simulateClick(delay: Long = ANIMATION_FAST_MILLIS) {
    performClick()
    isPressed = true
    invalidate()
    // The reset is posted to the view's message queue, so it runs delay ms later, after this
    // function has returned.
    postDelayed({
        invalidate()
        isPressed = false
    }, delay)
}


/**
 * The cutout's safe insets overwrite the view's existing padding on all four sides, both now and
 * on each later insets pass.
 */
fun View.padWithDisplayCutout() {

    fun doPadding(view: View, cutOut: DisplayCutout) {
        with(view) {
            setPadding(cutOut.safeInsetLeft, cutOut.safeInsetTop, cutOut.safeInsetRight, cutOut.safeInsetBottom)
        }
    }

    // Pad by the safe insets of the current display cutout, if any
    rootWindowInsets?.displayCutout?.let {
        doPadding(this, it)
    }

    // Re-apply the padding whenever new insets arrive
    setOnApplyWindowInsetsListener { _, insets ->
        insets.displayCutout?.let {
            doPadding(this, it)
        }
        // The insets are returned unchanged as the listener's result.
        insets
    }
}


/**
 * 显示全屏对话框
 */
fun AlertDialog.showImmersive() {
    // The window is non-focusable while show() runs so that showing the dialog does not bring the
    // system bars back; focus is restored right after.
    window?.setFlags(
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    )
    window?.decorView?.systemUiVisibility = FLAGS_FULLSCREEN
    show()
    window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
}

/**
 * Shows a cancelable dialog bound to this activity's lifecycle; the positive text defaults to 确定
 * and both actions default to doing nothing.
 */
fun AppCompatActivity.showMessageNoTiltle(message: String,
                                          positiveButtonText:String ="确定",
                                          positiveAction: () -> Unit = {},
                                          negativeButtonText:String ="",
                                          negativeAction: () -> Unit = {}
                                          ){
    MaterialDialog(this)
        .cancelable(true)
        .lifecycleOwner(this)
        .show{
            message(text = message)
            positiveButton(text = positiveButtonText) { dialog ->
                positiveAction()
            }
            // An empty negativeButtonText, the default, means no negative button is added.
            if (negativeButtonText.isNotEmpty()){
                negativeButton(text = negativeButtonText) { dialog ->
                    negativeAction()
                }
            }


            // Both action buttons are tinted with the colour SettingUtil returns for this
            // activity.
            getActionButton(WhichButton.POSITIVE).updateTextColor(SettingUtil.getColor(context = this@showMessageNoTiltle))
            getActionButton(WhichButton.NEGATIVE).updateTextColor(SettingUtil.getColor(context = this@showMessageNoTiltle))
        }
}
