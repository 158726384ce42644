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
import cc.zenbefen.model.core.widget.displays.LCD
import cc.zenbefen.theme.material.hideKeyboardAndFocus

class LcdDataStreamFragment : BaseWidgetListFragment<LCD>() {

    override fun buildItems(widget: LCD): Array<ListItem> {
        val localItems = arrayOf<ListItem>(
            ListItem.HeaderListItem(
                id = ViewIds.header_settings,
                titleResId = R.string.settings,
            ),
            ListItem.ToggleListItem2(
                id = ViewIds.configuration,
                labelResId = R.string.configuration,
                titles = intArrayOf(R.string.separate, R.string.combine),
                ids = intArrayOf(ViewIds.split, ViewIds.combined),
                selectedButton = if (widget.isSplit) ViewIds.split else ViewIds.combined,
            ),
            viewModel.findDataStream(widget.getDataStreamId(0)).createDataStreamItem(
                id = ViewIds.datastream,
                labelId = R.string.data_stream,
                isVisible = !widget.isSplit,
            ),
            viewModel.findDataStream(widget.getDataStreamId(0)).createDataStreamItem(
                id = ViewIds.datastream_line1,
                labelId = R.string.printer_label,
                isVisible = widget.isSplit,
            ),
            viewModel.findDataStream(widget.getDataStreamId(1)).createDataStreamItem(
                id = ViewIds.datastream_line2,
                labelId = R.string.layers_png_label_2,
                isVisible = widget.isSplit,
            ),
        )
        return localItems
    }

    override fun setupAdapter(listAdapter: ZenbefenListAdapter) {
        super.setupAdapter(listAdapter)
        // Only the split segment turns splitting on. Any other segment id means combined.
        listAdapter.setOnListItemToggleChangedListener2(ViewIds.configuration) { segmentId ->
            viewModel.setSplit(segmentId == ViewIds.split)
        }
        listAdapter.setOnListItemClickListener(ViewIds.datastream) {
            hideKeyboardAndFocus(binding.root)
            // The combined picker offers only STRING data streams, while each split line accepts
            // INT, DOUBLE or STRING.
            dataStreamHandler.launch(
                id = it,
                productId = viewModel.getProductId3(),
                dataTypes = stringTypes,
                dataStreamId = (widget?.dataStreams)?.firstOrNull()?.id,
                isProjectEditingEnabled = viewModel.isBlueprint,
                templateId = viewModel.getTemplateId2(),
            )
        }
        listAdapter.setOnListItemClickListener(ViewIds.datastream_line1) {
            hideKeyboardAndFocus(binding.root)
            // This passes the current id at this line's index along with getOtherDataStreamIds for
            // the same index. The line-2 handler does the same with index 1.
            dataStreamHandler.launchWithDataStreamIds(
                id = it,
                productId = viewModel.getProductId3(),
                dataTypes = valueTypes,
                dataStreamId = (widget?.dataStreams)?.getOrNull(0)?.id,
                dataStreamIds = viewModel.getOtherDataStreamIds(0),
                isProjectEditingEnabled = viewModel.isBlueprint,
                templateId = viewModel.getTemplateId2(),
            )
        }
        listAdapter.setOnListItemClickListener(ViewIds.datastream_line2) {
            hideKeyboardAndFocus(binding.root)
            dataStreamHandler.launchWithDataStreamIds(
                id = it,
                productId = viewModel.getProductId3(),
                dataTypes = valueTypes,
                dataStreamId = (widget?.dataStreams)?.getOrNull(1)?.id,
                dataStreamIds = viewModel.getOtherDataStreamIds(1),
                isProjectEditingEnabled = viewModel.isBlueprint,
                templateId = viewModel.getTemplateId2(),
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate, which comes before the list exists, so it always runs
        // before any click can launch the handler.
        dataStreamHandler.register(this)
    }

    /**
     * The first callback handles a selection and the second handles a clearing. Both route on the
     * item id that launched the picker. Combined mode updates without an index, while the split
     * lines pass true and their line index. Any other source id is ignored.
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

        // The arrays are shared by every instance and passed straight to the launcher.
        private val stringTypes = arrayOf(DataType.STRING)
        private val valueTypes = arrayOf(DataType.INT, DataType.DOUBLE, DataType.STRING)
    }
}
