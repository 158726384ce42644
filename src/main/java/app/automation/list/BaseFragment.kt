/*
 * Builds the editor's rows from the AutomationViewModel shared with the hosting activity and
 * redraws them whenever its automation changes. Each row carries a fixed negative id, or for an
 * action its index in the rule's actions. onRowClicked maps a tapped id back to a listener call,
 * so createRows and onRowClicked must agree on these ids. The describe helpers turn rules and
 * actions into text, using the automation's per-device lookup info when present and generic titles
 * when not. The Hilt members give subclasses a lazily made fragment component and its ViewModel
 * factory.
 */
package app.automation.list

import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import app.automation.state.SunTimeItem
import app.automation.state.describeValue
import app.binding4.ListAppBarBinding
import app.listitem.ListItem
import app.permission2.GridSpanLayoutListener
import app.resources5.ResourceIds
import app.util.SpacingItemDecoration
import app.util.ZenbefenListAdapter
import automation.view.AutomationFragment
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.model.additional.Time
import cc.zenbefen.model.core.automation.Automation
import cc.zenbefen.model.core.automation.action.BaseAutomationAction
import cc.zenbefen.model.core.automation.action.ForwardAutomationAction
import cc.zenbefen.model.core.automation.action.MailAutomationAction
import cc.zenbefen.model.core.automation.action.PushAutomationAction
import cc.zenbefen.model.core.automation.action.SetDataStreamAutomationAction
import cc.zenbefen.model.core.automation.action.WaitAutomationAction
import cc.zenbefen.model.core.automation.rule.DataStreamAutomationRule
import cc.zenbefen.model.core.automation.rule.SunTimeAutomationRule
import cc.zenbefen.model.core.automation.rule.TimeAutomationRule
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import cc.zenbefen.theme.list.startIcon
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.GeneratedComponentManagerHolder

/**
 * The automation being edited, as the editor shows it: name and cover, the trigger, the actions in
 * order with a row to add one, and the pause before it may run again. A tap on a row goes to the
 * hosting activity (an [AutomationListener]), which opens the matching screen. Subclasses set up
 * the app bar (save, edit) through [setupAppBar].
 *
 * It is the Hilt base of the editor's rule screens: their generated bases reach the fragment
 * component through it.
 */
abstract class BaseFragment : Fragment(), GeneratedComponentManagerHolder {

    /**
     * Scoped to the activity, so every editor screen hosted there reads and edits the same
     * automation.
     */
    protected val viewModel: AutomationViewModel by activityViewModels()

    /**
     * Held only between onCreateView and onDestroyView; the observer checks it before touching the
     * list.
     */
    private var binding: ListAppBarBinding? = null

    /**
     * Made on first use and kept for the fragment's life.
     */
    private val fragmentComponentManager: FragmentComponentManager by lazy { FragmentComponentManager(this) }

    override fun componentManager(): GeneratedComponentManager<*> = fragmentComponentManager

    override fun generatedComponent(): Any = fragmentComponentManager.generatedComponent()

    /**
     * Wraps the default factory in Hilt's, which serves the view models it knows and passes the
     * others on.
     */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    /** The overview itself has no injected fields; the rule screens' Hilt bases inject theirs. */
    protected open fun inject() {
    }

    protected open fun setupAppBar(appbar: CollapsingSimpleAppBarLayout) {
    }

