/*
 * Lets the user show one combined data stream or a separate stream per line, and picks those
 * streams through a launcher. createItems shows either the single stream row or the two line rows
 * depending on isSplit. onAdapterReady sends the toggle to setSplit and each row click to the
 * launcher. The launcher's two callbacks write the chosen or cleared stream back through
 * updateDataStream, and the launcher is registered in onCreate, before any click can launch it.
 */
package app.hilt2

import android.os.Bundle
import app.contract.DataStreamSelectLauncher
import app.res.ViewIds
import app.res.createDataStreamItem
import app.listitem.ListItem
import app.util.ZenbefenListAdapter
import app.widget.settings.BaseWidgetListFragment
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.LCD
import cc.zenbefen.theme.material.hideKeyboardAndFocus
import com.zenbefen.android.R

class LcdDataStreamFragment : BaseWidgetListFragment<LCD>() {

    /**
     * The as LCD? cast keeps null as null but throws for a widget of another type.
     */
    private val widget: LCD? get() = getWidget() as LCD?

    override fun createItems(widget: Widget): Array<ListItem> {
        // Smart-casts the parameter to LCD for the rest of the method; this throws if it is
        // another widget type.
        widget as LCD
        // The combined row and the line-1 row both show stream 0, and isSplit decides which one is
        // visible.
        val localItems = arrayOf<ListItem>(
            ListItem.HeaderListItem(
                id = ViewIds.header_settings,
                titleResId = R.string.settings,
            ),
            ListItem.ToggleListItem2(
                id = ViewIds.configuration,
                labelResId = R.string.configuration,
                titleResIds = intArrayOf(R.string.separate, R.string.combine),
                ids = intArrayOf(ViewIds.split, ViewIds.combined),
                selectedId = if (widget.isSplit) ViewIds.split else ViewIds.combined,
            ),
            viewModel.findDataStream(widget.getDataStreamId(0)).createDataStreamItem(
                id = ViewIds.datastream,
                labelResId = R.string.data_stream,
                isVisible = !widget.isSplit,
            ),
            viewModel.findDataStream(widget.getDataStreamId(0)).createDataStreamItem(
                id = ViewIds.datastream_line1,
                labelResId = R.string.printer_label,
                isVisible = widget.isSplit,
            ),
            viewModel.findDataStream(widget.getDataStreamId(1)).createDataStreamItem(
                id = ViewIds.datastream_line2,
                labelResId = R.string.layers_png_label_2,
                isVisible = widget.isSplit,
            ),
        )
        return localItems
    }

    override fun onAdapterReady(listAdapter: ZenbefenListAdapter) {
        super.onAdapterReady(listAdapter)
        // Any segment other than split, including combined, turns split off.
        listAdapter.setOnListItemToggleChangedListener2(ViewIds.configuration) { segmentId ->
            viewModel.setSplit(segmentId == ViewIds.split)
        }
        // The combined row offers only string streams and preselects the first stream, or null if
        // the widget has none.
        listAdapter.setOnListItemClickListener(ViewIds.datastream) {
            requireBinding().root.hideKeyboardAndFocus()
            dataStreamHandler.launch(
                tag = it,
                productId = viewModel.productId,
                dataTypes = stringTypes,
                dataStreamIdSel = (widget?.dataStreams)?.firstOrNull()?.id,
                isBlueprint = viewModel.isBlueprint(),
                templateId = viewModel.templateId,
            )
        }
        // Line rows accept int, double and string streams. Each preselects its own index through
        // getOrNull, so a missing stream gives null, and hides the ids that getOtherDataStreamIds
        // returns for that index.
        listAdapter.setOnListItemClickListener(ViewIds.datastream_line1) {
            requireBinding().root.hideKeyboardAndFocus()
            dataStreamHandler.launchWithDataStreamIds(
                tag = it,
                productId = viewModel.productId,
                dataTypes = valueTypes,
                dataStreamIdSel = (widget?.dataStreams)?.getOrNull(0)?.id,
                dataStreamIdsToHide = viewModel.getOtherDataStreamIds(0),
                isBlueprint = viewModel.isBlueprint(),
                templateId = viewModel.templateId,
            )
        }
        listAdapter.setOnListItemClickListener(ViewIds.datastream_line2) {
            requireBinding().root.hideKeyboardAndFocus()
            dataStreamHandler.launchWithDataStreamIds(
                tag = it,
                productId = viewModel.productId,
                dataTypes = valueTypes,
                dataStreamIdSel = (widget?.dataStreams)?.getOrNull(1)?.id,
                dataStreamIdsToHide = viewModel.getOtherDataStreamIds(1),
                isBlueprint = viewModel.isBlueprint(),
                templateId = viewModel.templateId,
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataStreamHandler.register(this)
    }

    /**
     * The first callback handles a picked stream and the second handles a clear, which passes
     * null. The combined row updates with false and no index; the line rows update with true and
     * index 0 or 1. An unknown sourceId does nothing.
     */
    private val dataStreamHandler = DataStreamSelectLauncher(
        { sourceId: Int, viewId: Int, dataStream: DataStream ->
            if (sourceId == ViewIds.datastream) {
                viewModel.updateDataStream(dataStream, false)
            } else if (sourceId == ViewIds.datastream_line1) {
                viewModel.updateDataStream(dataStream, true, 0)
            } else if (sourceId == ViewIds.datastream_line2) {
                viewModel.updateDataStream(dataStream, true, 1)
            }
        },
        { sourceId: Int ->
            if (sourceId == ViewIds.datastream) {
                viewModel.updateDataStream(null, false)
            } else if (sourceId == ViewIds.datastream_line1) {
                viewModel.updateDataStream(null, true, 0)
            } else if (sourceId == ViewIds.datastream_line2) {
                viewModel.updateDataStream(null, true, 1)
            }
        },
    )

    companion object {

        private val stringTypes = arrayOf(DataType.STRING)
        // Types allowed for each separate line row; the combined row uses stringTypes.
        private val valueTypes = arrayOf(DataType.INT, DataType.DOUBLE, DataType.STRING)
    }
}
