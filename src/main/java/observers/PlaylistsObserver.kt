package observers

import androidx.lifecycle.Observer
import app.model.Playlist
import com.callaza.horizon.ui.playlist.PlayListFragment

/**
 * Shows the playlists from the database on the Playlists tab, after the two built-in rows
 * ("Recently Added" and "Smart Playlist"), which stay first.
 */
class PlaylistsObserver(
    private val recentlyAdded: Playlist,
    private val smartPlaylist: Playlist,
    private val fragment: PlayListFragment
) : Observer<List<Playlist>?> {

    override fun onChanged(playlists: List<Playlist>?) {
        val adapter = fragment.adapter ?: return
        adapter.playlists.clear()
        // The two built-in rows always hold positions 0 and 1, so database playlist n appears at
        // row n + 2.
        adapter.playlists.add(recentlyAdded)
        adapter.playlists.add(smartPlaylist)
        // A null list shows only the two built-in rows.
        adapter.playlists.addAll(playlists ?: emptyList())
        adapter.notifyDataSetChanged()
    }
}
