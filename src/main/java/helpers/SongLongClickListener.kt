package helpers

import android.view.View
import com.callaza.horizon.ui.GenreDetailFragment
import listeners.ItemLongClickListener

/** A long press on a song of the genre page keeps its row and opens the song menu. */
class SongLongClickListener(private val fragment: GenreDetailFragment) : ItemLongClickListener {
    override fun onItemLongClick(view: View?, position: Int) {
        // The position is stored even without a view. The menu is shown only when there is a row
        // to anchor it to.
        fragment.selectedPosition = position
        if (view != null) fragment.quickSelectMenu?.show(view)
    }
}
