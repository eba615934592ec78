/*
 * Accepts every scale gesture when it begins but consumes no scale step, and does nothing when the
 * gesture ends.
 */
package com.callaza.horizon.ui.home

import android.view.ScaleGestureDetector

class ScaleListener : ScaleGestureDetector.OnScaleGestureListener {

    override fun onScale(detector: ScaleGestureDetector): Boolean = false

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean = true

    override fun onScaleEnd(detector: ScaleGestureDetector) { }
}
