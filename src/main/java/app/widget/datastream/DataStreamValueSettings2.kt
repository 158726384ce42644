/*
 * Settings screen for a data-stream value widget, built on OnePinSettingsFragment with every
 * DataType allowed. Both createItems and buildSettingsItems cast the widget to
 * DataStreamValueWidget and delegate to buildSettings, so any other widget type throws
 * ClassCastException. The list holds a data-stream item and a one-line text input for the value
 * format. Edits to that input reach the widget through the listener registered once the adapter is
 * ready.
 */
package app.widget.datastream

import app.listitem.ListItem
import app.res.StyleIds
import app.res.ViewIds
import app.res.createDataStreamItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.OnePinSettingsFragment
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.labels.DataStreamValueWidget

class DataStreamValueSettings2 : OnePinSettingsFragment(DataType.entries.toTypedArray()) {

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)

        // Registered under ViewIds.valueFormatting, the same id the text input item below is built
        // with.
        adapter.setOnItemStyleListener(ViewIds.valueFormatting, object : ZenbefenListAdapter.ItemTextChangeListener {

            override fun onTextChanged(position: Int, value: String, secondary: String?) {
                // Each edit is written straight into the widget's valueFormatting; position and
                // secondary text are not used.
                observeWidget<DataStreamValueWidget> {
                    it.valueFormatting = value
                    false
                }
            }
        })
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        return buildSettings(widget as DataStreamValueWidget)
    }

    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return buildSettings(widget as DataStreamValueWidget)
    }

    /**
     * The data stream is looked up by the widget's dataStreamId through the view model before its
     * list item is created.
     */
    fun buildSettings(widget: DataStreamValueWidget): Array<ListItem> {
        return arrayOf(
            viewModel.findDataStream(widget.dataStreamId).createDataStreamItem(
                ViewIds.dataStream,
                ResourceIds.dataStreamTitle
            ),
            ListItem.TextInputListItem(
                ViewIds.valueFormatting,
                hintResId = ResourceIds.valueFormattingTitle,
                value = widget.valueFormatting,
                labelResId = ResourceIds.valueFormattingHint,
                macroStyles = intArrayOf(StyleIds.valueTokenStyle),
                macroContainers = arrayOf("/value/"),
                maxLines = 1
            )
        )
    }
}
