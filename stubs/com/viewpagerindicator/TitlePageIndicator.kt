// Stand-in for ViewPagerIndicator's TitlePageIndicator (com.viewpagerindicator), served only as an
// apklib for the old ViewPager. Only the members the app calls, with ViewPager2: the pages' titles
// in a row, the current one centred, bold and underlined, its neighbours to the sides, following
// the pager as it scrolls. A tap on the left or right third moves to the previous or next page.
// The titles come from the pager's adapter through [TitleProvider].
package com.viewpagerindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager2.widget.ViewPager2

class TitlePageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /** A pager adapter that names its pages. */
    interface TitleProvider {
        fun getPageTitle(position: Int): CharSequence
    }

    /**
     * Colours and text size are fixed here and the XML attributes are never read, while the
     * library's indicator takes them from its styled attributes.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = 16 * resources.displayMetrics.scaledDensity
    }
    private var pager: ViewPager2? = null
    private var position = 0
    private var offset = 0f

    fun setTextSize(size: Float) {
        paint.textSize = size
        requestLayout()
        invalidate()
    }

    fun setTypeface(typeface: Typeface?) {
        paint.typeface = typeface
        invalidate()
    }

    fun setViewPager2(viewPager: ViewPager2) {
        pager = viewPager
        position = viewPager.currentItem
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(pos: Int, positionOffset: Float, positionOffsetPixels: Int) {
                position = pos
                offset = positionOffset
                invalidate()
            }

            override fun onPageSelected(pos: Int) {
                if (offset == 0f) position = pos
                invalidate()
            }
        })
        invalidate()
    }

    private fun title(index: Int): CharSequence? {
        val adapter = pager?.adapter ?: return null
        if (index < 0 || index >= adapter.itemCount) return null
        return (adapter as? TitleProvider)?.getPageTitle(index)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = (paint.fontSpacing * 2).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pager?.adapter?.itemCount ?: return
        val spacing = width * 0.42f
        val baseline = height / 2f - (paint.ascent() + paint.descent()) / 2f
        for (i in 0 until count) {
            val text = title(i) ?: continue
            val distance = i - (position + offset)
            if (kotlin.math.abs(distance) > 1.5f) continue
            val x = width / 2f + distance * spacing
            val selected = kotlin.math.abs(distance) < 0.5f
            paint.alpha = if (selected) 255 else 140
            paint.isFakeBoldText = selected
            canvas.drawText(text, 0, text.length, x, baseline, paint)
            if (selected) {
                val half = paint.measureText(text, 0, text.length) / 2f
                canvas.drawRect(x - half, height - 3 * resources.displayMetrics.density, x + half, height.toFloat(), paint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val viewPager = pager ?: return false
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            val current = viewPager.currentItem
            val count = viewPager.adapter?.itemCount ?: 0
            if (event.x < width / 3f && current > 0) viewPager.setCurrentItem(current - 1, true)
            else if (event.x > width * 2 / 3f && current < count - 1) viewPager.setCurrentItem(current + 1, true)
        }
        return true
    }
}
