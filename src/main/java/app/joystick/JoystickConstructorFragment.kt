/*
 * Data-stream and behavior settings screen for a two-axis joystick widget. createItems builds a
 * split/merged toggle, three stream rows and two switches, and the toggle state decides which
 * stream rows are visible. onAdapterReady wires those rows to the view model and to the widget.
 * Stream rows open a picker through pinBinder, whose callbacks write the chosen or cleared stream
 * back to the view model in the slot that matches the row's id. pinBinder is registered in
 * onCreate.
 */
package app.joystick

import android.os.Bundle
import app.contract.DataStreamSelectLauncher
import app.listitem.ListItem
import app.listitem.ListItem.HeaderListItem
import app.listitem.ListItem.TitleSwitchListItem
import app.listitem.ListItem.ToggleListItem2
import app.res.ViewIds
import app.res.createDataStreamItem
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.widget.settings.BaseWidgetListFragment
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.controllers.TwoAxisJoystick
import cc.zenbefen.theme.material.hideKeyboardAndFocus

class JoystickConstructorFragment : BaseWidgetListFragment<TwoAxisJoystick>() {

    companion object {
        /**
         * The combined stream row offers only string streams, while each split axis row offers
         * integer or double streams.
         */
        private val stringTypes = arrayOf(DataType.STRING)
        private val numericTypes = arrayOf(DataType.INT, DataType.DOUBLE)
    }

    /**
     * The first callback handles a picked stream and the second handles a cleared one. T2 is the
     * combined stream, written unsplit. U2 and V2 are the split X and Y streams at positions 0 and
     * 1, written split.
     */
    private val widget: TwoAxisJoystick? get() = getWidget() as TwoAxisJoystick?

    private val pinBinder = DataStreamSelectLauncher({ id: Int, _: Int, dataStream: DataStream ->
        if (id == ViewIds.joystickStream) {
            // Both callbacks ignore row ids other than the three stream rows, and the second
            // argument of the first callback is unused.
            viewModel.updateDataStream(dataStream, isSplit = false)
        } else if (id == ViewIds.joystickStreamX) {
            viewModel.updateDataStream(dataStream, isSplit = true, index = 0)
        } else if (id == ViewIds.joystickStreamY) {
            viewModel.updateDataStream(dataStream, isSplit = true, index = 1)
        }
    }, { id ->
        if (id == ViewIds.joystickStream) {
            viewModel.updateDataStream(null, isSplit = false)
        } else if (id == ViewIds.joystickStreamX) {
            viewModel.updateDataStream(null, isSplit = true, index = 0)
        } else if (id == ViewIds.joystickStreamY) {
            viewModel.updateDataStream(null, isSplit = true, index = 1)
        }
    })

    override fun onAdapterReady(adapter: ZenbefenListAdapter) {
        super.onAdapterReady(adapter)

        adapter.setOnListItemToggleChangedListener(ViewIds.joystickSplitToggle) {
            // The listener receives the selected option id. Only joystickSplit turns splitting on,
            // so joystickMerged or any other id sets merged mode.
            val isSplit: Boolean = it == ViewIds.joystickSplit
            viewModel.setSplit(isSplit)
        }

        adapter.setOnListItemClickListener(ViewIds.joystickStream) {
            requireBinding().root.hideKeyboardAndFocus()
            // Preselects the id of the first bound stream, or null when the widget or its stream
            // list is missing or empty.
            pinBinder.launch(
                it,
                viewModel.productId,
                stringTypes,
                widget?.dataStreams?.firstOrNull()?.id,
                viewModel.isBlueprint(),
                viewModel.templateId
            )
        }

        adapter.setOnListItemClickListener(ViewIds.joystickStreamX) {
            requireBinding().root.hideKeyboardAndFocus()
            // getOrNull leaves the preselection null when no stream is bound in slot 0. The ids of
            // the other bound streams, from getOtherDataStreamIds, are passed to the picker as
            // well.
            pinBinder.launchWithDataStreamIds(
                it,
                viewModel.productId,
                numericTypes,
                widget?.dataStreams?.getOrNull(0)?.id,
                viewModel.getOtherDataStreamIds(0),
                viewModel.isBlueprint(),
                viewModel.templateId
            )
        }

        adapter.setOnListItemClickListener(ViewIds.joystickStreamY) {
            requireBinding().root.hideKeyboardAndFocus()
            // Works the same as the X row but for slot 1, so with only one bound stream the Y
            // picker opens with nothing preselected.
            pinBinder.launchWithDataStreamIds(
                it,
                viewModel.productId,
                numericTypes,
                widget?.dataStreams?.getOrNull(1)?.id,
                viewModel.getOtherDataStreamIds(1),
                viewModel.isBlueprint(),
                viewModel.templateId
            )
        }

        // Both switch handlers change the widget inside observeWidget and return false from that
        // lambda.
        adapter.setOnCheckedChangedListener(ViewIds.joystickAutoReturn) { _, checked ->
            observeWidget<TwoAxisJoystick> {
                it.setAutoReturn(checked)
                false
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.joystickRotation) { _, checked ->
            observeWidget<TwoAxisJoystick> {
                // The switch means rotation is allowed, which is the opposite of the field. The
                // value is inverted here and inverted back in createItems, so checking the switch
                // sets isPortraitLocked to false.
                it.isPortraitLocked = !checked
                false
            }
        }
    }

    override fun createItems(widget: Widget): Array<ListItem> {
        // The cast throws ClassCastException for any other widget type. Otherwise it smart-casts
        // widget for the rest of the method.
        widget as TwoAxisJoystick
        // All three stream rows are always created, and only their visibility changes. With
        // isSplit false the combined row shows and the X and Y rows are hidden; with isSplit true
        // it is the reverse. The combined row and the X row both read slot 0, so the same stream
        // is shown after switching modes.
        return arrayOf(
            HeaderListItem(ViewIds.datastreamsHeader, titleResId = ResourceIds.Bo),
            ToggleListItem2(
                ViewIds.joystickSplitToggle,
                labelResId = ResourceIds.Rf,
                titleResIds = intArrayOf(ResourceIds.Tf, ResourceIds.Sf),
                ids = intArrayOf(ViewIds.joystickSplit, ViewIds.joystickMerged),
                selectedId = if (widget.isSplit) ViewIds.joystickSplit else ViewIds.joystickMerged
            ),
            viewModel.findDataStream(widget.getDataStreamId(0)).createDataStreamItem(
                ViewIds.joystickStream,
                labelResId = ResourceIds.q3,
                isVisible = !widget.isSplit
            ),
            viewModel.findDataStream(widget.getDataStreamId(0)).createDataStreamItem(
                ViewIds.joystickStreamX,
                label = "X " + getString(ResourceIds.q3),
                isVisible = widget.isSplit
            ),
            viewModel.findDataStream(widget.getDataStreamId(1)).createDataStreamItem(
                ViewIds.joystickStreamY,
                label = "Y " + getString(ResourceIds.q3),
                isVisible = widget.isSplit
            ),
            HeaderListItem(ViewIds.V5, titleResId = ResourceIds.m1),
            TitleSwitchListItem(
                ViewIds.joystickAutoReturn,
                titleResId = ResourceIds.Fc,
                isChecked = widget.isAutoReturnOn
            ),
            TitleSwitchListItem(
                ViewIds.joystickRotation,
                titleResId = ResourceIds.wi,
                isChecked = !widget.isPortraitLocked
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate, before the adapter handlers that call launch or
        // launchWithDataStreamIds can run.
        pinBinder.register(this)
    }
}
