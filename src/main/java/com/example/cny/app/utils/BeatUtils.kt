/*
 * Converts a beat count to calories by counting 0.02 per beat, truncating (FLOOR) the product to
 * at most two decimals and parsing it back, so 50 beats give 1.0.
 */
package com.example.cny.app.utils

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Describe ： beatUtils
 */
object BeatUtils {

    fun getBeatCalorie(beatCount: Int): Double {
        val format = DecimalFormat("#.##", DecimalFormatSymbols(Locale.ROOT))
        format.roundingMode = RoundingMode.FLOOR
        return format.format(beatCount * 0.02).toDouble()
    }

}
