/*
 * Builds and handles the settings list for an RGB light control: four channel rows (red, green,
 * blue, white) bound to data streams, a mode toggle, a send-on-release switch and, when the view
 * model's constructor settings allow it, analytics rows. createItems turns the widget's state into
 * list items, and onAdapterReady wires clicks and edits on those rows back into the widget.
 * Channel rows open a data stream picker through dataStreamHandler, whose callbacks map the row id
 * to a slot index from 0 to 3 and store the result with viewModel.setMultiPinStream. All other
 * edits change the widget inside observeWidget blocks.
 */
package app.ui.widgets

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
import cc.zenbefen.model.core.widget.analytics.WidgetAnalytics
import cc.zenbefen.model.core.widget.controllers.RgbLightControl
import cc.zenbefen.theme.material.hideKeyboardAndFocus

class RgbLightSettingsFragment : HiltWidgetListFragment<RgbLightControl>() {

    companion object {
        /**
         * Numeric stream types offered by the picker for every colour channel row.
         */
        private val intDoubleTypes = arrayOf(DataType.INT, DataType.DOUBLE)
        private val stringTypes = arrayOf(DataType.STRING)
    }

    /**
     * Read again on each access instead of cached, so click handlers see the widget's current data
     * streams; a null widget gives a null preselected stream id.
     */
    private val widget: RgbLightControl? get() = getWidget() as RgbLightControl?

