package touch

/**
 * A row of a drag-and-swipe list (AndroidX ItemTouchHelper): told when a drag or swipe picks it up
 * and when it is let go, to show and clear its highlight.
 */
interface ItemTouchHelperViewHolder {
    /**
     * Show the highlight here; onItemClear removes it when the row is let go.
     */
    fun onItemSelected()
    fun onItemClear()
}
