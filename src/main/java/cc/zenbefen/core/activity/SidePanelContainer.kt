package cc.zenbefen.core.activity

/**
 * A screen with a side panel: a widget being touched listens to the panel until the touch ends.
 */
interface SidePanelContainer {
    fun onWidgetTouchStart(listener: SidePanelListener)

    fun onWidgetTouchEnd(listener: SidePanelListener)
}
