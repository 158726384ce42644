/*
 * Runs a multi-step wizard for building an automation condition, showing one child fragment at a
 * time in a single container. Child fragments report each choice through the listener callbacks,
 * which store it in the activity-scoped AutomationViewModel and move its state forward. The state
 * observer then swaps in the matching child. A back-press callback moves the state one step
 * backward; each state sets whether it is enabled, and the side-panel listener, registered from
 * onStart to onStop, can also change it.
 */
package app.automation.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import app.automation.state.SingleDeviceListState
import app.automation.state.StepState.EditRuleState
import app.automation.state.StepState.SelectConditionState
import app.automation.state.StepState.SelectDataStreamState
import app.automation.state.StepState.SelectDeviceState
import app.automation.state.StepState.SetupNameState
import app.automation.ui.ConditionDeviceListFragment.OnDeviceSelectedListener
import app.automation.ui.ConditionSelectorFragment.OnConditionSelectedListener
import app.automation.ui.CreateDataStreamRuleFragment.OnRuleCreateListener
import app.automation.ui.DataStreamSelectFragment.OnDataStreamSelectedListener
import app.binding4.FragmentHostBinding
import app.res.ViewIds
import automation.view.SetupNameFragment
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.automation.viewmodel.ConditionDeviceListViewModel
import cc.zenbefen.core.activity.SidePanelContainer
import cc.zenbefen.core.activity.SidePanelListener
import cc.zenbefen.model.core.Device
import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AutomationConditionFragment2 :
    HiltFragment(),
    OnDeviceSelectedListener,
    OnDataStreamSelectedListener,
    OnConditionSelectedListener,
    OnRuleCreateListener {
    /**
     * Non-null only between onCreateView and onDestroyView; it is cleared so the destroyed view is
     * not kept alive.
     */
    private var binding: FragmentHostBinding? = null
    /**
     * Scoped to the activity, so its state outlives this fragment's view and drives every step
     * change here.
     */
    private val automationViewModel by activityViewModels<AutomationViewModel>()
    /**
     * Read only to decide whether back is allowed from the data-stream step.
     */
    private val deviceListViewModel by viewModels<ConditionDeviceListViewModel>()
    /**
     * Lazy so that one instance is shared by the state observer, the side-panel listener and the
     * dispatcher registration; it starts disabled.
     */
    private val backPressedCallback by lazy { BackPressedCallback(this) }
    /**
     * The same instance must be passed to onWidgetTouchStart and onWidgetTouchEnd so the pair
     * matches.
     */
    private val sidePanelListener by lazy { SidePanelCallback(this) }

    /**
     * The device is stored as both trigger and lookup device before the state changes, so the
     * data-stream step is shown only after the device is recorded.
     */
    override fun onDeviceSelected(device: Device) {
        automationViewModel.updateDeviceForTrigger(device)
        automationViewModel.updateLookupDevice(device)
        automationViewModel.setState(SelectDataStreamState)
    }

    /**
     * The index is ignored; only the DTO is stored.
     */
    override fun onDataStreamSelected(
        index: Int,
        dataStream: DataStreamForAutomationDTO,
    ) {
        automationViewModel.updateDataStream(dataStream)
        automationViewModel.setState(SelectConditionState)
    }

    override fun onRuleCreated() {
        automationViewModel.setState(SetupNameState)
    }

    /**
     * Dismissing returns to the rule-editing step instead of leaving the wizard.
     */
    override fun onRequestDismiss() {
        automationViewModel.setState(EditRuleState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = FragmentHostBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override fun onStart() {
        super.onStart()
        // Registers only when the activity implements SidePanelContainer; otherwise side-panel
        // toggles never affect the back callback.
        if (activity is SidePanelContainer) {
            (activity as SidePanelContainer).onWidgetTouchStart(sidePanelListener)
        }
    }

    override fun onStop() {
        super.onStop()
        if (activity is SidePanelContainer) {
            (activity as SidePanelContainer).onWidgetTouchEnd(sidePanelListener)
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so updates stop with the view, and LiveData redelivers the
        // latest state to a new view, which re-adds the matching child.
        automationViewModel.state.observe(
            viewLifecycleOwner,
        ) { state ->
            when (state) {
                is SelectDeviceState -> {
                    // On the first step back is disabled, so the press goes to the activity's
                    // other handlers.
                    backPressedCallback.isEnabled = false
                    childFragmentManager.commit {
                        replace(ViewIds.fragmentContainer, ConditionDeviceListFragment())
                    }
                }

                is SelectDataStreamState -> {
                    // For example, if the device list state is SingleDeviceListState, back stays
                    // disabled here instead of returning to SelectDeviceState.
                    backPressedCallback.isEnabled = deviceListViewModel.state.value !is SingleDeviceListState
                    childFragmentManager.commit {
                        replace(ViewIds.fragmentContainer, DataStreamSelectFragment())
                    }
                }

                is SelectConditionState -> {
                    backPressedCallback.isEnabled = true
                    childFragmentManager.commit {
                        replace(ViewIds.fragmentContainer, ConditionSelectorFragment())
                    }
                }

                is EditRuleState -> {
                    backPressedCallback.isEnabled = true
                    childFragmentManager.commit {
                        replace(ViewIds.fragmentContainer, CreateDataStreamRuleFragment())
                    }
                }

                is SetupNameState -> {
                    backPressedCallback.isEnabled = true
                    childFragmentManager.commit {
                        replace(ViewIds.fragmentContainer, SetupNameFragment())
                    }
                }

                else -> {
                    // Any other state only disables back and leaves the current child in place.
                    backPressedCallback.isEnabled = false
                }
            }
        }

        // Tied to viewLifecycleOwner, so the callback is removed automatically when the view is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            backPressedCallback,
        )
    }

    /**
     * Only acts in EditRuleState: an open panel disables back so the press goes to other handlers,
     * and closing the panel enables it again.
     */
    private class SidePanelCallback(private val fragment: AutomationConditionFragment2) :
        SidePanelListener {
        override fun onSidePanelToggled(isOpen: Boolean) {
            if (fragment.automationViewModel.state.value is EditRuleState) {
                fragment.backPressedCallback.isEnabled = !isOpen
            }
        }
    }

    private class BackPressedCallback(private val fragment: AutomationConditionFragment2) :
        OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            // Steps back one state: SetupNameState to EditRuleState, then to SelectConditionState,
            // then to SelectDataStreamState, then to SelectDeviceState. Other states are ignored,
            // and the observer swaps the child.
            when (fragment.automationViewModel.state.value) {
                is EditRuleState -> {
                    fragment.automationViewModel.setState(
                        SelectConditionState,
                    )
                }
                is SetupNameState -> {
                    fragment.automationViewModel.setState(
                        EditRuleState,
                    )
                }

                is SelectConditionState -> {
                    fragment.automationViewModel.setState(
                        SelectDataStreamState,
                    )
                }

                is SelectDataStreamState -> {
                    fragment.automationViewModel.setState(
                        SelectDeviceState,
                    )
                }

                else -> {
                }
            }
        }
    }
}