    private val dataStreamHandler = DataStreamSelectLauncher(
        onSelected = { viewId, _, dataStream ->
            when (viewId) {
                // Slot indexes are fixed as red 0, green 1, blue 2 and white 3, matching
                // getOtherDataStreamIds in the click handlers and getDataStreamId in createItems;
                // any other view id is ignored.
                ViewIds.redDataStream -> viewModel.setMultiPinStream(dataStream, 0)
                ViewIds.greenDataStream -> viewModel.setMultiPinStream(dataStream, 1)
                ViewIds.blueDataStream -> viewModel.setMultiPinStream(dataStream, 2)
                ViewIds.whiteDataStream -> viewModel.setMultiPinStream(dataStream, 3)
                else -> {}
            }
        },
        onCleared = { viewId ->
            when (viewId) {
                // Clearing a row stores null in that row's slot only, so clearing the blue row
                // empties slot 2 while the other three keep their streams.
                ViewIds.redDataStream -> viewModel.setMultiPinStream(null, 0)
                ViewIds.greenDataStream -> viewModel.setMultiPinStream(null, 1)
                ViewIds.blueDataStream -> viewModel.setMultiPinStream(null, 2)
                ViewIds.whiteDataStream -> viewModel.setMultiPinStream(null, 3)
                else -> {}
            }
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, once per fragment instance, so the launcher is attached before
        // any row click can call launchWithDataStreamIds.
        dataStreamHandler.register(this)
    }

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)
        // Each channel row passes its own view id as the tag, which comes back as viewId in
        // onSelected or onCleared and picks the slot there; the keyboard is hidden and focus
        // cleared before the picker opens.
        adapter.setOnListItemClickListener(ViewIds.redDataStream) { viewId ->
            val layout = requireBinding().root
            layout.hideKeyboardAndFocus()

            // getOrNull means an unfilled slot preselects nothing instead of throwing, for example
            // clicking red on a widget with no data streams.
            dataStreamHandler.launchWithDataStreamIds(
                tag = viewId,
                productId = viewModel.productId,
                dataTypes = intDoubleTypes,
                dataStreamIdSel = widget?.dataStreams?.getOrNull(0)?.id,
                dataStreamIdsToHide = viewModel.getOtherDataStreamIds(0),
                isBlueprint = viewModel.isBlueprint(),
                templateId = viewModel.templateId
            )
        }
        // Same flow as the red row, using slot 1 for the preselection and the hidden ids.
        adapter.setOnListItemClickListener(ViewIds.greenDataStream) { viewId ->
            val layout = requireBinding().root
            layout.hideKeyboardAndFocus()

            dataStreamHandler.launchWithDataStreamIds(
                tag = viewId,
                productId = viewModel.productId,
                dataTypes = intDoubleTypes,
                dataStreamIdSel = widget?.dataStreams?.getOrNull(1)?.id,
                dataStreamIdsToHide = viewModel.getOtherDataStreamIds(1),
                isBlueprint = viewModel.isBlueprint(),
                templateId = viewModel.templateId
            )
        }
        // Same flow as the red row, using slot 2.
        adapter.setOnListItemClickListener(ViewIds.blueDataStream) { viewId ->
            val layout = requireBinding().root
            layout.hideKeyboardAndFocus()

            dataStreamHandler.launchWithDataStreamIds(
                tag = viewId,
                productId = viewModel.productId,
                dataTypes = intDoubleTypes,
                dataStreamIdSel = widget?.dataStreams?.getOrNull(2)?.id,
                dataStreamIdsToHide = viewModel.getOtherDataStreamIds(2),
                isBlueprint = viewModel.isBlueprint(),
                templateId = viewModel.templateId
            )
        }
        // White uses slot 3 and, like the colour rows, is offered int and double streams only.
        adapter.setOnListItemClickListener(ViewIds.whiteDataStream) { viewId ->
            val layout = requireBinding().root
            layout.hideKeyboardAndFocus()

            dataStreamHandler.launchWithDataStreamIds(
                tag = viewId,
                productId = viewModel.productId,
                dataTypes = intDoubleTypes,
                dataStreamIdSel = widget?.dataStreams?.getOrNull(3)?.id,
                dataStreamIdsToHide = viewModel.getOtherDataStreamIds(3),
                isBlueprint = viewModel.isBlueprint(),
                templateId = viewModel.templateId
            )
        }
        adapter.setOnListItemToggleChangedListener2(ViewIds.whiteOnlyMode) { viewId ->
            observeWidget<RgbLightControl> {
                // The toggle reports the chosen option id from the ids array, so choosing
                // modeWhiteOnly sets the flag true and choosing modeRgb sets it false.
                it.isWhiteOnlyModeOn = viewId == ResourceIds.modeWhiteOnly
                true
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.sendOnRelease) { _, isChecked ->
            observeWidget<RgbLightControl> {
                it.isSendOnReleaseOn = isChecked
                false
            }
        }
        // The analytics listeners are registered only under the same analyticsSupport check that
        // adds the analytics rows in createItems.
        if (viewModel.constructorSettings.analyticsSupport) {
            adapter.setOnCheckedChangedListener(ViewIds.analyticsEnabled) { _, isChecked ->
                observeWidget<RgbLightControl> {
                    // A widget with no analytics gets a ButtonOrSwitchAnalytics on the first
                    // switch change, created with the new checked state; later changes only update
                    // enabled on the existing object.
                    if (it.analytics === null) {
                        it.analytics = WidgetAnalytics.ButtonOrSwitchAnalytics(isChecked)
                    } else {
                        it.analytics?.enabled = isChecked
                    }
                    true
                }
            }
            adapter.setOnItemStyleListener(ViewIds.analyticsTitle, object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(viewId: Int, value: String, extra: String?) {
                    observeWidget<RgbLightControl> {
                        // While analytics is still null, the safe call drops the typed title, and
                        // the same holds for the on and off titles below.
                        it.analytics?.title = value
                        false
                    }
                }
            })
            adapter.setOnItemStyleListener(ViewIds.analyticsTitleOn, object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(viewId: Int, value: String, extra: String?) {
                    observeWidget<RgbLightControl> {
                        it.analytics?.titleOn = value
                        false
                    }
                }
            })
            adapter.setOnItemStyleListener(ViewIds.analyticsTitleOff, object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(viewId: Int, value: String, extra: String?) {
                    observeWidget<RgbLightControl> {
                        it.analytics?.titleOff = value
                        false
                    }
                }
            })
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        widget as RgbLightControl
        // Declared as var because the analytics rows are appended with +=, which builds a new
        // array; the four channel rows read slots 0 to 3 in the same order as the launcher
        // mapping.
        var items: Array<ListItem> = arrayOf(
            HeaderListItem(
                id = ViewIds.pinsHeader,
                titleResId = ResourceIds.pins
            ),
            viewModel.findDataStream(widget.getDataStreamId(0)).createDataStreamItem(
                id = ViewIds.redDataStream,
                labelResId = ResourceIds.style_name_red
            ),
            viewModel.findDataStream(widget.getDataStreamId(1)).createDataStreamItem(
                id = ViewIds.greenDataStream,
                labelResId = ResourceIds.style_name_green
            ),
            viewModel.findDataStream(widget.getDataStreamId(2)).createDataStreamItem(
                id = ViewIds.blueDataStream,
                labelResId = ResourceIds.style_name_blue
            ),
            viewModel.findDataStream(widget.getDataStreamId(3)).createDataStreamItem(
                id = ViewIds.whiteDataStream,
                labelResId = ResourceIds.style_name_white
            ),
            HeaderListItem(
                id = ViewIds.behaviourHeader,
                titleResId = ResourceIds.behaviour
            ),
            ToggleListItem2(
                id = ViewIds.whiteOnlyMode,
                labelResId = ResourceIds.event_handle_mode,
                titleResIds = intArrayOf(
                    ResourceIds.modeRgb,
                    ResourceIds.modeWhiteOnly
                ),
                ids = intArrayOf(
                    ResourceIds.modeRgb,
                    ResourceIds.modeWhiteOnly
                ),
                selectedId = if (widget.isWhiteOnlyModeOn) ResourceIds.modeWhiteOnly else ResourceIds.modeRgb
            ),
            TitleSwitchListItem(
                id = ViewIds.sendOnRelease,
                titleResId = ResourceIds.str_send_on_release,
                isChecked = widget.isSendOnReleaseOn
            ),
        )

        // switchAnalyticsItems receives the current analytics, which is null until the analytics
        // switch has been changed once.
        if (viewModel.constructorSettings.analyticsSupport) {
            items += switchAnalyticsItems(
                analytics = widget.analytics,
                showTitlePart = true,
                enabledTitleResId = ResourceIds.widget_live_data,
                listItemName = ResourceIds.analytics,
                offListItemName = ResourceIds.title_off,
                onListItemName = ResourceIds.title_on,
                noteTitleResId = ResourceIds.analytics_main_state_title_note,
            )
        }

        return items
    }

}
