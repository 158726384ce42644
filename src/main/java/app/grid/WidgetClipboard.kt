/*
 * Holds one set of copied widgets together with the tag it was stored under. storeWidth and
 * getCopiedWidget both call createFullCopy on every widget, so each read returns fresh copies.
 */
package app.grid

import cc.zenbefen.model.core.widget.Widget

object WidgetClipboard {

    private var copiedWidgets: Array<Widget>? = null
    private var copiedTag: String? = null

    fun getCopiedWidget(tag: String): Array<Widget>? {
        // A different tag gives null even when widgets are stored.
        if (tag != copiedTag) return null
        return copiedWidgets?.map { clipboardWidget ->
            clipboardWidget.createFullCopy()
        }
            ?.toTypedArray()
    }

    fun storeWidth(widgets: Array<Widget>, tag: String) {
        copiedWidgets = widgets.map { widget ->
            widget.createFullCopy()
        }
            .toTypedArray()
        copiedTag = tag
    }

    /**
     * copiedTag stays set, but reads still return null because copiedWidgets is null.
     */
    fun clear() {
        copiedWidgets = null
    }
}
