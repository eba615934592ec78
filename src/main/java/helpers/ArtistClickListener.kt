package helpers

import android.view.View
import app.model.ViewPagerFragment
import com.callaza.horizon.ui.artist.ArtistsFragment
import com.callaza.horizon.ui.home.NewHomeActivity
import listeners.ItemClickListener
import navigation.TabType

/**
 * A tap on an artist selects it in the view model (its id, and its row to scroll back to) and puts
 * the artist's page in place of the artists tab.
 */
class ArtistClickListener(private val fragment: ArtistsFragment) : ItemClickListener {
    override fun onItemClick(view: View?, position: Int) {
        // The row is stored so the artists list can scroll back to it when the artist page closes.
        fragment.viewModel.selectedPosition = position
        // The position must lie within the adapter's items, or this throws.
        fragment.viewModel.selectedId = fragment.artistViewAdapter.items[position].id
        (fragment.activity as NewHomeActivity).updatePagerItem(TabType.ARTISTS, ViewPagerFragment(TabType.ARTISTS_DETAIL, null))
    }
}
