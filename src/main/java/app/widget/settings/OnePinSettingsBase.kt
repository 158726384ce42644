/*
 * Builds the settings list for a widget bound to one data stream: a header item followed by a data
 * stream row. Tapping that row hides the keyboard and opens a data stream picker with the widget's
 * current stream preselected. The picker's selected and cleared callbacks then reach
 * viewModel.setOnePinStream through setDataStream or clearDataStream. The picker launcher is
 * registered in onCreate, before any tap can launch it.
 */
package app.widget.settings

import android.os.Bundle
import app.contract.DataStreamSelectLauncher
import app.listitem.ListItem
import app.res.ViewIds
import app.res.createDataStreamItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.OnePinWidget
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.theme.material.hideKeyboardAndFocus

/**
 * Settings fragment for widgets driven by a single data stream, showing a header and a data stream selector.
 */
abstract class OnePinSettingsBase(
    private val dataTypes: Array<DataType>,
) : BaseWidgetListFragment<Widget>() {

    /**
     * Built when the fragment is constructed. Only the third argument of onSelected, the chosen
     * stream, is used.
     */
    private val settingsBinder = DataStreamSelectLauncher(
        onSelected = { _, _, dataStream ->
            setDataStream(dataStream)
        },
        onCleared = {
            clearDataStream()
        },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens once per fragment creation, ahead of any launch triggered from
        // refreshBinder.
        settingsBinder.register(this)
    }

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)
        // The listener is keyed by ViewIds.dataStream, the same id buildSettingsItems gives the
        // data stream row.
        adapter.setOnListItemClickListener(ViewIds.dataStream) {
            refreshBinder()
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        // This cast throws ClassCastException for any widget that is not a OnePinWidget.
        return buildSettingsItems(widget as OnePinWidget)
    }

    protected open fun refreshBinder() {
        // Clears keyboard focus before control passes to the picker.
        requireBinding().root.hideKeyboardAndFocus()
        // The nullable cast lets a missing widget through as null, so nothing is preselected; a
        // widget of another type would throw here.
        settingsBinder.launch(
            tag = 0,
            productId = viewModel.productId,
            dataTypes = dataTypes,
            dataStreamIdSel = (getWidget() as OnePinWidget?)?.dataStreamId,
            isBlueprint = viewModel.isBlueprint(),
            templateId = viewModel.templateId,
        )
    }

    protected open fun clearDataStream() {
        // Passing null removes the stream binding from the widget.
        viewModel.setOnePinStream(null)
    }

    protected open fun setDataStream(dataStream: DataStream) {
        viewModel.setOnePinStream(dataStream)
    }

    /**
     * The header comes first and the stream row second, and the stream row reuses the id the click
     * listener matches.
     */
    open fun buildSettingsItems(widget: OnePinWidget): Array<ListItem> = arrayOf(
        ListItem.HeaderListItem(
            id = ViewIds.header,
            subtitleResId = ResourceIds.headerSubtitle,
        ),
        viewModel.findDataStream(widget.dataStreamId).createDataStreamItem(
            id = ViewIds.dataStream,
            labelResId = ResourceIds.dataStreamLabel,
        )
    )
}
