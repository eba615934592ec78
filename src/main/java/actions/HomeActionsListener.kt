package actions

import android.view.View
import com.callaza.horizon.ui.GenreFragment
import listeners.ItemLongClickListener

/** A long press on a genre keeps its row for the menu's actions and opens the genre menu. */
class HomeActionsListener(private val fragment: GenreFragment) : ItemLongClickListener {
    override fun onItemLongClick(view: View?, position: Int) {
        // Set before the menu shows; a null view still records the row but opens no menu.
        fragment.selectedPosition = position
        if (view != null) fragment.quickActions?.show(view)
    }
}
