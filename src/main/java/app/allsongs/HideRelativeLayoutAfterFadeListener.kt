/*
 * When the animation it is attached to finishes, it sets the fragment's rayMenu to INVISIBLE, so
 * the menu stays on screen for the whole fade.
 */
package app.allsongs

import android.view.View
import android.view.animation.Animation
import com.callaza.horizon.ui.allsongs.AllSongsFragment

class HideRelativeLayoutAfterFadeListener(val fragment: AllSongsFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        // INVISIBLE keeps the menu's layout space, so neighbouring views do not shift.
        fragment.rayMenu!!.visibility = View.INVISIBLE
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
