/*
 * Shows an editable list of comparison conditions for a data-stream automation and writes each
 * edit back into the shared automation trigger. The rows come from a fragment-scoped editor view
 * model bound to the activity-scoped automation. Checking a row replaces the trigger's condition
 * outright. Text, number, range and color edits update the matching list item, then change the
 * current condition in place if its kind fits, and pass the trigger to updateTrigger. Color rows
 * go through a picker dialog whose tag carries the row type back to onColorSelected. Views are
 * reachable through binding only between onCreateView and onDestroyView.
 */
package app.automation.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import app.automation.editor.AutomationEditorViewModel
import app.automation.state.ComparisonItem
import app.automation.state.IntItem
import app.automation.state.RangeItem
import app.automation.state.TextItem
import app.automation.state.toAutomationCondition
import app.automation.state.toListItem
import app.binding4.ListAppBarThirdBinding
import app.dialogs.ColorPickerDialogFragment
import app.automation.res.ViewIds
import app.listitem.CheckableItem
import app.permission2.GridSpanLayoutListener
import app.permission2.hideFragmentSystemBars
import app.util.ZenbefenListAdapter
import app.util.SpacingItemDecoration
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.model.additional.ColorValue
import cc.zenbefen.model.core.automation.condition.Between
import cc.zenbefen.model.core.automation.condition.Equal
import cc.zenbefen.model.core.automation.condition.GreaterThan
import cc.zenbefen.model.core.automation.condition.GreaterThanOrEqual
import cc.zenbefen.model.core.automation.condition.LessThan
import cc.zenbefen.model.core.automation.condition.LessThanOrEqual
import cc.zenbefen.model.core.automation.condition.NotBetween
import cc.zenbefen.model.core.automation.condition.NotEqual
import cc.zenbefen.model.core.automation.condition.StringEqual
import cc.zenbefen.model.core.automation.condition.StringNotEqual
import cc.zenbefen.model.core.automation.rule.DataStreamAutomationRule
import cc.zenbefen.model.core.automation.trigger.DataStreamTrigger
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import cc.zenbefen.theme.material.clearInsetsListener
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged

/**
 * Open so subclasses can fill the app bar through setupAppBar; it also receives colors from the
 * picker dialogs it shows as child fragments.
 */
open class AutomationConditionFragment: Fragment(), ColorPickerDialogFragment.OnColorSelectionListener {

    /**
     * Scoped to the host activity, so every fragment of that activity asking for it gets this same
     * instance and the same trigger.
     */
    protected val automationViewModel: AutomationViewModel by activityViewModels()

    /**
     * Scoped to this fragment; holds the list items and the selected value that the observer in
     * onViewCreated turns into rows.
     */
    private val dataStreamViewModel: AutomationEditorViewModel by viewModels()

    /**
     * Non-null only from onCreateView until onDestroyView; callbacks reach views through binding?.
     * so they do nothing once the view is gone.
     */
    private var binding: ListAppBarThirdBinding? = null

    /**
     * Hook run on each view creation, after the back button is shown and before the list is built;
     * the base version leaves the app bar unchanged.
     */
    protected open fun setupAppBar(appBarLayout: CollapsingSimpleAppBarLayout) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching; the fragment manager adds the returned root to container
        // itself.
        val inflated = ListAppBarThirdBinding.inflate(inflater, container, false)
        this.binding = inflated

        inflated.root.setAppBarInsetsListenerFlagged(inflated.appBar, inflated.recyclerView)
        inflated.root.addOnLayoutChangeListener(GridSpanLayoutListener(inflated.recyclerView))

        inflated.appBar.showBackButton()
        setupAppBar(inflated.appBar)

        setupList(inflated.recyclerView)

