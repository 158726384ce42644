package ui.popup

/**
 * Receives the taps on a popup menu of header actions.
 */
interface ItemActionListener {

    /**
     * A plain item was tapped; action is its action id.
     */
    fun onItemClick(action: Int)

    /**
     * A checkable item was tapped; action is its group id and data the item's own action id.
     */
    fun onItemAction(action: Int, data: Int)
}
