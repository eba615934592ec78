/*
 * Draws a background ring and, on top of it, a gradient arc that sweeps clockwise from the top by
 * the percent value out of 100. The setters store a value and invalidate, and onDraw recomputes
 * the bounds from the size and padding on each pass.
 */
package com.callaza.horizon.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View

/** Ring showing playback progress in percent (0-100), drawn clockwise from the top. */
class CircularProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var progress = 0f
    val percent: Float get() = progress
    private var fgColorStart = Color.WHITE
    private var fgColorEnd = Color.WHITE
    /**
     * 6 dp in pixels; onDraw insets the oval by half of it so the stroke stays inside the padding.
     */
    private val stroke = 6f * resources.displayMetrics.density
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke; color = 0x40FFFFFF
    }
    private val fgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = stroke; strokeCap = Paint.Cap.ROUND
    }
    private val oval = RectF()

    fun setPercent(value: Float) {
        // Not clamped here, so percent may hold any value; onDraw clamps it only when drawing.
        progress = value
        invalidate()
    }

    fun setPercent(value: Int) = setPercent(value.toFloat())

    fun setFgColorStart(color: Int) {
        fgColorStart = color
        invalidate()
    }

    fun setFgColorEnd(color: Int) {
        fgColorEnd = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val half = stroke / 2
        oval.set(paddingLeft + half, paddingTop + half, width - paddingRight - half, height - paddingBottom - half)
        canvas.drawArc(oval, 0f, 360f, false, bgPaint)
        // Rebuilt on each draw because its centre follows the view size. The rotation below also
        // turns it, so the start colour sits at the top.
        fgPaint.shader = SweepGradient(oval.centerX(), oval.centerY(), fgColorStart, fgColorEnd)
        canvas.save()
        canvas.rotate(-90f, oval.centerX(), oval.centerY())
        // The sweep is 3.6 degrees per percent: 25 gives 90 degrees, a quarter ring. 150 clamps to
        // a full ring and -5 to none.
        canvas.drawArc(oval, 0f, 360f * percent.coerceIn(0f, 100f) / 100f, false, fgPaint)
        canvas.restore()
    }
}
