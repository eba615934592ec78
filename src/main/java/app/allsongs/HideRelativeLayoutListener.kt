/*
 * Sets the fragment's rayMenu to INVISIBLE once its animation ends, so the menu is hidden only
 * after the animation has run.
 */
package app.allsongs

import android.view.View
import android.view.animation.Animation
import com.callaza.horizon.ui.allsongs.AllSongsFragment

class HideRelativeLayoutListener(val fragment: AllSongsFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        // INVISIBLE keeps the menu's layout space, so surrounding views stay in place.
        fragment.rayMenu!!.visibility = View.INVISIBLE
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
