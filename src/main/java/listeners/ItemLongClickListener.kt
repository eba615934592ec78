package listeners

import android.view.View

/** Row long press in the app's RecyclerView adapters: the row's view and its adapter position. */
interface ItemLongClickListener {
    /**
     * view may be null, and listeners must check it before anchoring a menu to it.
     */
    fun onItemLongClick(view: View?, position: Int)
}
