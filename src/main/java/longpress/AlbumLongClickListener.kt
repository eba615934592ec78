package longpress

import android.view.View
import com.callaza.horizon.ui.album.AlbumsFragment
import listeners.ItemLongClickListener

/** A long press on an album keeps its position for the menu's actions and opens the album menu. */
class AlbumLongClickListener(private val fragment: AlbumsFragment) : ItemLongClickListener {
    override fun onItemLongClick(view: View?, position: Int) {
        // Stored before the menu opens so its actions act on this album. A null view opens no
        // menu.
        fragment.selectedPosition = position
        if (view != null) fragment.actionMenu.show(view)
    }
}
