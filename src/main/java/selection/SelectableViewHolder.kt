package selection

import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row holder for [SelectionState]: while selectable it shows [multiselectBackground] (which marks
 * an activated row), otherwise its own background; picked rows are activated.
 */
abstract class SelectableViewHolder(view: View, val selectionState: SelectionState) :
    RecyclerView.ViewHolder(view), SelectableItem {

    /**
     * Read once at construction, so turning selection off restores the inflated background.
     */
    private val defaultBackground: Drawable? = view.background
    var multiselectBackground: Drawable? = null

    override var isSelectable: Boolean = false
        set(value) {
            // Swapped only on a real change, so repeated refreshes leave the drawable alone.
            if (field != value) itemView.background = if (value) multiselectBackground else defaultBackground
            field = value
        }

    override var isActivated: Boolean
        get() = itemView.isActivated
        set(value) {
            itemView.isActivated = value
        }

    /**
     * May be NO_POSITION (-1) while the row is being removed.
     */
    override val itemPosition: Int
        get() = adapterPosition
}
