/*
 * Hosts the automation lookup flow in one child container, swapping child fragments as the
 * activity-scoped AutomationViewModel state changes. Children report back through listener
 * callbacks: device selection records lookupEnabled and moves to LoadDataStreamState, loaded
 * streams are merged and move to EditRuleState, and a created rule triggers saving. Back presses
 * are intercepted only while editing a rule with an unforced device and the side panel closed,
 * returning to device selection.
 */
package app.automation.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import app.automation.state.DeviceFlowState
import app.automation.state.DeviceFlowState.EditRuleState
import app.automation.state.DeviceFlowState.LoadDataStreamState
import app.automation.state.DeviceFlowState.SelectDeviceState
import app.binding4.FragmentHostBinding
import app.resources.ViewIds
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.core.activity.SidePanelContainer
import cc.zenbefen.core.activity.SidePanelListener
import cc.zenbefen.model.core.Device
import cc.zenbefen.model.core.automation.LookupInfoDTO
import hilt.fragment.LoadDeviceDataStreamsForAutomationFragment
import hilt.fragment.SelectDeviceFragment

/**
 * Main dispatcher fragment for automation lookup, receiving events from:
 * - [SelectDeviceFragment]
 * - [LoadDeviceDataStreamsForAutomationFragment]
 * - [CreateDataStreamRuleFragment]
 */
class AutomationLookupFragment : Fragment(),
    SelectDeviceFragment.OnDeviceSelectedListener,
    LoadDeviceDataStreamsForAutomationFragment.OnDataStreamLoadedListener,
    CreateDataStreamRuleFragment.OnRuleCreateListener {

    /**
     * Nulled in onDestroyView so no view is held after destruction; valid only between
     * onCreateView and onDestroyView.
     */
    private var binding: FragmentHostBinding? = null
    private val viewModel by activityViewModels<AutomationViewModel>()
    /**
     * Stored by onDeviceSelected and read by onDataStreamsLoaded to build EditRuleState; stays
     * false until a device is selected.
     */
    private var lookupEnabled = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHostBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Registration follows onStart/onStop, so the side panel only affects the back callback
        // while this fragment is started; other activities are skipped.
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observed with the view lifecycle; each state replaces the single child container with no
        // back stack entry, so back presses never pop child fragments.
        viewModel.state.observe(viewLifecycleOwner) { s ->
            when (s) {
                is SelectDeviceState -> {
                    backCallback.isEnabled = false
                    childFragmentManager.commit {
                        replace(
                            ViewIds.fragmentContainer,
                            SelectDeviceFragment.newInstance(s.forcedSelectionOfOnlyDevice)
                        )
                    }
                }
                is LoadDataStreamState -> {
                    backCallback.isEnabled = false
                    childFragmentManager.commit {
                        replace(ViewIds.fragmentContainer, LoadDeviceDataStreamsForAutomationFragment())
                    }
                }
                is EditRuleState -> {
                    // forcedDevice=false gives isEnabled=true, letting back return to device
                    // selection.
                    backCallback.isEnabled = !s.forcedDevice
                    childFragmentManager.commit {
                        replace(ViewIds.fragmentContainer, CreateDataStreamRuleFragment())
                    }
                }
                else -> {
                    backCallback.isEnabled = false
                }
            }
        }
        // Tied to viewLifecycleOwner so the callback is removed with the view; it starts disabled
        // until the observer enables it.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backCallback)
    }

    //On back navigation
    private val backCallback by lazy {
        // Lazy, so the observer, the dispatcher and the side panel listener share one instance;
        // created disabled.
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                val currentState = viewModel.state.value
                // An enabled callback consumes every back press, but only EditRuleState acts,
                // moving to device selection.
                if (currentState is EditRuleState) {
                    viewModel.setState(SelectDeviceState(false))
                }
            }
        }
    }

    //Handed to the SidePanelContainer activity while started
    private val sidePanelListener by lazy {
        object : SidePanelListener {
            override fun onSidePanelToggled(isOpen: Boolean) {
                (viewModel.state.value as? EditRuleState)?.let {
                    // Open panel disables back; isOpen=false with forcedDevice=false re-enables
                    // it. Ignored outside EditRuleState.
                    backCallback.isEnabled = !isOpen && !it.forcedDevice
                }
            }
        }
    }

    /**
     * From SelectDeviceFragment.OnDeviceSelectedListener
     * @param device selected device
     * @param lookupEnabled flag passed on to the rule editor state
     */
    override fun onDeviceSelected(device: Device, lookupEnabled: Boolean) {
        //save lookupEnabled flag for later usage
        this.lookupEnabled = lookupEnabled

        //1. pass the selected device to the view model
        viewModel.updateDevice(device)
        //2. move to next, data streams load state
        viewModel.setState(DeviceFlowState.LoadDataStreamState)
    }

    /**
     * From [LoadDeviceDataStreamsForAutomationFragment.OnDataStreamLoadedListener]
     * Nested fragment calls this observer when data streams are loaded.
     *
     * 1. we ask view model to merge data streams for a lookup
     * 2. and move to next state, editor
     */
    override fun onDataStreamsLoaded(deviceIndex: Int, lookupInfo: LookupInfoDTO) {
        // Merged before the state change, so the merge is done before the observer shows the rule
        // editor.
        viewModel.mergeDataStreams(deviceIndex, lookupInfo)
        viewModel.setState(EditRuleState(lookupEnabled))
    }

    /**
     * From [CreateDataStreamRuleFragment.OnRuleCreateListener]
     * 1. we ask view model to save the new automation.
     */
    override fun onRuleCreated() {
        // requireContext throws if the fragment is detached when the child reports a created rule.
        viewModel.saveNewAutomation(requireContext())
    }
}
