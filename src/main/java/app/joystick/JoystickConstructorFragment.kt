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
import cc.zenbefen.model.core.widget.controllers.TwoAxisJoystick
import cc.zenbefen.theme.material.hideKeyboardAndFocus

class JoystickConstructorFragment : BaseWidgetListFragment<TwoAxisJoystick>() {

    companion object {
        /**
         * The single combined stream accepts only strings. The split X and Y streams accept only
         * numeric types.
         */
        private val stringTypes = arrayOf(DataType.STRING)
        private val numericTypes = arrayOf(DataType.INT, DataType.DOUBLE)
    }

    /**
     * The first callback handles a picked stream and the second handles a cleared one. T2 is the
     * combined stream, written with isPull = false. U2 and V2 are the split X and Y streams at
     * positions 0 and 1, written with isPull = true.
     */
    private val pinBinder = DataStreamSelectLauncher({ id: Int, _: Int, dataStream: DataStream ->
        if (id == ViewIds.T2) {
            viewModel.updateDataStream(dataStream, isPull = false)
        } else if (id == ViewIds.U2) {
            viewModel.updateSplitDataStream(dataStream, isPull = true, position = 0)
        } else if (id == ViewIds.V2) {
            viewModel.updateSplitDataStream(dataStream, isPull = true, position = 1)
        }
    }, { id ->
        if (id == ViewIds.T2) {
            viewModel.updateDataStream(null, isPull = false)
        } else if (id == ViewIds.U2) {
            viewModel.updateSplitDataStream(null, isPull = true, position = 0)
        } else if (id == ViewIds.V2) {
            viewModel.updateSplitDataStream(null, isPull = true, position = 1)
        }
    })

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)

        adapter.setOnListItemToggleChangedListener(ViewIds.R3) {
            // The toggle reports the selected sub-id, and only W3 means split.
            val isSplit: Boolean = it == ViewIds.W3
            viewModel.setSplit(isSplit)
        }

        adapter.setOnListItemClickListener(ViewIds.T2) {
            hideKeyboardAndFocus(binding.root)
            pinBinder.launch(
                it,
                viewModel.productId,
                stringTypes,
                widget?.dataStreams?.firstOrNull()?.id,
                viewModel.deviceId,
                viewModel.templateId
            )
        }

        // Split rows also pass the ids bound at the other position, via getOtherDataStreamIds.
        adapter.setOnListItemClickListener(ViewIds.U2) {
            hideKeyboardAndFocus(binding.root)
            pinBinder.launch(
                it,
                viewModel.productId,
                numericTypes,
                widget?.dataStreams?.getOrNull(0)?.id,
                viewModel.getOtherDataStreamIds(0),
                viewModel.deviceId,
                viewModel.templateId
            )
        }

        adapter.setOnListItemClickListener(ViewIds.V2) {
            hideKeyboardAndFocus(binding.root)
            pinBinder.launch(
                it,
                viewModel.productId,
                numericTypes,
                widget?.dataStreams?.getOrNull(1)?.id,
                viewModel.getOtherDataStreamIds(1),
                viewModel.deviceId,
                viewModel.templateId
            )
        }

        adapter.setOnCheckedChangedListener(ViewIds.m2) { _, checked ->
            updateWidget {
                it.autoReturn = checked
                false
            }
        }
        adapter.setOnCheckedChangedListener(ViewIds.W4) { _, checked ->
            updateWidget {
                // The switch shows "rotation allowed", so its state is stored inverted as
                // isPortraitLocked.
                it.isPortraitLocked = !checked
                false
            }
        }
    }

    override fun buildItems(widget: TwoAxisJoystick): Array<ListItem> {
        return arrayOf(
            HeaderListItem(ViewIds.P5, titleResId = ResourceIds.Bo),
            ToggleListItem2(
                ViewIds.R3,
                title = ResourceIds.Rf,
                toggleButtons = intArrayOf(ResourceIds.Tf, ResourceIds.Sf),
                toggleSubIds = intArrayOf(ViewIds.W3, ViewIds.U3),
                selectedButtonIndex = if (widget.isSplit) ViewIds.W3 else ViewIds.U3
            ),
            viewModel.findDataStream(widget.getDataStreamId(0)).createDataStreamItem(
                ViewIds.T2,
                title = ResourceIds.q3,
                isDiscrete = !widget.isSplit
            ),
            viewModel.findDataStream(widget.getDataStreamId(0)).createDataStreamItem(
                ViewIds.U2,
                topSubTitle = "X " + getString(ResourceIds.q3),
                isDiscrete = widget.isSplit
            ),
            viewModel.findDataStream(widget.getDataStreamId(1)).createDataStreamItem(
                ViewIds.V2,
                topSubTitle = "Y " + getString(ResourceIds.q3),
                isDiscrete = widget.isSplit
            ),
            HeaderListItem(ViewIds.V5, titleResId = ResourceIds.m1),
            TitleSwitchListItem(
                ViewIds.m2,
                titleResId = ResourceIds.Fc,
                isChecked = widget.isAutoReturnOn
            ),
            TitleSwitchListItem(
                ViewIds.W4,
                titleResId = ResourceIds.wi,
                isChecked = !widget.isPortraitLocked
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens during creation, so the launcher exists before any row click can
        // call launch.
        pinBinder.register(this)
    }
}
