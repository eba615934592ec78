package actions

import android.view.View
import com.callaza.horizon.ui.GenreDetailFragment
import listeners.ItemClickListener

/** A tap on a song of the genre page plays the genre's songs from that song. */
class SongActionListener(private val fragment: GenreDetailFragment) : ItemClickListener {
    override fun onItemClick(view: View?, position: Int) {
        // The row position indexes fragment.songs directly, so that list must match the adapter's
        // order.
        fragment.viewModel.setCurrentSongs(fragment.songs, position)
    }
}
