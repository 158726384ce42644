package app.res

import cc.zenbefen.model.core.widget.header.Header

/**
 * What the widget canvas asks of a template's header.
 */
object HeaderExtensions {
    /** A header without its own design and without widgets: the canvas offers to customize it. */
    @JvmStatic
    fun isHeaderEmpty(header: Header): Boolean =
        !header.isCustomDesign && (header.widgets == null || header.widgets.isEmpty)
}
