/*
 * Builds and handles the settings list for an RGB widget, which uses either one merged data stream
 * of string type or three split streams, red, green and blue, of int or double type. createItems
 * turns the widget into list rows, showing the merged row or the three split rows depending on
 * isSplit. Clicks on those rows open a data stream picker through launcher, whose two callbacks
 * write the chosen stream, or null when cleared, back into the view model at the matching slot.
 * The split toggle and send-on-release switch write straight to the view model or widget.
 */
package app.widget.hilt3

import android.os.Bundle
import app.contract.DataStreamSelectLauncher
import app.listitem.ListItem
import app.res.ViewIds
import app.res.createDataStreamItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.BaseWidgetListFragment
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.RGB
import cc.zenbefen.theme.material.hideKeyboardAndFocus

class RgbWidgetSettingsFragment : BaseWidgetListFragment<RGB>() {
    companion object {
        /**
         * Type filters passed to the picker: strings for merged mode, numbers for each split
         * channel.
         */
        private val singleDataTypes = arrayOf(DataType.STRING)

        private val pairDataTypes = arrayOf(DataType.INT, DataType.DOUBLE)
    }

    /**
     * The first callback receives a chosen stream and the second a cleared selection; both map the
     * row id to split flag and slot, merged as non-split and R, G, B as split slots 0, 1 and 2.
     * Row ids other than these four are ignored.
     */
    private val launcher = DataStreamSelectLauncher(
        { viewId, index, dataStream ->
            if (viewId == ViewIds.mergedDataStream) {
                viewModel.updateDataStream(dataStream, false)
            } else if (viewId == ViewIds.redDataStream) {
                viewModel.updateDataStream(dataStream, true, 0)
            } else if (viewId == ViewIds.greenDataStream) {
                viewModel.updateDataStream(dataStream, true, 1)
            } else if (viewId == ViewIds.blueDataStream) {
                viewModel.updateDataStream(dataStream, true, 2)
            }
        },
        { viewId ->
            if (viewId == ViewIds.mergedDataStream) {
                viewModel.updateDataStream(null, false)
            } else if (viewId == ViewIds.redDataStream) {
                viewModel.updateDataStream(null, true, 0)
            } else if (viewId == ViewIds.greenDataStream) {
                viewModel.updateDataStream(null, true, 1)
            } else if (viewId == ViewIds.blueDataStream) {
                viewModel.updateDataStream(null, true, 2)
            }
        }
    )

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)

        // Any selected id other than splitModeSplit switches the widget to merged mode.
        adapter.setOnListItemToggleChangedListener2(ViewIds.splitModeToggle) { viewIdSelected ->
            viewModel.setSplit(viewIdSelected == ViewIds.splitModeSplit)
        }

        adapter.setOnListItemClickListener(ViewIds.mergedDataStream) { viewIdSelected ->
            requireBinding().root.hideKeyboardAndFocus()
            launcher.launch(
                viewIdSelected,
                viewModel.productId,
                singleDataTypes,
                (getWidget() as RGB?)?.dataStreams?.firstOrNull()?.id,
                viewModel.isBlueprint(),
                viewModel.templateId
            )
        }
        adapter.setOnListItemClickListener(ViewIds.redDataStream) { viewIdSelected ->
            requireBinding().root.hideKeyboardAndFocus()
            // Split channels also pass the ids returned by getOtherDataStreamIds for this slot,
            // alongside the current id at that slot.
            launcher.launchWithDataStreamIds(
                viewIdSelected,
                viewModel.productId,
                pairDataTypes,
                (getWidget() as RGB?)?.dataStreams?.getOrNull(0)?.id,
                viewModel.getOtherDataStreamIds(0),
                viewModel.isBlueprint(),
                viewModel.templateId
            )
        }
        adapter.setOnListItemClickListener(ViewIds.greenDataStream) { viewIdSelected ->
            requireBinding().root.hideKeyboardAndFocus()
            launcher.launchWithDataStreamIds(
                viewIdSelected,
                viewModel.productId,
                pairDataTypes,
                (getWidget() as RGB?)?.dataStreams?.getOrNull(1)?.id,
                viewModel.getOtherDataStreamIds(1),
                viewModel.isBlueprint(),
                viewModel.templateId
            )
        }
        adapter.setOnListItemClickListener(ViewIds.blueDataStream) { viewIdSelected ->
            requireBinding().root.hideKeyboardAndFocus()
            launcher.launchWithDataStreamIds(
                viewIdSelected,
                viewModel.productId,
                pairDataTypes,
                (getWidget() as RGB?)?.dataStreams?.getOrNull(2)?.id,
                viewModel.getOtherDataStreamIds(2),
                viewModel.isBlueprint(),
                viewModel.templateId
            )
        }

        adapter.setOnCheckedChangedListener(ViewIds.sendOnReleaseSwitch) { viewIdSelected, isSet ->
            observeWidget<RGB> { widget ->
                widget.isSendOnReleaseOn = isSet
                false
            }
        }
    }

    /**
     * A widget that is not RGB makes this cast throw ClassCastException.
     */
    override fun createItems(widget: Widget): Array<ListItem> = createWidgetItems(widget as RGB)

    private fun createWidgetItems(widget: RGB): Array<ListItem> {
        val toggleItem = ListItem.ToggleListItem2(
            id = ViewIds.splitModeToggle,
            labelResId = ResourceIds.splitModeTitle,
            titleResIds = intArrayOf(ResourceIds.splitModeSplitTitle, ResourceIds.splitModeMergedTitle),
            ids = intArrayOf(ViewIds.splitModeSplit, ViewIds.splitModeMerged),
            selectedId = if (widget.isSplit) ViewIds.splitModeSplit else ViewIds.splitModeMerged
        )
        return arrayOf(
            ListItem.HeaderListItem(
                id = ViewIds.dataStreamsHeader,
                titleResId = ResourceIds.dataStreamsHeaderTitle
            ),
            toggleItem,
            viewModel.findDataStream(widget.getDataStreamId(0)).createDataStreamItem(
                id = ViewIds.mergedDataStream,
                labelResId = ResourceIds.dataStreamTitle,
                isVisible = !widget.isSplit
            ),
            viewModel.findDataStream(widget.getDataStreamId(0)).createDataStreamItem(
                id = ViewIds.redDataStream,
                label = "R " + getString(ResourceIds.dataStreamTitle),
                isVisible = widget.isSplit
            ),
            viewModel.findDataStream(widget.getDataStreamId(1)).createDataStreamItem(
                id = ViewIds.greenDataStream,
                label = "G " + getString(ResourceIds.dataStreamTitle),
                isVisible = widget.isSplit
            ),
            viewModel.findDataStream(widget.getDataStreamId(2)).createDataStreamItem(
                id = ViewIds.blueDataStream,
                label = "B " + getString(ResourceIds.dataStreamTitle),
                isVisible = widget.isSplit
            ),
            ListItem.HeaderListItem(
                id = ViewIds.settingsHeader,
                titleResId = ResourceIds.settingsHeaderTitle
            ),
            ListItem.TitleSwitchListItem(
                id = ViewIds.sendOnReleaseSwitch,
                titleResId = ResourceIds.sendOnReleaseTitle,
                isChecked = widget.isSendOnReleaseOn
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate so the picker launcher exists before any row click can call
        // launch.
        launcher.register(this)
    }
}
