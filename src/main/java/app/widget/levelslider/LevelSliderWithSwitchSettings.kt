/*
 * Builds the settings list for a level slider with switch widget and turns edits in that list into
 * changes on the widget. createItems reads the widget into list items: a level stream picker for
 * stream slot 0, a switch stream picker for slot 1, a segment choice, two switches, and analytics
 * items only when constructorSettings.analyticsSupport is set. onAdapterReady attaches listeners
 * to the same ViewIds. Each toggle or switch wraps its new value in an action object and passes it
 * to observeWidget. The stream pickers open through streamBinder, whose callbacks store or clear
 * the stream in slot 0 or 1 via setMultiPinStream.
 */
package app.widget.levelslider

import android.os.Bundle
import app.contract.DataStreamSelectLauncher
import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.listitem.ListItem.TitleSwitchListItem
import app.listitem.ListItem.ToggleListItem2
import app.res.ViewIds
import app.res.createDataStreamItem
import app.res.switchAnalyticsItems
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.LevelSliderWithSwitch
import cc.zenbefen.theme.material.hideKeyboardAndFocus

internal class LevelSliderWithSwitchSettings : HiltWidgetFragmentCompat<LevelSliderWithSwitch>() {

    companion object {

        /**
         * Segment choices, used both as the toggle's item ids and as the source of its labels; 0
         * stands for no segments.
         */
        private val SEGMENT_OPTIONS = intArrayOf(0, 3, 4, 5, 6, 7, 8, 9, 10)
    }

    /**
     * Null when getWidget returns null; a widget of any other type makes this cast throw
     * ClassCastException.
     */
    private val currentWidget: LevelSliderWithSwitch? get() = getWidget() as LevelSliderWithSwitch?

