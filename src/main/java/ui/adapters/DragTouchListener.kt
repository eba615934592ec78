package ui.adapters

import android.view.MotionEvent
import android.view.View

/** Touching a row's drag handle starts dragging that row at once, without a long press. */
class DragTouchListener(
    val adapter: SongAdapter,
    val holder: SongAdapter.DragSongViewHolder
) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Only the first touch-down starts a drag; moves and lifts pass through.
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            adapter.dragListener.onStartDrag(holder)
        }
        // false leaves the event to the view's other handlers.
        return false
    }
}
