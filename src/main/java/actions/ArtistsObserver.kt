package actions

import androidx.lifecycle.Observer
import app.model.Artist
import com.callaza.horizon.ui.artist.ArtistsFragment

/** Puts the view model's artists into the artists list. */
class ArtistsObserver(private val fragment: ArtistsFragment) : Observer<List<Artist>> {
    override fun onChanged(artists: List<Artist>) {
        val adapter = fragment.artistViewAdapter
        // The adapter's own list is refilled in place, not replaced, then redrawn whole.
        adapter.items.clear()
        adapter.items.addAll(artists)
        adapter.notifyDataSetChanged()
    }
}
