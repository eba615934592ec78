/*
 * Sets the fragment's multiselectOptionHolder to VISIBLE when its animation ends, so the options
 * holder appears only once the animation has finished.
 */
package app.allsongs

import android.view.View
import android.view.animation.Animation
import com.callaza.horizon.ui.allsongs.AllSongsFragment

class ShowLinearLayoutListener(val fragment: AllSongsFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        fragment.multiselectOptionHolder!!.visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
