/*
 * Stores one speed and paints it as a dial: setRealTimeValue just records the value and
 * invalidates, and onDraw recomputes every radius and angle from the view's current size. One
 * stroke paint is recoloured between the grey track and the orange fill, which is drawn second so
 * it covers the track.
 */
package com.example.cny.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Speed dial from 0 to MAX_VALUE over a 240° arc: a grey track, the arc filled up to the current
 * value, a tick with its number every 200, and a needle at the value.
 */
class DashboardView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var realTimeValue = 0
    private val density = resources.displayMetrics.density
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = 10 * density
    }
    private val tickPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#999999")
        strokeWidth = 2 * density
        textSize = 11 * density
        textAlign = Paint.Align.CENTER
    }
    private val needlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF9800")
        strokeWidth = 4 * density
        strokeCap = Paint.Cap.ROUND
    }
    private val arcRect = RectF()

    /**
     * Takes a speed already bounded to 0..MAX_VALUE and redraws.
     */
    fun setRealTimeValue(value: Int) {
        realTimeValue = value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // Pulls the arc in a full stroke width so the centred stroke stays inside the view:
        // 300×200 px at density 2 gives 100 − 20 = 80.
        val radius = Math.min(width, height) / 2f - arcPaint.strokeWidth
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius)
        arcPaint.color = Color.parseColor("#E0E0E0")
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, arcPaint)
        // SWEEP_ANGLE is a Float, so a value of 600 gives 240 × 600 / 1200 = 120°, and the fill
        // and needle end at 270°, straight up.
        val valueSweep = SWEEP_ANGLE * realTimeValue / MAX_VALUE
        arcPaint.color = Color.parseColor("#FF9800")
        canvas.drawArc(arcRect, START_ANGLE, valueSweep, false, arcPaint)

        val tickOuter = radius - arcPaint.strokeWidth
        val tickInner = tickOuter - 8 * density
        val textRadius = tickInner - tickPaint.textSize
        // Seven ticks: 0 to 1200 in steps of 200.
        for (v in 0..MAX_VALUE step 200) {
            val rad = Math.toRadians((START_ANGLE + SWEEP_ANGLE * v / MAX_VALUE).toDouble())
            val cos = Math.cos(rad).toFloat()
            val sin = Math.sin(rad).toFloat()
            canvas.drawLine(cx + tickInner * cos, cy + tickInner * sin, cx + tickOuter * cos, cy + tickOuter * sin, tickPaint)
            // Drops the baseline a third of the text size so each label centres near its ring
            // point.
            canvas.drawText(v.toString(), cx + textRadius * cos, cy + textRadius * sin + tickPaint.textSize / 3, tickPaint)
        }

        val needleRad = Math.toRadians((START_ANGLE + valueSweep).toDouble())
        val needleLength = textRadius - tickPaint.textSize
        canvas.drawLine(cx, cy, cx + needleLength * Math.cos(needleRad).toFloat(), cy + needleLength * Math.sin(needleRad).toFloat(), needlePaint)
        canvas.drawCircle(cx, cy, 6 * density, needlePaint)
    }

    companion object {
        private const val MAX_VALUE = 1200
        /**
         * Canvas angles run clockwise from three o'clock, so the dial starts lower left at 150°
         * and ends lower right at 390°.
         */
        private const val START_ANGLE = 150f
        private const val SWEEP_ANGLE = 240f
    }
}
