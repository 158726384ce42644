/*
 * Predicate object that keeps only widgets whose runtime type is Terminal.
 */
package cc.zenbefen.core.dashboard.viewmodel

import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.terminal.Terminal

internal object TerminalFilter : (Widget) -> Boolean {
    override fun invoke(widget: Widget) = widget is Terminal
}
