/*
 * Displays one data stream as a list of rows. The activity-scoped constructor view model's stream
 * is observed, turned into list items by createItems and pushed into a ZenbefenListAdapter. The
 * binding exists from onCreateView to onDestroyView; at teardown, app bar actions and adapter
 * listeners are cleared before the reference is dropped. Back navigation closes the activity. The
 * edit action is forwarded to the host activity only if it implements OnDataStreamActionListener.
 */
package app.datastream.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.listitem.ListItem
import app.listitem2.MinMaxDefaultValueListItemDTO
import app.permission2.attachLayoutListener
import app.permission2.closeActivity
import app.res.ViewIds
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.constructor.viewmodel.DataStreamConstructorViewModel
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataStreamType
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.datastream.EnumDataStream
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.datastream.datatype.StringValueType
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.theme.header.HeaderStyle
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.binding.CollapsingRefreshListCoordBinding

class DataStreamFragment2 : Fragment() {

    companion object {
        /**
         * Builds nine fixed rows in a set order, then, for enum streams only, appends a mappings
         * header and one row per mapping. The isEnabled flags mark which rows apply to the
         * stream's kind. For example, a virtual stream with an INT value type gets its data type
         * and min/max rows enabled and its decimals row disabled.
         */
        private fun createItems(stream: DataStream): Array<ListItem> {
            // The array is sized to exactly nine fixed rows. Adding a row without raising this
            // count overflows the array, and a slot left unset makes requireNoNulls throw.
            val items = arrayOfNulls<ListItem>(9)
            var index = 0

            items[index++] = ListItem.FullBlockListItem(
                id = ViewIds.item_pin_label,
                labelResId = when (stream.type) {
                    DataStreamType.ANALOG_DS -> ResourceIds.datastream_pin_label_description_analog
                    DataStreamType.DIGITAL_DS -> ResourceIds.datastream_pin_label_description_digital
                    else -> ResourceIds.datastream_pin_label_description_other
                },
                title = stream.pinLabel
            )

            // A null valueType, or a data type not listed here, falls back to the "any" label.
            val type = when (stream.valueType?.type) {
                DataType.DOUBLE -> ResourceIds.datastream_type_decimal
                DataType.INT -> ResourceIds.datastream_type_integer
                DataType.LOCATION -> ResourceIds.datastream_type_location
                DataType.BOOLEAN -> ResourceIds.datastream_type_boolean
                DataType.ENUM -> ResourceIds.datastream_type_enum
                else -> ResourceIds.datastream_type_any
            }
            items[index++] = ListItem.FullBlockListItem(
                id = ViewIds.item_data_type,
                isEnabled = stream.type == DataStreamType.VIRTUAL_DS,
                labelResId = ResourceIds.data_type,
                titleResId = type
            )

            // Ints are widened to Double so both numeric types share one DTO. For example, an
            // IntValueType with min 0, max 255 and no default becomes (0.0, 255.0, null). Other
            // value types get an empty DTO, and their row is disabled below.
            val dto = when (val value = stream.valueType) {
                is IntValueType -> {
                    MinMaxDefaultValueListItemDTO(
                        value.min.toDouble(),
                        value.max.toDouble(),
                        value.defaultValue?.toDouble()
                    )
                }

                is DoubleValueType -> {
                    MinMaxDefaultValueListItemDTO(
                        value.min,
                        value.max,
                        value.defaultValue
                    )
                }

                else -> MinMaxDefaultValueListItemDTO()
            }
            items[index++] = ListItem.MinMaxDefaultValueListItem(
                ViewIds.item_min_max_default,
                isEnabled = stream.valueType is IntValueType || stream.valueType is DoubleValueType,
                minMaxDefaultValueDto = dto,
                digitsAfterPointFilter = stream.decimalsFormat
            )

            // This row is enabled only for a virtual stream whose StringValueType default is
            // non-empty. For any other value type the title is null.
            items[index++] = ListItem.FullBlockListItem(
                id = ViewIds.item_default_value,
                labelResId = ResourceIds.value,
                title = (stream.valueType as? StringValueType)?.defaultValue,
                isEnabled = (stream.valueType as? StringValueType)?.defaultValue.isNullOrEmpty().not() &&
                    stream.type == DataStreamType.VIRTUAL_DS
            )

            // Only EnumDataStream supplies a fallback value; other streams get a null title and a
            // disabled row.
            items[index++] = ListItem.FullBlockListItem(
                id = ViewIds.item_fallback_value,
                labelResId = ResourceIds.value,
                isEnabled = (stream as? EnumDataStream)?.fallbackValue.isNullOrEmpty().not(),
                title = (stream as? EnumDataStream)?.fallbackValue
            )

            items[index++] = ListItem.FullBlockListItem(
                id = ViewIds.item_display_name,
                labelResId = ResourceIds.display_name,
                title = stream.label
            )

            items[index++] = ListItem.FullBlockListItem(
                id = ViewIds.item_alias,
                labelResId = ResourceIds.alias_name,
                title = stream.alias
            )

            // The row is enabled only for INT or DOUBLE streams whose unit is not None. The title
            // is always the unit's enum name, even when the row is disabled.
            items[index++] = ListItem.FullBlockListItem(
                id = ViewIds.item_units,
                isEnabled = (stream.valueType?.type == DataType.INT || stream.valueType?.type == DataType.DOUBLE) &&
                    stream.units != MeasurementUnit.None,
                labelResId = ResourceIds.units,
                title = stream.units.name
            )

            // Decimals apply only to DOUBLE streams, yet the title still shows the stream's
            // decimalsFormat.
            items[index++] = ListItem.FullBlockListItem(
                id = ViewIds.item_decimals,
                isEnabled = stream.valueType?.type == DataType.DOUBLE,
                labelResId = ResourceIds.decimals,
                title = stream.decimalsFormat.format
            )

            if (stream is EnumDataStream) {
                // Mapping rows follow the header in list order. The mapping at index 0 gets id -1
                // and index 1 gets -2; its key is shown as text in state.
                val itemsWithHeader = items.requireNoNulls() + ListItem.HeaderListItem(
                    ViewIds.item_mappings,
                    titleResId = ResourceIds.mappings_label
                )
                // mapping items use negative ids
                return itemsWithHeader + stream.mappings.mapIndexed { mappingIndex, value ->
                    ListItem.BlockIndexStateListItem(
                        id = -(mappingIndex + 1),
                        title = value.value,
                        state = value.key.toString(),
                        labelIcon = value.icon
                    )
                }.toTypedArray()
            }
            // Non-enum streams get exactly the nine fixed rows.
            return items.requireNoNulls()
        }
    }

