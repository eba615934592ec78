/*
 * Makes the fragment's rayMenu VISIBLE when its animation ends. SearchToggleClickListener attaches
 * it to the menu's fade-in.
 */
package app.allsongs

import android.view.View
import android.view.animation.Animation
import com.callaza.horizon.ui.allsongs.AllSongsFragment

class ShowRelativeLayoutListener(val fragment:AllSongsFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        fragment.rayMenu!!.visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
