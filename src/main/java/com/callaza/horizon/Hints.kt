/*
 * Shows a screen of gesture hint icons, tints each of them white and wires up a close button, and
 * an intent flag can make the screen open already scrolled. All of the setup runs once in
 * onCreate: inflate the layout, look up the views, tint them, then attach the behaviour.
 */
package com.callaza.horizon

import androidx.appcompat.app.AppCompatActivity
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.ScrollView
import com.callaza.impulse.free.R
import app.media.HintsCloseListener
import app.media.ScrollOrTouchRunnable

class Hints : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hints)

        val singleTap = findViewById<ImageView>(R.id.single_tap)
        val swipeLeft = findViewById<ImageView>(R.id.swipe_left)
        val swipeRight = findViewById<ImageView>(R.id.swipe_right)
        val longPress = findViewById<ImageView>(R.id.touch_and_hold)
        val doubleTap = findViewById<ImageView>(R.id.double_tap)
        val waveOnce = findViewById<ImageView>(R.id.wave_once)
        val waveTwice = findViewById<ImageView>(R.id.wave_twice)
        val waveTogglePlay = findViewById<ImageView>(R.id.wave_toggle_play)

        // One white tint goes to all eight hint icons through a color filter, which recolours
        // their drawables without changing the image resources.
        val tint: Int = Color.WHITE
        singleTap.setColorFilter(tint)
        swipeLeft.setColorFilter(tint)
        swipeRight.setColorFilter(tint)
        longPress.setColorFilter(tint)
        doubleTap.setColorFilter(tint)
        waveOnce.setColorFilter(tint)
        waveTwice.setColorFilter(tint)
        waveTogglePlay.setColorFilter(tint)

        val closeButton = findViewById<ImageView>(R.id.close_hints)

        val scrollView = findViewById<ScrollView>(R.id.hints_scroll)

        // If the parameter is passed a value of true then we start the screen by scrolling to the bottom
        if (intent.getBooleanExtra("com.callaza.SCROLL_TO_BOTTOM_KEY", false)) {
            // Posting puts the runnable on the view's message queue, so it runs after onCreate
            // returns rather than before the views are laid out. The 0 is passed through
            // unchanged.
            scrollView.post(ScrollOrTouchRunnable(scrollView, 0))
        }
        // The listener is given this activity, so the close action can act on the screen it
        // belongs to.
        closeButton.setOnClickListener(HintsCloseListener(this))

    }
}
