/*
 * Builds the settings rows for a one-pin text widget: a data-stream header and picker plus a text
 * input, with the base class given INT, DOUBLE, ENUM and STRING as the accepted stream types.
 * Edits to the input flow back through the listener registered in onAdapterReady, which writes the
 * text into the widget.
 */
package widget.text

import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.listitem.ListItem.TextInputListItem
import app.res.ViewIds
import app.res.createDataStreamItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.res.StyleIds
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.interfaces.FormattedText
import app.widget.settings.OnePinSettingsBase

class TextWidgetSettings : OnePinSettingsBase(
    arrayOf(DataType.INT, DataType.DOUBLE, DataType.ENUM, DataType.STRING)
) {


    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)

        // Each change is trimmed before it is stored, so leading or trailing spaces never reach
        // widget.text; the updater returns false.
        adapter.setOnItemStyleListener(ViewIds.formattedTextInput, object : ZenbefenListAdapter.ItemTextChangeListener {
            override fun onTextChanged(id: Int, value: String, s1: String?) {
                observeWidget<FormattedText> { widget ->
                    widget.text = value.trim()
                    false
                }
            }
        })
    }

    /**
     * Both overrides lead to the FormattedText overload; the cast throws ClassCastException for
     * any other widget type.
     */
    override fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> {
        return createItems(widget as FormattedText)
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        return createItems(widget as FormattedText)
    }

    fun createItems(widget: FormattedText): Array<ListItem> {
        return arrayOf(
            HeaderListItem(id = ViewIds.datastreamsHeader, titleResId = ResourceIds.Bo),
            viewModel.findDataStream(widget.dataStreamId).createDataStreamItem(ViewIds.joystickStream, label = getString(ResourceIds.i6, getString(ResourceIds.q3))),
            TextInputListItem(id = ViewIds.formattedTextInput,
                labelResId = ResourceIds.ni,
                hintResId = ResourceIds.b8,
                value = widget.text,
                maxLines = 4,
                macroContainers = arrayOf("/value/"),
                macroStyles = intArrayOf(StyleIds.styleFifth))
        )
    }
}