        return inflated.root
    }

    /**
     * Detaches the app bar callbacks, adapter listeners and insets listener before dropping the
     * binding, so the views stop holding callbacks into this fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            appBar.setNavigationOnClickListener(null)
            appBar.onActionClick = null

            (recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()

            recyclerView.clearInsetsListener()
        }

        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Asks for a fresh insets dispatch now that the view exists, so the insets listener
        // installed in onCreateView gets applied.
        ViewCompat.requestApplyInsets(view)

        // Read once here; the title and view model binding below do not follow later changes to
        // the automation.
        val automation = automationViewModel.automation.value

        val rule = automation?.rule
        if (automation != null && rule is DataStreamAutomationRule) {
            // The title is the data-stream label looked up first by device id, then by data-stream
            // id; a miss at either level sets a null title.
            val additionalInfo = automation.additionalInfoDTOMap.get(rule.trigger.deviceId)
            val dataStreamInfo = additionalInfo?.dataStreamsInfo?.get(rule.trigger.dataStreamId)
            binding?.appBar?.title = dataStreamInfo?.label
        }

        // Called even when automation is null; the view model's handling of that case decides what
        // the list shows.
        dataStreamViewModel.bindAutomation(automation, requireContext())

        dataStreamViewModel.items.observe(viewLifecycleOwner) { items ->
            val selected = dataStreamViewModel.selection.value
            // Stays -1 when no checkable row matches the selection, which skips the scroll below.
            // Example: if the row built from the third item matches, it becomes 2 and the list
            // scrolls to position 2; if several rows matched, the last one wins.
            var selectedPosition = -1
            val listItems =
                items.mapIndexed { index, item ->
                    val listItem = item.toListItem(requireContext())
                    // Check state is recomputed on each emission by comparing the row id with the
                    // current selection, not carried over from the previous list.
                    if (listItem is CheckableItem) {
                        val s = listItem.id == selected
                        listItem.isChecked = s
                        if (s) {
                            selectedPosition = index
                        }
                    }
                    listItem
                }

            binding?.apply {
                (recyclerView.itemAnimator as? DefaultItemAnimator)?.supportsChangeAnimations = true
                val adapter = recyclerView.adapter as ZenbefenListAdapter?
                adapter?.updateItems(listItems.toTypedArray())

                if (selectedPosition >= 0) {
                    recyclerView.layoutManager?.scrollToPosition(selectedPosition)
                }
            }
        }
    }


    /**
     * The tag is the row type that openColorPicker passed as the dialog tag, so it parses back to
     * one of the color row ids; a null or empty tag drops the color.
     */
    override fun onColorSelected(tag: String?, color: Int) {
        if (tag.isNullOrEmpty()) {
            return
        }

        val type = tag.toInt()
        val items = dataStreamViewModel.items.value
        val item = items?.find { it.type == type }
        if (item is IntItem) {
            item.color = color
        }

        // With no trigger the method returns here, so the adapter row is not refreshed either.
        val trigger = automationViewModel.trigger.value ?: return

        if (trigger is DataStreamTrigger) {

            // Only string conditions store a color, encoded as text through ColorValue; for any
            // other condition the trigger is left alone, but the row below still gets the new
            // color.
            when (val condition = trigger.condition) {
                is StringEqual -> {
                    condition.value = ColorValue.Builder().color(color).valueTypeAndColorType(true).build().toString()
                    automationViewModel.updateTrigger(trigger)
                }

                is StringNotEqual -> {
                    condition.value = ColorValue.Builder().color(color).valueTypeAndColorType(true).build().toString()
                    automationViewModel.updateTrigger(trigger)
                }

                else -> {}
            }
        }

        (binding?.recyclerView?.adapter as ZenbefenListAdapter?)?.setItemProgress(type, color)
    }

    /**
     * Starts the picker from the row's stored color, or 0 when the row is missing or not an
     * IntItem. The dialog is tagged with the row type so onColorSelected can find the row again.
     */
    private fun openColorPicker(type: Int) {
        val items = dataStreamViewModel.items.value
        val item = items?.find { it.type == type }

        val color = if (item is IntItem) {
            item.color
        } else {
            0
        }

        hideFragmentSystemBars()

        ColorPickerDialogFragment
            .newInstance(color)
            .show(childFragmentManager, type.toString())
    }

    private fun setupList(itemList: RecyclerView) {
        val adapter = ZenbefenListAdapter()

        // Unchecking is ignored, so a row stays selected until another is checked. The value
        // passed in is stored as the selection and is also used as the item type to look up. The
        // trigger's condition is then replaced with one built from that item.
        adapter.setOnCheckedChangedListenerFallback { position: Int, isChecked: Boolean ->
            if (!isChecked) {
                return@setOnCheckedChangedListenerFallback
            }
            dataStreamViewModel.selection.setValue(position)

            val items = dataStreamViewModel.items.value
            val item = items?.find { it.type == position } ?: return@setOnCheckedChangedListenerFallback
            val trigger = automationViewModel.trigger.value ?: return@setOnCheckedChangedListenerFallback

            if (trigger is DataStreamTrigger) {
                trigger.condition = item.toAutomationCondition()
                automationViewModel.updateTrigger(trigger)
            }
        }

        // Each condition kind is wired by its row id, and rows of the same family share one
        // listener, which receives the row type with every call.
        adapter.setOnItemStyleListener(ViewIds.stringEqual, stringListener)
        adapter.setOnItemStyleListener(ViewIds.stringNotEqual, stringListener)

        adapter.setOnToggleChangedListener(ViewIds.numberEqual, numberListener)
        adapter.setOnToggleChangedListener(ViewIds.numberNotEqual, numberListener)

        adapter.setOnToggleChangedListener(ViewIds.numberGreater, numberListener)
        adapter.setOnToggleChangedListener(ViewIds.numberGreaterOrEqual, numberListener)

        adapter.setOnToggleChangedListener(ViewIds.numberLess, numberListener)
        adapter.setOnToggleChangedListener(ViewIds.numberLessOrEqual, numberListener)

        adapter.setOnTextChangedListener(ViewIds.numberBetween, rangeListener)
        adapter.setOnTextChangedListener(ViewIds.numberNotBetween, rangeListener)

        adapter.setOnListItemClickListener(ViewIds.colorEqual) { openColorPicker(ViewIds.colorEqual) }
        adapter.setOnListItemClickListener(ViewIds.colorNotEqual) { openColorPicker(ViewIds.colorNotEqual) }

        itemList.adapter = adapter
        itemList.addItemDecoration(SpacingItemDecoration())
    }


    /**
     * Created on first access, which happens in setupList, and then kept for the fragment's
     * lifetime, outliving any single view.
     */
    private val stringListener by lazy { StringConditionListener(this) }

    /**
     * Handles edits from both string rows; the change is applied only when rawValue is null or
     * empty.
     */
    class StringConditionListener(private val fragment: AutomationConditionFragment) : ZenbefenListAdapter.ItemTextChangeListener {
        override fun onTextChanged(type: Int, newValue: String, rawValue: String?) {
            if (rawValue.isNullOrEmpty()) {
                val items = fragment.dataStreamViewModel.items.value
                val item = items?.find { it.type == type }
                if (item is TextItem) {
                    item.value = newValue
                }

                val trigger = fragment.automationViewModel.trigger.value ?: return

                if (trigger is DataStreamTrigger) {

                    // A null condition ends the handler; by then the list item above has already
                    // taken the new text.
                    when (val condition = trigger.condition ?: return) {
                        is StringEqual -> {
                            condition.value = newValue
                            fragment.automationViewModel.updateTrigger(trigger)
                        }

                        is StringNotEqual -> {
                            condition.value = newValue
                            fragment.automationViewModel.updateTrigger(trigger)
                        }

                        else -> {}
                    }
                }
            }
        }

    }


    /**
     * A reference to the method of one lazily created listener instance, given to the adapter for
     * all six comparison rows.
     */
    private val numberListener by lazy { NumberConditionListener(this)::onNumberChanged }

    class NumberConditionListener(private val fragment: AutomationConditionFragment) {
        @Suppress("ComplexMethod")
        fun onNumberChanged(type: Int, newValue: Double) {
            val items = fragment.dataStreamViewModel.items.value
            val item = items?.find { it.type == type }
            if (item is ComparisonItem) {
                item.value = newValue
            }

            when (val trigger = fragment.automationViewModel.trigger.value) {
                is DataStreamTrigger -> {
                    when (val condition = trigger.condition) {
                        is Equal -> {
                            condition.value = newValue
                            fragment.automationViewModel.updateTrigger(trigger)
                        }

                        is NotEqual -> {
                            condition.value = newValue
                            fragment.automationViewModel.updateTrigger(trigger)
                        }

                        is GreaterThan -> {
                            condition.value = newValue
                            fragment.automationViewModel.updateTrigger(trigger)
                        }

                        is GreaterThanOrEqual -> {
                            condition.value = newValue
                            fragment.automationViewModel.updateTrigger(trigger)
                        }

                        is LessThan -> {
                            condition.value = newValue
                            fragment.automationViewModel.updateTrigger(trigger)
                        }

                        is LessThanOrEqual -> {
                            condition.value = newValue
                            fragment.automationViewModel.updateTrigger(trigger)
                        }

                        else -> {}
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Same pattern as numberListener: one lazily created instance whose method serves both range
     * rows.
     */
    private val rangeListener by lazy { RangeConditionListener(this)::onRangeChanged }

    class RangeConditionListener(private val fragment: AutomationConditionFragment) {
        @Suppress("ComplexMethod")
        fun onRangeChanged(type: Int, from: Double, to: Double) {
            val items = fragment.dataStreamViewModel.items.value
            val item = items?.find { it.type == type }
            if (item is RangeItem) {
                item.min = from
                item.max = to
            }

            when (val trigger = fragment.automationViewModel.trigger.value) {
                is DataStreamTrigger -> {
                    when (val condition = trigger.condition) {
                        is Between -> {
                            if (type == ViewIds.numberBetween) {
                                condition.left = from
                                condition.right = to
                                fragment.automationViewModel.updateTrigger(trigger)
                            }
                        }

                        is NotBetween -> {
                            if (type == ViewIds.numberNotBetween) {
                                condition.left = from
                                condition.right = to
                                fragment.automationViewModel.updateTrigger(trigger)
                            }
                        }

                        else -> {}
                    }
                }

                else -> {}
            }
        }
    }
}