    private val streamBinder =
        DataStreamSelectLauncher({ vId, _, source ->
            if (vId == ViewIds.levelDataStream) {
                // The first callback gets the picked source: the level item fills slot 0 and the
                // switch item fills slot 1, and any other view id is ignored.
                viewModel.setMultiPinStream(source, 0)
            } else if (vId == ViewIds.switchDataStream) {
                viewModel.setMultiPinStream(source, 1)
            }
        }, { vId ->
            if (vId == ViewIds.levelDataStream) {
                // The second callback clears the matching slot by passing null.
                viewModel.setMultiPinStream(null, 0)
            } else if (vId == ViewIds.switchDataStream) {
                viewModel.setMultiPinStream(null, 1)
            }
        })

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)

        adapter.setOnListItemClickListener(ViewIds.levelDataStream) { id ->
            val rootView = requireBinding().root
            // Focus and the keyboard are dropped before the picker opens.
            rootView.hideKeyboardAndFocus()
            // Unlike the switch picker below, this one also gets
            // viewModel.getOtherDataStreamIds(0). Both pickers accept INT and DOUBLE streams and
            // preselect the id stored at their slot, or null when the widget is absent or holds
            // fewer streams.
            streamBinder.launchWithDataStreamIds(
                id,
                viewModel.productId,
                arrayOf(DataType.INT, DataType.DOUBLE),
                currentWidget?.dataStreams?.getOrNull(0)?.id,
                viewModel.getOtherDataStreamIds(0),
                viewModel.isBlueprint(),
                viewModel.templateId
            )
        }

        adapter.setOnListItemClickListener(ViewIds.switchDataStream) { id ->
            val rootView = requireBinding().root
            rootView.hideKeyboardAndFocus()
            streamBinder.launch(
                id,
                viewModel.productId,
                arrayOf(DataType.INT, DataType.DOUBLE),
                currentWidget?.dataStreams?.getOrNull(1)?.id,
                viewModel.isBlueprint(),
                viewModel.templateId
            )
        }

        // The toggle's value is stored unchanged as the segment count, with no range check.
        adapter.setOnListItemToggleChangedListener2(ViewIds.segments) {
            observeWidget(SetSegmentsAction(it))
        }

        adapter.setOnCheckedChangedListener(ViewIds.unconnectBottomSegment) { _, isChecked ->
            observeWidget(SetUnconnectBottomSegmentAction(isChecked))
        }

        adapter.setOnCheckedChangedListener(ViewIds.sendOnRelease) { _, isChecked ->
            observeWidget(SetSendOnReleaseAction(isChecked))
        }

        // Uses the same flag as createItems, so listeners exist only when the analytics items are
        // in the list.
        if (viewModel.constructorSettings.analyticsSupport) {
            adapter.setOnCheckedChangedListener(ViewIds.analyticsEnabled) { _, isChecked ->
                observeWidget(SetAnalyticsEnabledAction(isChecked))
            }

            // The three title listeners write to widget.analytics and change nothing while it is
            // null.
            adapter.setOnItemStyleListener(ViewIds.analyticsTitle) { _, value, _ ->
                observeWidget(SetTitleAction(value))
            }
            adapter.setOnItemStyleListener(ViewIds.analyticsTitleOn) { _, value: String, _ ->
                observeWidget(SetTitleOnAction(value))
            }
            adapter.setOnItemStyleListener(ViewIds.analyticsTitleOff) { _, value: String, _ ->
                observeWidget(SetTitleOffAction(value))
            }
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        // Smart-casts the widget for the rest of the method and throws for any other widget type.
        widget as LevelSliderWithSwitch
        // Labels line up with SEGMENT_OPTIONS by index: the noSegments string, then "3" through
        // "10".
        val titles = buildList(SEGMENT_OPTIONS.size) {
            for (numSegment in SEGMENT_OPTIONS) {
                val title = if (numSegment == 0) getString(ResourceIds.noSegments) else numSegment.toString()
                add(title)
            }
        }

        // Segment counts outside 3..10 fall back to 0
        val segments = if (widget.segments in 3..10) widget.segments else 0

        // selectedId uses the fallback value, so a stored count of 2 shows the no-segments choice
        // while widget.segments stays 2 until the user picks a value. Declared var because the
        // analytics items may be appended.
        var items = arrayOf(
            HeaderListItem(
                id = ViewIds.dataStreamsHeader,
                titleResId = ResourceIds.dataStreamsHeader,
            ), viewModel.findDataStream(widget.getDataStreamId(0)).createDataStreamItem(
                id = ViewIds.levelDataStream,
                labelResId = ResourceIds.levelDataStream
            ), viewModel.findDataStream(widget.getDataStreamId(1)).createDataStreamItem(
                id = ViewIds.switchDataStream,
                labelResId = ResourceIds.switchDataStream
            ),
            HeaderListItem(
                id = ViewIds.optionsHeader,
                titleResId = ResourceIds.optionsHeader
            ),
            ToggleListItem2(
                id = ViewIds.segments, labelResId = ResourceIds.segments,
                titles = titles.toTypedArray(), ids = SEGMENT_OPTIONS, selectedId = segments
            ),
            TitleSwitchListItem(
                id = ViewIds.unconnectBottomSegment,
                titleResId = ResourceIds.unconnectBottomSegment,
                isChecked = widget.isUnconnectBottomSegment
            ),
            TitleSwitchListItem(
                id = ViewIds.sendOnRelease, titleResId = ResourceIds.sendOnRelease, isChecked = widget.isSendOnReleaseOn
            ),
        )

        if (viewModel.constructorSettings.analyticsSupport) {
            // `+=` builds a new array with the analytics items placed after the two switches.
            items += switchAnalyticsItems(
                widget.analytics,
                true,
                enabledTitleResId = ResourceIds.pushAnalyticsTitle,
                listItemName = ResourceIds.sendAnalyticsTitle,
                onListItemName = ResourceIds.sendAnalyticsTitleOn,
                offListItemName = ResourceIds.sendAnalyticsTitleOff,
                noteTitleResId = ResourceIds.sendAnalyticsTitlesTo
            )
        }

        return items
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // streamBinder is registered with this fragment once, when it is created.
        streamBinder.register(this)
    }
}
