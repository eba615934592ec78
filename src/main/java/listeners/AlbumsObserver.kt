package listeners

import androidx.lifecycle.Observer
import app.model.Album
import com.callaza.horizon.ui.album.AlbumsFragment

/** Puts the view model's albums into the albums grid; [kind] 1 is the albums tab. */
class AlbumsObserver(private val fragment: AlbumsFragment, val kind: Int) : Observer<List<Album>> {
    override fun onChanged(albums: List<Album>) {
        // Updates that arrive before the adapter exists are dropped.
        val adapter = fragment.adapter ?: return
        // The adapter's own list is refilled in place, so the adapter keeps the same list object.
        adapter.items.clear()
        adapter.items.addAll(albums)
        adapter.notifyDataSetChanged()
    }
}
