/*
 * Fills a Terminal widget with two fixed sample messages each time it is shown, and disables its
 * input field so the preview cannot be typed into.
 */
package app.terminal

import android.view.View
import android.widget.EditText
import app.dashboard.adapters.BaseWidgetAdapter
import cc.zenbefen.dashboard.ViewIds
import cc.zenbefen.model.core.widget.displays.terminal.Terminal
import cc.zenbefen.model.core.widget.displays.terminal.TerminalMessage
import cc.zenbefen.model.core.widget.displays.terminal.TerminalMessageType
import java.time.ZonedDateTime

class TerminalPreviewWidget : WidgetHiltFragment<Terminal>() {

    // Sample messages shown in the preview
    private val sampleMessages by lazy {
        // Captured once, on first access of the lazy list, so the sample timestamps stay fixed for
        // the fragment's lifetime and the hardware message is always one day older.
        val now = ZonedDateTime.now()
        listOf(
            TerminalMessage("Hello world! (sent from hardware)", TerminalMessageType.HARDWARE, now.minusDays(1)),
            TerminalMessage("Tinkerly! (sent by user)", TerminalMessageType.USER_INPUT, now)
        )
    }

    override fun onWidgetShown(widget: Terminal) {
        super.onWidgetShown(widget)
        // Builds new TerminalMessage instances from the samples on every call, replacing whatever
        // messages the widget held.
        widget.messages = sampleMessages.map { TerminalMessage(it.message, it.type, it.ts) }
    }

    override fun onWidgetViewCreated(
        widgetView: View,
        viewAdapter: BaseWidgetAdapter,
        widget: Terminal
    ) {
        super.onWidgetViewCreated(widgetView, viewAdapter, widget)
        widgetView.findViewById<EditText>(ViewIds.terminalInput)?.isEnabled = false
    }

}
