/*
 * Leaves search mode when clicked. It hides the keyboard and restores the full song list. It then
 * fades the search box out and fades rayMenu in, and two listener classes set each view's
 * visibility when its fade finishes.
 */
package app.allsongs

import android.content.Context
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import com.callaza.horizon.ui.allsongs.AllSongsFragment

class SearchToggleClickListener(val fragment: AllSongsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        with(fragment) {
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(searchBox!!.windowToken, 0)
            // Refills the shown list from allSongs, which undoes any search filter; nothing is
            // reset when no adapter is set.
            songAdapter?.let { adapter ->
                adapter.songs.clear()
                adapter.songs.addAll(adapter.allSongs)
                adapter.notifyDataSetChanged()
            }

            val fadeIn = AlphaAnimation(0f, 1f)
            fadeIn.interpolator = DecelerateInterpolator()
            fadeIn.duration = 500

            val fadeOut = AlphaAnimation(1f, 0f)
            fadeOut.interpolator = AccelerateInterpolator()
            fadeOut.duration = 400
            fadeOut.setAnimationListener(ClearSearchAndHideListener(fragment))
            fadeIn.setAnimationListener(ShowRelativeLayoutListener(fragment))
            // The 400 ms offset equals fadeOut's duration, so the menu starts appearing once the
            // box has faded out. The box is hidden at 400 ms, and the menu is made visible at 900
            // ms.
            fadeIn.startOffset = 400
            // Clears any animation left from an earlier toggle before the new one is attached.
            searchBoxHolder!!.clearAnimation()
            searchBoxHolder!!.animation = fadeOut
            rayMenu!!.clearAnimation()
            rayMenu!!.animation = fadeIn
            rayMenu!!.switchState()
        }
    }
}
