/*
 * Routes three kinds of UI callback (preference change, list item click and LiveData update)
 * through one listener class that holds an untyped owner. Each callback casts that owner to the
 * one type it needs, so an instance works only for the callback that matches the object it was
 * built with; any other callback throws ClassCastException.
 */
package app.ui.listeners

import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import androidx.preference.Preference
import app.model.LoadState
import app.model.Song
import app.model.ViewPagerFragment
import listeners.ItemClickListener
import com.callaza.horizon.settingFragments.InterfaceSettingsFragment
import com.callaza.horizon.ui.album.AlbumsFragment
import com.callaza.horizon.ui.home.NewHomeActivity
import navigation.TabType

class FragmentListener(val fragment: Any) : Preference.OnPreferenceChangeListener, ItemClickListener, Observer<List<*>?> {
    override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
        val settingsFragment = fragment as InterfaceSettingsFragment
        // newValue must be a Boolean. The opposite window flag is cleared before the new one is
        // set so that fullscreen and force-not-fullscreen are never both on; returning true lets
        // the preference store the new value.
        if (newValue as Boolean) {
            settingsFragment.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
            settingsFragment.activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            settingsFragment.activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            settingsFragment.activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        }
        return true
    }

    override fun onItemClick(view: View?, position: Int) {
        val albumsFragment = fragment as AlbumsFragment
        // Both the position and the album id go into the shared view model before the pager item
        // is swapped. adapter must be non-null and position must be inside its items.
        albumsFragment.viewModel.selectedPosition = position
        albumsFragment.viewModel.selectedId = albumsFragment.adapter!!.items[position].id
        // Open the album detail screen from the albums tab
        val albumDetail = ViewPagerFragment(TabType.ALBUM_DETAIL, null)
        (albumsFragment.activity as NewHomeActivity?)!!.updatePagerItem(TabType.ALBUMS, albumDetail)
    }

    /**
     * Receives an untyped list and casts it to List<Song>, then refreshes the now-playing UI with
     * false.
     */
    override fun onChanged(songs: List<*>?) {
        val homeActivity = fragment as NewHomeActivity
        // The songs are passed on with the current index unchanged.
        homeActivity.viewModel.sendPlaybackCommand(LoadState.Refreshing(songs as List<Song>, homeActivity.viewModel.currentIndex))
        homeActivity.updateNowPlayingUi(false)
    }
}
