package touch

import androidx.recyclerview.widget.RecyclerView

/** The screen that owns the list's ItemTouchHelper: starts a drag of the row whose handle is held. */
interface OnStartDragListener {
    /**
     * Called on the handle's touch-down, so dragging starts without a long press.
     */
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
}
