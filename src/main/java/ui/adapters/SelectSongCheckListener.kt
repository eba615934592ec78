/*
 * Stores a checkbox click into the adapter's checkedStates at the holder's current position, so
 * later rebinds show it.
 */
package ui.adapters

import android.view.View
import android.widget.CheckBox

class SelectSongCheckListener(
    val adapter: SongSelectAdapter,
    val holder: SongSelectAdapter.SelectSongViewHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        val checkBox = view as CheckBox
        adapter.checkedStates[holder.adapterPosition] = checkBox.isChecked
    }
}
