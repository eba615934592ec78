package listeners

import android.view.View

/** Row click in the app's RecyclerView adapters: the row's view and its adapter position. */
interface ItemClickListener {
    /**
     * view may be null, and listeners must check it before anchoring anything to it.
     */
    fun onItemClick(view: View?, position: Int)
}
