/*
 * Builds and edits a settings list for one data stream that lives in an activity-scoped ViewModel.
 * onCreateView inflates the layout, creates the list adapter and registers every edit listener
 * through setupListeners. onViewCreated then rebuilds the whole item array with createItems each
 * time the ViewModel publishes a stream. Edits flow back through viewModel.updateStream. Picker
 * dialogs are shown under the tags "pins", "units", "format" and "automationTypes", and their
 * results come back through onCountrySelected, which dispatches on those same tags. The binding
 * exists only between onCreateView and onDestroyView.
 */
package app.datastream.ui

import app.dialogs.CountrySelectionListener
import app.dialogs.ListPickerDialog
import app.permission2.attachLayoutListener
import app.permission2.hideFragmentSystemBars
import app.res.ViewIds
import app.res.automationTypesFor
import app.res.dataTypeTitleRes
import app.res.decimalsFormatOf
import app.res.measurementUnitOf
import app.resources5.ResourceIds
import app.listitem.ListItem
import app.listitem.ListItem.BlockIndexStateListItem
import app.listitem.ListItem.FullBlockListItem
import app.listitem.ListItem.HeaderListItem
import app.listitem.ListItem.MinMaxNumberDefaultValueInputListItem
import app.listitem.ListItem.PromptListItem
import app.listitem.ListItem.SwitchListItem
import app.listitem.ListItem.TextInputListItem
import app.listitem.ListItem.ToggleListItem2
import app.listitem2.MinMaxDefaultValueListItemDTO
import app.util.ZenbefenListAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import cc.zenbefen.constructor.viewmodel.DataStreamConstructorViewModel
import cc.zenbefen.model.core.datastream.AutomationType
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.datastream.DataStreamType
import cc.zenbefen.model.core.datastream.DataType
import cc.zenbefen.model.core.datastream.EnumDataStream
import cc.zenbefen.model.core.datastream.datatype.DecimalsFormat
import cc.zenbefen.model.core.datastream.datatype.DoubleValueType
import cc.zenbefen.model.core.datastream.datatype.IntValueType
import cc.zenbefen.model.core.datastream.datatype.StringValueType
import cc.zenbefen.model.core.enums.MeasurementUnit
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import cc.zenbefen.theme.list.startIcon
import app.permission2.setNavigateBackOnClick
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import ui.binding.CollapsingRefreshListCoordBinding

/**
 * Abstract base for stream editor screens: subclasses can replace setupAppBar and setupListeners,
 * and the class receives the list-picker results as the dialogs' CountrySelectionListener.
 */
