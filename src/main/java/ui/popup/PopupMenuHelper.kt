/*
 * Shows a list of HeaderAction entries in a PopupWindow dropped down from an anchor view, rendered
 * by a PopupAdapter in a RecyclerView. The adapter's listener is a PopupMenuListenerProxy that
 * wraps the window and the caller's listener. Dismissing the window releases that proxy and clears
 * it from the adapter.
 */
package ui.popup

import adapter.PopupAdapter
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.core.widget.PopupWindowCompat
import app.res3.DimenIds
import app.ui.binding9.RecyclerBinding
import cc.zenbefen.theme.material.dpToPxInt

object PopupMenuHelper {

    /**
     * This does nothing if the RecyclerView has no adapter or the adapter is not a PopupAdapter.
     * Clearing the listener drops the adapter's reference to the proxy.
     */
    private fun releaseAdapter(binding: RecyclerBinding) {
        val recyclerAdapter = (binding.recyclerView.adapter as? PopupAdapter) ?: return
        val recyclerListener = recyclerAdapter.listener
        if (recyclerListener is PopupMenuListenerProxy) {
            recyclerListener.release()
        }
        recyclerAdapter.listener = null
    }

    fun show(
        context: Context,
        anchor: View,
        items: List<HeaderAction>,
        menuListener: ItemActionListener
    ) {
        val binding = RecyclerBinding.inflate(LayoutInflater.from(context))

        val popupWindow = PopupWindow(context)
        // setTouchModal is only available from API 29, so older versions keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupWindow.setTouchModal(true)
        }

        // Together with isFocusable, this lets a touch outside the window dismiss it.
        popupWindow.isOutsideTouchable = true
        popupWindow.isFocusable = true
        popupWindow.isTouchable = true
        popupWindow.contentView = binding.root
        popupWindow.width = context.resources.getDimensionPixelSize(
            DimenIds.popup_menu_width
        )
        // Registered before the window is shown, so every dismissal path releases the listener.
        popupWindow.setOnDismissListener { releaseAdapter(binding) }

        val recycler = binding.recyclerView
        val adapter = PopupAdapter()
        adapter.listener = PopupMenuListenerProxy(popupWindow, menuListener)

        adapter.setItems(items)

        recycler.adapter = adapter

        // The x offset moves the popup toward the start by the anchor's end padding, capped at
        // 8dp. For example, 30px of padding with 8dp equal to 24px gives max(-30, -24) = -24. END
        // gravity aligns the popup with the anchor's end edge.
        PopupWindowCompat.showAsDropDown(
            popupWindow,
            anchor,
            maxOf(
                -anchor.paddingEnd,
                -dpToPxInt(8)
            ),
            0,
            Gravity.TOP or Gravity.END
        )
    }
}