    interface OnDataStreamActionListener {
        fun onDataStreamAction()
    }

    /**
     * The view model is scoped to the host activity, so this fragment reads the same stream
     * instance as the activity's other fragments.
     */
    private val viewModel: DataStreamConstructorViewModel by activityViewModels()

    /**
     * This is non-null only between onCreateView and onDestroyView, which is why later callbacks
     * reach it through safe calls.
     */
    private var binding: CollapsingRefreshListCoordBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = CollapsingRefreshListCoordBinding.inflate(inflater, container, false)
        this.binding = binding

        binding.root.attachLayoutListener(binding.recyclerView)
        binding.root.setAppBarInsetsListenerFlagged(binding.appBar, binding.recyclerView)
        binding.appBar.apply {
            showBackButton()
            setNavigationOnClickListener { closeActivity() }
            addAction(
                HeaderStyle.ResourceHeaderStyle.Default(
                    ViewIds.action_edit_stream,
                    ResourceIds.ic_edit_stream,
                    ResourceIds.device_apply
                )
            )
            // The action click is delegated to the activity, so this fragment never edits the
            // stream itself.
            putAction(ViewIds.action_edit_stream) {
                (activity as? OnDataStreamActionListener)?.onDataStreamAction()
            }
        }
        // The layout's swipe refresh is turned off, so this list cannot be pulled to refresh.
        binding.swipeRefresh.isEnabled = false
        binding.recyclerView.adapter = ZenbefenListAdapter()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            appBar.clearActions()
            // The cast relies on the adapter set in onCreateView; its listeners are cleared while
            // the binding is still reachable.
            recyclerView.adapter?.let { (it as ZenbefenListAdapter).clearListeners() }
        }
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer expects a non-null stream. Each emission rebuilds the whole item list, and
        // emissions arriving without a binding update nothing.
        viewModel.getStream().observe(viewLifecycleOwner) { stream ->
            (binding?.recyclerView?.adapter as ZenbefenListAdapter?)
                ?.updateItems(
                    createItems(stream!!)
                )
        }
    }
}
