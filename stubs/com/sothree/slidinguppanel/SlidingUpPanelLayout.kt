// Stand-in for the sliding-up panel library (com.sothree.slidinguppanel, 3.x API): the served build
// is made on the old support library, not AndroidX. Only the members the app calls. The layout
// holds two children: the main content, and the panel that slides up over it. The collapsed panel
// shows its top `android:minHeight` pixels at the bottom; the main content fills the rest and moves
// up by the parallax offset as the panel opens. A vertical drag on the panel moves it and settles it
// open or closed; setPanelState moves it at once. Listeners hear each slide and the end state.
package com.sothree.slidinguppanel

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.abs

class SlidingUpPanelLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    enum class PanelState { EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING }

    interface PanelSlideListener {
        fun onPanelSlide(panel: View, slideOffset: Float)
        fun onPanelCollapsed(panel: View)
        fun onPanelExpanded(panel: View)
        fun onPanelAnchored(panel: View)
        fun onPanelHidden(panel: View)
    }

    open class SimplePanelSlideListener : PanelSlideListener {
        override fun onPanelSlide(panel: View, slideOffset: Float) {}
        override fun onPanelCollapsed(panel: View) {}
        override fun onPanelExpanded(panel: View) {}
        override fun onPanelAnchored(panel: View) {}
        override fun onPanelHidden(panel: View) {}
    }

    private var listener: PanelSlideListener? = null
    private var parallaxOffset = 0
    private var state = PanelState.COLLAPSED
    /** 0 = collapsed, 1 = expanded. */
    var slideOffset = 0f
        private set
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val minFling = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private var downX = 0f
    private var downY = 0f
    private var downOffset = 0f
    private var dragging = false
    private var velocity: VelocityTracker? = null

    private val panel: View? get() = if (childCount > 1) getChildAt(1) else null
    private val range: Int get() = (height - minimumHeight).coerceAtLeast(1)

    fun setPanelSlideListener(listener: PanelSlideListener?) {
        this.listener = listener
    }

    fun setParallaxOffset(offset: Int) {
        parallaxOffset = offset
        requestLayout()
    }

    fun getPanelState(): PanelState = state

    fun setPanelState(newState: PanelState) {
        // Only EXPANDED and COLLAPSED move the panel here; ANCHORED and HIDDEN merely record the
        // state and call their listener, whereas the library slides the panel to its anchor point
        // or out of sight.
        when (newState) {
            PanelState.EXPANDED -> moveTo(1f)
            PanelState.COLLAPSED -> moveTo(0f)
            else -> {}
        }
        settle(newState)
    }

    private fun moveTo(offset: Float) {
        slideOffset = offset.coerceIn(0f, 1f)
        requestLayout()
        panel?.let { listener?.onPanelSlide(it, slideOffset) }
    }

    private fun settle(newState: PanelState) {
        if (newState == state && newState != PanelState.DRAGGING) return
        state = newState
        val panelView = panel ?: return
        when (newState) {
            PanelState.EXPANDED -> listener?.onPanelExpanded(panelView)
            PanelState.COLLAPSED -> listener?.onPanelCollapsed(panelView)
            PanelState.ANCHORED -> listener?.onPanelAnchored(panelView)
            PanelState.HIDDEN -> listener?.onPanelHidden(panelView)
            PanelState.DRAGGING -> {}
        }
    }

    /**
     * Neither the child count nor the measure modes are checked here, whereas the library throws
     * IllegalStateException unless there are exactly two children and the width is exact or at
     * most.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
        val exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        getChildAt(0)?.measure(exactWidth, MeasureSpec.makeMeasureSpec((height - minimumHeight).coerceAtLeast(0), MeasureSpec.EXACTLY))
        panel?.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        val height = bottom - top
        val lift = (parallaxOffset * slideOffset).toInt()
        getChildAt(0)?.let { it.layout(0, -lift, width, it.measuredHeight - lift) }
        val panelTop = height - minimumHeight - (slideOffset * (height - minimumHeight)).toInt()
        panel?.layout(0, panelTop, width, panelTop + height)
    }

    private fun overPanel(ev: MotionEvent): Boolean = panel?.let { ev.y >= it.top } ?: false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x; downY = ev.y; downOffset = slideOffset; dragging = false
                velocity?.recycle(); velocity = VelocityTracker.obtain()
                velocity?.addMovement(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                velocity?.addMovement(ev)
                val dy = ev.y - downY
                if (overPanel(ev) && abs(dy) > touchSlop && abs(dy) > abs(ev.x - downX)) {
                    dragging = true
                    settle(PanelState.DRAGGING)
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!dragging) return ev.actionMasked == MotionEvent.ACTION_DOWN && overPanel(ev)
        velocity?.addMovement(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> moveTo(downOffset - (ev.y - downY) / range)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                velocity?.computeCurrentVelocity(1000)
                val velocityY = velocity?.yVelocity ?: 0f
                val open = if (abs(velocityY) > minFling) velocityY < 0 else slideOffset > 0.5f
                setPanelState(if (open) PanelState.EXPANDED else PanelState.COLLAPSED)
            }
        }
        return true
    }
}
