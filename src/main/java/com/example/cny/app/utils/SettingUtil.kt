package com.example.cny.app.utils

import android.content.Context
import androidx.core.content.ContextCompat
import com.example.cny.R

/**
 * App-wide display settings.
 */
object SettingUtil {
    /**
     * The theme colour, used for dialog buttons.
     */
    fun getColor(context: Context): Int {
        return ContextCompat.getColor(context, R.color.colorPrimary)
    }

    /**
     * The list animation mode; 0 means no animation.
     */
    fun getListMode(): Int {
        return 0
    }
}
