package selection

/** A list row that can take part in multi-select: shown as selectable and as picked (activated). */
interface SelectableItem {
    /**
     * Written by SelectionState.updateSelection on every bind and refresh.
     */
    var isSelectable: Boolean
    var isActivated: Boolean

    /** The row's position in the adapter. */
    val itemPosition: Int
}
