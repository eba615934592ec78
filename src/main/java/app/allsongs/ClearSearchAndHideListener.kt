/*
 * When the animation it listens to ends, it empties the search box and sets its holder to
 * INVISIBLE, which keeps the holder's layout space.
 */
package app.allsongs

import android.view.View
import android.view.animation.Animation
import com.callaza.horizon.ui.allsongs.AllSongsFragment

// animation clearing searchbox when its hidden
class ClearSearchAndHideListener(val fragment: AllSongsFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        fragment.searchBox!!.setText("")
        fragment.searchBoxHolder!!.visibility = View.INVISIBLE
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
