package com.example.cny.weight

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

/**
 * Circles that spread from the centre to the edge and fade out. One circle takes duration ms;
 * WAVE_COUNT of them run evenly spaced. interpolator shapes how the radius grows.
 */
class WaveView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var duration: Long = 2000
    var style: Paint.Style = Paint.Style.FILL
    var color: Int = Color.WHITE
    var interpolator: Interpolator = LinearInterpolator()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var animator: ValueAnimator? = null
    private var progress = 0f

    fun start() {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = this@WaveView.duration
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (animator == null) return
        val maxRadius = Math.min(width, height) / 2f
        paint.style = style
        paint.color = color
        for (i in 0 until WAVE_COUNT) {
            // Each wave lags the previous one by 1/WAVE_COUNT of a cycle.
            val fraction = (progress + i.toFloat() / WAVE_COUNT) % 1f
            paint.alpha = ((1f - fraction) * Color.alpha(color)).toInt()
            canvas.drawCircle(width / 2f, height / 2f, interpolator.getInterpolation(fraction) * maxRadius, paint)
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val WAVE_COUNT = 3
    }
}
