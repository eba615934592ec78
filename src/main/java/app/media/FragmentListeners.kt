/*
 * Handles item clicks, long clicks and preference clicks for three different fragments through one
 * listener class. The fragment is stored untyped, and each callback casts it to the one fragment
 * type it serves. Each instance should therefore be registered only for the callback that matches
 * its fragment.
 */
package app.media

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import listeners.ItemClickListener
import listeners.ItemLongClickListener
import app.model.ViewPagerFragment
import navigation.TabType
import com.callaza.horizon.PlaylistDetailFragment
import com.callaza.horizon.settingFragments.SettingsMainFragment
import com.callaza.horizon.ui.GenreFragment
import com.callaza.horizon.ui.home.NewHomeActivity

// Listener shared by several fragments; each callback casts [fragment] to the fragment it serves
class FragmentListeners : ItemClickListener, Preference.OnPreferenceClickListener,
    ItemLongClickListener {
    val fragment: Any

    constructor(fragment: Fragment) {
        this.fragment = fragment
    }

    override fun onItemLongClick(view: View?, position: Int) {
        (fragment as PlaylistDetailFragment).selectedPosition = position
        // The cast on the line above smart-casts fragment, so it is used here as a
        // PlaylistDetailFragment without casting again.
        fragment.quickActionsPopup!!.show(view!!)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        val listener = (fragment as SettingsMainFragment).mListener
        if (listener != null) listener.updateCategoryTitle(1, 0, 0)
        // Returning false reports the click as not handled, so the preference's default handling
        // still runs.
        return false
    }

    override fun onItemClick(view: View?, position: Int) {
        val bundle = Bundle()
        bundle.putInt("position", position)
        bundle.putInt("id", (fragment as GenreFragment).genreAdapter!!.genres[position].id)
        val viewPagerFragment = ViewPagerFragment(TabType.GENRE_DETAIL, bundle)
        (fragment.activity as NewHomeActivity).updatePagerItem(TabType.GENRE, viewPagerFragment)
    }
}
