package cc.zenbefen.core.activity

/**
 * Told when the side panel opens or closes.
 */
interface SidePanelListener {
    fun onSidePanelToggled(isOpen: Boolean)
}
