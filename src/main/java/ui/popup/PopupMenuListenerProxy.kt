package ui.popup

import android.widget.PopupWindow

/**
 * Hands a tap in the popup on to the menu's listener and closes the popup. After release, when the
 * popup is dismissed, taps go nowhere and neither the popup nor the listener is held.
 */
class PopupMenuListenerProxy(
    private var popupWindow: PopupWindow?,
    private var listener: ItemActionListener?
) : ItemActionListener {

    override fun onItemClick(action: Int) {
        val target = listener
        popupWindow?.dismiss()
        target?.onItemClick(action)
    }

    override fun onItemAction(action: Int, data: Int) {
        val target = listener
        popupWindow?.dismiss()
        target?.onItemAction(action, data)
    }

    fun release() {
        popupWindow = null
        listener = null
    }
}
