/*
 * When its animation ends, it shows the search box holder. After a further 200 ms, it posts a
 * ScrollOrTouchRunnable for the fragment with argument 1.
 */
package app.allsongs

import android.os.Handler
import android.view.View
import android.view.animation.Animation
import com.callaza.horizon.ui.allsongs.AllSongsFragment
import app.media.ScrollOrTouchRunnable

class ShowListLayoutListener(val fragment: AllSongsFragment) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationEnd(animation: Animation) {
        fragment.searchBoxHolder!!.visibility = View.VISIBLE
        // Handler() binds to the calling thread's looper, here the UI thread that delivers
        // animation callbacks.
        val handler = Handler()
        handler.postDelayed(ScrollOrTouchRunnable(fragment, 1), 200)
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
