package listeners

import android.view.View
import com.callaza.horizon.ui.album.AlbumDetailFragment

/** A tap on a song of the album page plays the album from that song; [kind] 2 is the album page. */
class SongClickListener(private val fragment: AlbumDetailFragment, val kind: Int) : ItemClickListener {
    override fun onItemClick(view: View?, position: Int) {
        // Playback starts at index position of the fragment's songs.
        fragment.viewModel.setCurrentSongs(fragment.songs, position)
    }
}

/** A long press on a song of the album page opens the song's menu for that song. */
class SongOptionsListener(private val fragment: AlbumDetailFragment) : ItemLongClickListener {
    override fun onItemLongClick(view: View?, position: Int) {
        // The index is kept for the menu's actions. A null view opens no menu.
        fragment.selectedIndex = position
        if (view != null) fragment.quickSelect?.show(view)
    }
}