    /**
     * Injection comes after super.onAttach, so the host context is in place when a subclass
     * injects.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        inject()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ListAppBarBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.root.setAppBarInsetsListenerFlagged(binding.appBar, binding.recyclerView)
        binding.root.addOnLayoutChangeListener(GridSpanLayoutListener(binding.recyclerView))
        // Subclasses set up the app bar here, before the list has its adapter.
        setupAppBar(binding.appBar)

        val adapter = ZenbefenListAdapter()
        // Taps come back as the row's id, which onRowClicked decodes.
        adapter.setOnListItemClickListenerFallback { id -> onRowClicked(id) }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addItemDecoration(SpacingItemDecoration())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for insets again so the listener set in onCreateView runs for this view.
        ViewCompat.requestApplyInsets(view)
        viewModel.automation.observe(viewLifecycleOwner) { automation ->
            val adapter = binding?.recyclerView?.adapter as ZenbefenListAdapter? ?: return@observe
            // A null automation empties the list; an update that arrives after the view is gone
            // finds no adapter and is dropped.
            adapter.updateItems(if (automation == null) emptyArray() else createRows(automation))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.apply {
            // Listeners are cleared so the destroyed view keeps no reference to this fragment.
            appBar.setNavigationOnClickListener(null)
            appBar.onActionClick = null
            (recyclerView.adapter as ZenbefenListAdapter?)?.clearListeners()
        }
        binding = null
    }

    private fun onRowClicked(id: Int) {
        // Taps are ignored when the activity is not an AutomationListener or no automation is
        // loaded.
        val listener = activity as? AutomationListener ?: return
        val automation = viewModel.automation.value ?: return
        val actions = automation.rule.actions
        when {
            id == ROW_NAME -> listener.onNameAndCoverClicked()
            id == ROW_TRIGGER -> listener.onTriggerClicked()
            // The new action's index is the current count: with three actions it is 3.
            id == ROW_ADD_ACTION -> listener.onAddActionClicked(actions.size)
            id == ROW_IGNORE_PERIOD -> listener.onIgnorePeriodClicked()
            // Action rows have ids from 0, equal to their index: with three actions, id 2 opens
            // actions[2] at index 2, and an id of 3 or more matches nothing. The fixed rows' ids
            // are negative, so they never collide with these; the header's id has no branch, so
            // tapping it does nothing.
            id >= ROW_FIRST_ACTION && id - ROW_FIRST_ACTION < actions.size ->
                listener.onEditActionClicked(actions[id - ROW_FIRST_ACTION], id - ROW_FIRST_ACTION)
            id == ROW_DELETE -> listener.onNoOp()
        }
    }

    private fun createRows(automation: Automation): Array<ListItem> {
        val context = requireContext()
        // Rows go in display order, and each += builds a new array, so the adapter gets them as
        // one array.
        var rows = arrayOf<ListItem>(
            ListItem.FullBlockListItem(
                ROW_NAME,
                labelResId = ResourceIds.nameAndCoverTitle,
                title = automation.name,
                endIconResId = startIcon,
            ),
        )
        // The trigger row is left out when the trigger gives no text, as with a time rule whose
        // time is null or a rule of a kind not handled here.
        describeTrigger(automation)?.let { trigger ->
            rows += ListItem.FullBlockListItem(
                ROW_TRIGGER,
                labelResId = ResourceIds.automationTriggerLabel,
                title = trigger,
                endIconResId = startIcon,
            )
        }
        rows += ListItem.PromptListItem(ROW_ACTIONS_HEADER, titleResId = ResourceIds.actionsHeader)
        automation.rule.actions.forEachIndexed { index, action ->
            rows += ListItem.FullBlockListItem(
                ROW_FIRST_ACTION + index,
                title = describeAction(automation, action),
                subtitle = describeActionValues(automation, action),
                endIconResId = startIcon,
            )
        }
        rows += ListItem.TextItem(
            ROW_ADD_ACTION,
            textResId = ResourceIds.addActionRow,
            startIconResId = ResourceIds.ic_add,
        )
        // Only rules triggered by a data stream get the ignore period row.
        if (automation.rule is DataStreamAutomationRule) {
            rows += ListItem.FullBlockListItem(
                ROW_IGNORE_PERIOD,
                labelResId = ResourceIds.durationListPrompt,
                title = AutomationFragment.formatDuration(context, automation.ignorePeriod),
                endIconResId = startIcon,
            )
        }
        // Only a saved automation can be deleted; the row asks the edit screen to confirm.
        if (this is EditAutomationFragment) {
            rows += ListItem.TextItem(ROW_DELETE, textResId = ResourceIds.deleteAutomationRow)
        }
        return rows
    }

    /**
     * The time follows the device's 12- or 24-hour setting. For a data-stream rule the device name
     * and stream label are joined, so a device named Boiler with a stream labelled Temperature
     * reads Boiler · Temperature, and either one alone stands by itself.
     */
    private fun describeTrigger(automation: Automation): CharSequence? {
        return when (val rule = automation.rule) {
            is TimeAutomationRule -> rule.trigger.time?.let { Time.of(it).toString(DateFormat.is24HourFormat(requireContext()), false) }
            is SunTimeAutomationRule -> SunTimeItem(rule.trigger.type, rule.trigger.time).formatTime(resources)
            is DataStreamAutomationRule -> {
                // Lookup info is keyed by device id, and the stream's label within it by data
                // stream id.
                val info = automation.additionalInfoDTOMap[rule.trigger.deviceId]
                val label = info?.dataStreamsInfo?.get(rule.trigger.dataStreamId)?.label
                // without the server's lookup info for the device, the rule's kind
                listOfNotNull(info?.deviceName, label).joinToString(" · ").ifEmpty { getString(ResourceIds.ruleDataStreamTitle) }
            }
            else -> null
        }
    }

    /**
     * Device actions show their device's name when its lookup info is present and a generic title
     * otherwise; the other actions use a fixed title, and an unknown kind gives null.
     */
    private fun describeAction(automation: Automation, action: BaseAutomationAction): CharSequence? {
        return when (action) {
            is SetDataStreamAutomationAction -> automation.additionalInfoDTOMap[action.deviceId]?.deviceName
                ?: getString(ResourceIds.setDatastreamTitle)
            is ForwardAutomationAction -> automation.additionalInfoDTOMap[action.deviceId]?.deviceName
                ?: getString(ResourceIds.forwardDatastreamTitle)
            is PushAutomationAction -> getString(ResourceIds.pushTitle)
            is MailAutomationAction -> getString(ResourceIds.mailTitle)
            is WaitAutomationAction -> getString(ResourceIds.waitTitle)
            else -> null
        }
    }

    /**
     * Only set-data-stream actions get a subtitle. Each value reads as its stream label and
     * described value, trimmed so that a missing label leaves just the value, and the values are
     * joined by commas; an action with no values gives null, so no subtitle.
     */
    private fun describeActionValues(automation: Automation, action: BaseAutomationAction): CharSequence? {
        if (action !is SetDataStreamAutomationAction) {
            return null
        }
        val streams = automation.additionalInfoDTOMap[action.deviceId]?.dataStreamsInfo
        return action.dataStreamValues.joinToString(", ") { value ->
            val stream = streams?.get(value.dataStreamId)
            "${stream?.label ?: ""} ${describeValue(value, stream)}".trim()
        }.ifEmpty { null }
    }

    /**
     * Fixed rows take negative ids so they stay clear of the action rows, whose ids start at
     * ROW_FIRST_ACTION and rise with the action index.
     */
    private companion object {
        const val ROW_NAME = -10
        const val ROW_TRIGGER = -9
        const val ROW_ACTIONS_HEADER = -8
        const val ROW_ADD_ACTION = -7
        const val ROW_IGNORE_PERIOD = -6
        const val ROW_DELETE = -5
        const val ROW_FIRST_ACTION = 0
    }
}