abstract class DataStreamFragment
    : Fragment(), CountrySelectionListener {

    // Set in onCreateView and cleared in onDestroyView, so it is null whenever no view exists;
    // callbacks that can run late reach it through safe calls.
    private var binding: CollapsingRefreshListCoordBinding? = null
    // Obtained with activityViewModels, so every fragment of the same activity shares this
    // instance and the stream it holds.
    protected val viewModel: DataStreamConstructorViewModel by activityViewModels()

    // Throws NullPointerException if read before onCreateView or after onDestroyView.
    protected val requireBinding get() = binding!!

    /** Current stream held by the ViewModel, or null if there is none yet. */
    protected val stream: DataStream?
        get() = viewModel.getStream().value

    // The default only wires back navigation; overrides that keep it must call super.
    protected open fun setupAppBar(appbar: CollapsingSimpleAppBarLayout) {
        appbar.setNavigateBackOnClick(this)
    }

    // Called once from onCreateView with the freshly built adapter, before it is attached.
    // Overrides should call super, or the edits below stop reaching the ViewModel.
    protected open fun setupListeners(
        adapter: ZenbefenListAdapter,
    ) {
        // The dialog preselects the current pin, or -1 when there is no stream, and disables the
        // indexes from getPinIndexes. The pick arrives in onCountrySelected under the tag "pins".
        adapter.setOnListItemClickListener(ViewIds.pinsItem) {
            hideFragmentSystemBars()
            ListPickerDialog.factory.createRange(
                getString(ResourceIds.pinDialogTitle),
                getString(ResourceIds.pinTitleDefault),
                stream?.pinIndex ?: -1,
                bannedActions = viewModel.getPinIndexes().value
            ).show(childFragmentManager, "pins")
        }
        // Toggle option ids are the ones toggleIdOf produced in createItems; this maps them back
        // to a DataType, and any other id is ignored.
        adapter.setOnListItemToggleChangedListener2(ViewIds.typeItem) { id ->
            val type = when (id) {
                ViewIds.intTypeItem -> DataType.INT
                ViewIds.doubleTypeItem -> DataType.DOUBLE
                ViewIds.stringTypeItem -> DataType.STRING
                else -> null
            }
            if (type != null) {
                viewModel.updateStream {
                    // If the label is still the generated "<old type label> V<pin>", it is
                    // regenerated for the new type. For example, with pinIndex 3 and a label equal
                    // to the old type's label plus " V3", the label becomes the new type's label
                    // plus " V3". A custom label is left alone. The alias follows only when it was
                    // identical to the old label.
                    val label = it.label
                    val pinIdentifier = "V" + it.pinIndex
                    if (label != null && label.endsWith(pinIdentifier)) {
                        val name = it.valueType?.type?.label
                        val suffixRemoved = label.substring(0, label.length - pinIdentifier.length)
                        if (suffixRemoved.trim() == name) {
                            it.label = type.label + " " + pinIdentifier
                            if (it.alias == label) {
                                it.alias = it.label
                            }
                        }
                    }
                    // Switching type always replaces the value type with fresh defaults (INT
                    // 0..255, DOUBLE 0.0..255.0 with one decimal, otherwise an empty string type),
                    // so the earlier range and default are dropped.
                    it.valueType = when (type) {
                        DataType.INT -> IntValueType(0, 255)
                        DataType.DOUBLE -> DoubleValueType(0.0, 255.0, DecimalsFormat.FRACTION_1)
                        else -> StringValueType()
                    }
                    // Blocks that change type, pin, units, decimals or automation return true to
                    // updateStream; those fed by typing, ranges and plain switches return false.
                    true
                }
            }
        }
        // value.min and value.max must be non-null here or the !! throws; value types other than
        // int and double are left unchanged.
        adapter.setOnMinMaxChangedListener(ViewIds.valueRangeItem) { _, value ->
            viewModel.updateStream {
                when (val valueType = it.valueType) {
                    is IntValueType -> {
                        valueType.min = value.min!!.toInt()
                        valueType.max = value.max!!.toInt()
                        // A missing default falls back to min, and then to 0; toInt truncates, so
                        // a min of 12.7 is stored as 12.
                        valueType.defaultValue = (value.defaultValue ?: value.min)?.toInt() ?: 0
                    }

                    is DoubleValueType -> {
                        valueType.min = value.min!!
                        valueType.max = value.max!!
                        valueType.defaultValue = value.defaultValue ?: value.min ?: 0.0
                    }

                    else -> {}
                }
                false
            }
        }
        adapter.setOnItemStyleListener(
            ViewIds.defaultValueItem,
            object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(
                    id: Int,
                    value: String,
                    startAddress: String?
                ) {
                    // Applied only when startAddress is null or empty, and only to a string value
                    // type.
                    if (startAddress.isNullOrEmpty()) {
                        viewModel.updateStream {
                            val valueType = it.valueType
                            if (valueType is StringValueType) {
                                valueType.defaultValue = value
                            }
                            false
                        }
                    }
                }
            })
        adapter.setOnItemStyleListener(ViewIds.labelItem,
            object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(
                    id: Int,
                    value: String,
                    startAddress: String?
                ) {
                    // The alias follows the label when it is empty or when one text contains the
                    // other. With alias "Temp", typing "Temp 1" moves the alias to "Temp 1". With
                    // alias "Kitchen", typing "Hall" leaves the alias as "Kitchen". Whenever the
                    // alias follows, the alias field's hint is set to the new label too.
                    viewModel.updateStream {
                        it.label = value
                        val currentAlias = it.alias
                        if (currentAlias.isNullOrEmpty()) {
                            it.alias = value
                            adapter.setItemHint(ViewIds.aliasItem, value)
                        } else if (value.contains(currentAlias)) {
                            it.alias = value
                            adapter.setItemHint(ViewIds.aliasItem, value)
                        } else if (currentAlias.contains(value)) {
                            it.alias = value
                            adapter.setItemHint(ViewIds.aliasItem, value)
                        }
                        false
                    }
                }
            })
        adapter.setOnItemStyleListener(ViewIds.aliasItem,
            object : ZenbefenListAdapter.ItemTextChangeListener {
                override fun onTextChanged(
                    id: Int,
                    value: String,
                    startAddress: String?
                ) {
                    viewModel.updateStream {
                        it.alias = value
                        false
                    }
                }
            })
        adapter.setOnListItemClickListener(ViewIds.unitsItem) {
            hideFragmentSystemBars()
            // measurementUnitOf(stream) supplies the preselected unit; the chosen index returns as
            // the value string under the tag "units".
            ListPickerDialog.factory.createUnitPicker(
                requireContext(),
                getString(ResourceIds.unitsTitle),
                measurementUnitOf(stream)
            ).show(childFragmentManager, "units")
        }
        adapter.setOnListItemClickListener(ViewIds.decimalsItem) {
            hideFragmentSystemBars()
            // The chosen format's index returns under the tag "format", and onCountrySelected
            // applies it only to a double value type.
            ListPickerDialog.factory.createDecimalsPicker(
                getString(ResourceIds.decimalsTitle),
                decimalsFormatOf(stream)
            ).show(childFragmentManager, "format")
        }
        adapter.setOnCheckedChangedListener(ViewIds.automationSwitchItem) { _, isChecked ->
            viewModel.getAutomationEnabled().value = isChecked
            viewModel.updateStream {
                // Turning the switch on or off gives a stream with no automation type the SENSOR
                // type and keeps any existing one.
                if (it.automationType == null) {
                    it.automationType = AutomationType.SENSOR
                }
                true
            }
        }
        adapter.setOnListItemClickListener(ViewIds.automationTypeItem) {
            hideFragmentSystemBars()
            ListPickerDialog.factory.createAutomationPicker(
                requireContext(),
                getString(ResourceIds.automationTypeTitle),
                automationTypesFor(stream),
                stream?.automationType ?: AutomationType.SENSOR
            ).show(childFragmentManager, "automationTypes")
        }
        // The toggle value is converted to Float for the stream's step field.
        adapter.setOnToggleChangedListener(ViewIds.stepItem) { _, value ->
            viewModel.updateStream { it.step = value.toFloat(); false }
        }
        adapter.setOnCheckedChangedListener(ViewIds.forActionsItem) { _, isChecked ->
            viewModel.updateStream { it.isForActions = isChecked; false }
        }
        adapter.setOnCheckedChangedListener(ViewIds.forConditionsItem) { _, isChecked ->
            viewModel.updateStream { it.isForConditions = isChecked; false }
        }
        adapter.setOnCheckedChangedListener(ViewIds.historyItem) { _, isChecked ->
            viewModel.updateStream { it.isHistory = isChecked; false }
        }
    }

    // Does nothing when the binding or adapter is gone; otherwise calls scrollToItemId for the
    // label, alias and value range items in that order.
    protected fun removeAdapterListeners() {
        (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.apply {
            scrollToItemId(ViewIds.labelItem)
            scrollToItemId(ViewIds.aliasItem)
            scrollToItemId(ViewIds.valueRangeItem)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = CollapsingRefreshListCoordBinding.inflate(inflater, container, false)
        binding!!.root.attachLayoutListener(binding!!.recyclerView)
        binding!!.root.setAppBarInsetsListenerFlagged(binding!!.appBar, binding!!.recyclerView)

        setupAppBar(binding!!.appBar)
        // Pull-to-refresh is switched off, so the swipe layout only hosts the list.
        binding!!.swipeRefresh.isEnabled = false
        // The listeners are registered on the adapter before it is attached. Change animations are
        // turned off, so items replaced on each rebuild are not cross-faded.
        with(binding!!.recyclerView) {
            adapter = ZenbefenListAdapter().also(::setupListeners)
            (itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = false
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners and insets handlers are cleared while the views still exist, then the binding
        // is dropped.
        binding?.let { b ->
            b.appBar.clearActions()
            (b.recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
            b.swipeRefresh.clearInsetsListener()
        }
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so no updates arrive after onDestroyView; every emission
        // must be non-null, or stream!! throws.
        viewModel.getStream().observe(viewLifecycleOwner) { stream ->
            // New stream.
            (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.updateItems(
                createItems(requireContext(), stream!!)
            )
        }
    }

    private fun createItems(
        context: Context,
        stream: DataStream,
    ): Array<ListItem> {
        // With no types yet, the type toggle gets no options and stays disabled because size is
        // not above 1.
        val types = viewModel.getTypes().value ?: emptyArray()
        val pinName = stream.pinLabel
        // Base items, always present and always in this order: pin, type, value range, string
        // default, label, alias, units, decimals.
        var items: Array<ListItem> = arrayOf(
            FullBlockListItem(
                id = ViewIds.pinsItem,
                endIconResId = if (pinName.isNullOrEmpty()) {
                    ResourceIds.pinNoLabelIcon
                } else {
                    startIcon
                },
                labelResId = when (stream.type) {
                    DataStreamType.ANALOG_DS -> ResourceIds.pinTitleAnalog
                    DataStreamType.DIGITAL_DS -> ResourceIds.pinTitleDigital
                    else -> ResourceIds.pinTitleDefault
                },
                title = pinName,
                emptyTitleResId = ResourceIds.pinDialogTitle
            ),
            ToggleListItem2(
                id = ViewIds.typeItem,
                labelResId = ResourceIds.typesLabel,
                isEnabled = stream.type == DataStreamType.VIRTUAL_DS && types.size > 1,
                titleResIds = types.map { dataTypeTitleRes(it) }.toIntArray(),
                ids = types.map { toggleIdOf(it) }.toIntArray(),
                descriptions = types.map { it.label }.toTypedArray(),
                selectedId = stream.valueType?.type?.let(::toggleIdOf) ?: -1
            ),
            MinMaxNumberDefaultValueInputListItem(
                id = ViewIds.valueRangeItem,
                isEnabled = stream.valueType is IntValueType || stream.valueType is DoubleValueType,
                data = when (val valueType = stream.valueType) {
                    is IntValueType -> MinMaxDefaultValueListItemDTO(
                        valueType.min.toDouble(),
                        valueType.max.toDouble(),
                        valueType.defaultValue?.toDouble() ?: valueType.min.toDouble()
                    )

                    is DoubleValueType -> MinMaxDefaultValueListItemDTO(
                        valueType.min,
                        valueType.max,
                        valueType.defaultValue ?: valueType.min
                    )

                    else -> MinMaxDefaultValueListItemDTO()
                },
                decimalsFormat = when (stream.valueType) {
                    is IntValueType -> DecimalsFormat.NO_FRACTION
                    is DoubleValueType -> DecimalsFormat.FRACTION_5
                    else -> DecimalsFormat.NO_FRACTION
                }
            ),
            TextInputListItem(
                id = ViewIds.defaultValueItem,
                isEnabled = stream.valueType is StringValueType && stream.type == DataStreamType.VIRTUAL_DS,
                labelResId = ResourceIds.defaultValueLabel,
                value = if (stream.valueType is StringValueType) (stream.valueType as StringValueType).defaultValue else null,
                maxLines = 1
            ),
            TextInputListItem(
                id = ViewIds.labelItem,
                labelResId = ResourceIds.labelTitle,
                value = stream.label,
                inputType = 71,
                hintResId = ResourceIds.textHint,
                maxLines = 2,
                maxLength = 128
            ),
            TextInputListItem(
                id = ViewIds.aliasItem,
                labelResId = ResourceIds.aliasTitle,
                value = stream.alias,
                hintResId = ResourceIds.textHint,
                maxLines = 2
            ),
            FullBlockListItem(
                id = ViewIds.unitsItem,
                endIconResId = startIcon,
                labelResId = ResourceIds.unitsTitle,
                title = stream.units.name,
                isEnabled = stream.valueType?.type == DataType.INT || stream.valueType?.type == DataType.DOUBLE,
            ),
            FullBlockListItem(
                id = ViewIds.decimalsItem,
                endIconResId = startIcon,
                labelResId = ResourceIds.decimalsTitle,
                title = stream.decimalsFormat.format,
                isEnabled = stream.valueType?.type == DataType.DOUBLE
            )
        )
        // Only enum streams get a header followed by one read-only row per mapping, showing its
        // key, value and icon.
        if (stream is EnumDataStream) {
            items = items + HeaderListItem(
                id = ViewIds.dataStreamHeaderItem,
                titleResId = ResourceIds.dataStreamHeaderTitle
            )
            // Mapping rows get negative ids from -1 - index, so index 0 is -1 and index 2 is -3,
            // one distinct id per row.
            items = items + stream.mappings.mapIndexed { index, mapping ->
                BlockIndexStateListItem(
                    id = -1 - index,
                    title = mapping.value,
                    state = mapping.key.toString(),
                    labelIcon = mapping.icon
                )
            }.toTypedArray()
        }
        // History can only be switched for INT or DOUBLE streams.
        items = items + SwitchListItem(
            id = ViewIds.historyItem,
            isEnabled = stream.valueType?.type == DataType.INT || stream.valueType?.type == DataType.DOUBLE,
            titleResId = ResourceIds.historyTitle,
            isChecked = stream.isHistory
        )
        // Location streams get no automation section at all. For the others, every control below
        // the switch is disabled until automation is enabled.
        if (stream.type != DataStreamType.LOCATION_DS) {
            // A ViewModel flag that has not been set yet counts as off.
            val isAutomationOn = viewModel.getAutomationEnabled().value ?: false
            items = items + arrayOf<ListItem>(
                HeaderListItem(
                    id = ViewIds.automationHeaderItem,
                    titleResId = ResourceIds.automationHeaderTitle
                ),
                SwitchListItem(
                    id = ViewIds.automationSwitchItem,
                    titleResId = ResourceIds.automationSwitchTitle,
                    subtitleResId = ResourceIds.automationSwitchSubtitle,
                    isChecked = isAutomationOn
                ),
                FullBlockListItem(
                    id = ViewIds.automationTypeItem,
                    endIconResId = if (automationTypesFor(stream).size > 1) {
                        // -1 for the end icon means that, with one automation type or none, the
                        // row shows no picker indicator.
                        startIcon
                    } else -1,
                    labelResId = ResourceIds.automationTypeTitle,
                    title = context.getString((stream.automationType ?: AutomationType.SENSOR).titleResId),
                    isEnabled = isAutomationOn
                ),
                SwitchListItem(
                    id = ViewIds.forConditionsItem,
                    titleResId = ResourceIds.forConditionsTitle,
                    isEnabled = isAutomationOn,
                    isChecked = stream.isForConditions
                ),
                SwitchListItem(
                    id = ViewIds.forActionsItem,
                    titleResId = ResourceIds.forActionsTitle,
                    isEnabled = isAutomationOn,
                    isChecked = stream.isForActions
                ),
                PromptListItem(
                    id = ViewIds.promptItem,
                    titleResId = ResourceIds.promptTitle
                )
            )
        }

        return items
    }

    // Applies a value picked in one of the dialogs, keyed by the dialog's fragment tag.
    override fun onCountrySelected(settingsId: String?, pos: Int, value: String?) {
        // The settingsId is the tag the dialog was shown with; unknown tags are ignored.
        when (settingsId) {
            "format" -> {
                // The value string must parse as an integer (toInt throws otherwise); a null value
                // or a negative index cancels the update. For example, "2" selects
                // DecimalsFormat.entries[2].
                val index = value?.toInt() ?: -1
                if (index < 0) return
                viewModel.updateStream {
                    (it.valueType as? DoubleValueType)?.decimalsFormat = DecimalsFormat.entries[index]
                    true
                }
            }
            "pins" -> {
                // The pin picker reports its choice through pos rather than value, and a negative
                // pos means nothing was chosen.
                if (pos < 0) return
                viewModel.updateStream {
                    it.pinIndex = pos
                    true
                }
            }
            "units" -> {
                // As for the format picker, value is an index into MeasurementUnit.entries; a null
                // value or a negative index leaves the stream unchanged.
                val index = value?.toInt() ?: -1
                if (index < 0) return
                viewModel.updateStream {
                    it.units = MeasurementUnit.entries[index]
                    true
                }
            }
            "automationTypes" -> {
                // The index selects AutomationType.entries; a null value or a negative index is
                // ignored.
                val index = value?.toInt() ?: -1
                if (index < 0) return
                viewModel.updateStream {
                    it.automationType = AutomationType.entries[index]
                    true
                }
            }
        }
    }

    /** The type toggle's option ids, which its change listener reads back. */
    private fun toggleIdOf(type: DataType): Int = when (type) {
        // Any other DataType gives -1, which createItems also uses as "no selection" when the
        // stream has no value type.
        DataType.INT -> ViewIds.intTypeItem
        DataType.DOUBLE -> ViewIds.doubleTypeItem
        DataType.STRING -> ViewIds.stringTypeItem
        else -> -1
    }

    companion object
}
