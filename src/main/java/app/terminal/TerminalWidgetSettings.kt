/*
 * Builds and handles the settings list for a terminal widget: the base one-pin items, then a
 * header and four switches. createItems and buildSettingsItems both route to
 * buildTerminalSettings, which reads the widget's current flags into the switches' checked states.
 * onAdapterReady connects each switch so that it writes its flag back through observeWidget. The
 * new-line switch also updates the timestamp row, which starts enabled only while new-line
 * attachment is on.
 */
package app.terminal

import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.terminal.Terminal
import app.listitem.ListItem
import app.res.ViewIds
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.OnePinSettingsBase

class TerminalWidgetSettings :
    OnePinSettingsBase(arrayOf(DataType.STRING)) {
    /**
     * super runs first, then one listener per switch view id is added; each listener changes one
     * Terminal flag.
     */
    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)
        adapter.setOnCheckedChangedListener(ViewIds.terminalInputSwitch) { _, isChecked ->
            observeWidget<Terminal> { settings ->
                settings.isTerminalInputOn = isChecked
                false
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.attachNewLineSwitch) { _, isChecked ->
            observeWidget<Terminal> { settings ->
                settings.isAttachNewLine = isChecked
                // Passes the same isChecked value to the timestamp row, in step with how
                // buildTerminalSettings sets that row's isEnabled from isAttachNewLine.
                adapter.setItemCheckedByValue(ViewIds.timestampSwitch, isChecked)
                false
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.autoScrollSwitch) { _, isChecked ->
            observeWidget<Terminal> { settings ->
                settings.isAutoScrollOn = isChecked
                false
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.timestampSwitch) { _, isChecked ->
            observeWidget<Terminal> { settings ->
                settings.isTimestampOn = isChecked
                false
            }
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        // The cast to Terminal throws a ClassCastException if the widget is of another type;
        // buildSettingsItems makes the same cast.
        return buildTerminalSettings(widget as Terminal)
    }

    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return buildTerminalSettings(widget as Terminal)
    }

    /**
     * The terminal items are appended after the base items from super, so the one-pin settings
     * always come first.
     */
    fun buildTerminalSettings(widget: Terminal): Array<ListItem> {
        val baseItems = super.buildSettingsItems(widget)
        val labelHeader = ListItem.HeaderListItem(id = ViewIds.terminalHeader, titleResId = ResourceIds.terminalHeaderTitle)
        val inputItem =
            ListItem.TitleSwitchListItem(
                id = ViewIds.terminalInputSwitch,
                titleResId = ResourceIds.terminalInputTitle,
                isChecked = widget.isTerminalInputOn
            )
        val newLineItem =
            ListItem.TitleSwitchListItem(
                id = ViewIds.attachNewLineSwitch,
                titleResId = ResourceIds.attachNewLineTitle,
                isChecked = widget.isAttachNewLine
            )
        val autoScroll =
            ListItem.TitleSwitchListItem(
                id = ViewIds.autoScrollSwitch,
                titleResId = ResourceIds.autoScrollTitle,
                isChecked = widget.isAutoScrollOn
            )
        // This switch is disabled unless new-line attachment is on, but its checked state still
        // shows the stored timestamp flag.
        val timestampItem =
            ListItem.TitleSwitchListItem(
                id = ViewIds.timestampSwitch,
                isEnabled = widget.isAttachNewLine,
                titleResId = ResourceIds.timestampTitle,
                isChecked = widget.isTimestampOn
            )
        return baseItems + arrayOf<ListItem>(labelHeader, inputItem, newLineItem, autoScroll, timestampItem)
    }
}
