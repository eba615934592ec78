package selection

import android.util.SparseArray
import android.util.SparseBooleanArray
import java.lang.ref.WeakReference

/**
 * Multi-select state of a list: whether selection mode is on and which positions are picked. The
 * adapter tracks its bound rows in [tracker] so a change can be shown on every row on screen.
 */
class SelectionState {
    /** The bound rows by position, held weakly so recycled views are not kept alive. */
    class HolderTracker {
        val holders = SparseArray<WeakReference<SelectableItem>>()
    }

    val tracker = HolderTracker()
    /**
     * Only picked positions are stored; an absent key reads as false.
     */
    val selectedPositions = SparseBooleanArray()

    /** Selection mode: while on, a tap picks or unpicks a row instead of opening it. */
    var isSelectable = false

    /** Shows the mode and the row's picked state on one row. */
    fun updateSelection(item: SelectableItem) {
        item.isSelectable = isSelectable
        item.isActivated = selectedPositions.get(item.itemPosition)
    }

    /** Shows the mode and picked states on every tracked row still alive. */
    fun refreshAllHolders() {
        // Entries whose holder was collected are skipped but stay in the array.
        for (i in 0 until tracker.holders.size()) {
            tracker.holders.valueAt(i).get()?.let { updateSelection(it) }
        }
    }

    /** In selection mode, picks or unpicks the tapped row and returns true; otherwise false. */
    fun tapSelection(item: SelectableItem): Boolean {
        // Outside selection mode nothing changes and the caller handles the tap.
        if (!isSelectable) return false
        val position = item.itemPosition
        // A second tap on the same position unpicks it.
        if (selectedPositions.get(position)) selectedPositions.delete(position) else selectedPositions.put(position, true)
        updateSelection(item)
        return true
    }
}
