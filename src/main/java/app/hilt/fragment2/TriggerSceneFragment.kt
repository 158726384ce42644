/*
 * Hosts a three-step flow: pick a device, load its data streams, then edit a rule. The flow is
 * driven by the state of an activity-scoped AutomationViewModel. Each state change swaps a child
 * fragment into the container: SelectDeviceFragment, then
 * LoadDeviceDataStreamsForAutomationFragment, then CreateSceneRuleFragment. The children report
 * back through the three listener interfaces implemented here, and each callback updates the view
 * model and advances the state, ending with saving the new automation. Back presses are
 * intercepted only in the rule-editing state, and the side panel listener, registered between
 * onStart and onStop, adjusts that while the panel toggles.
 */
package app.hilt.fragment2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import app.automation.state.DeviceSetupState
import app.binding4.FragmentHostBinding
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.core.activity.SidePanelContainer
import cc.zenbefen.core.activity.SidePanelListener
import cc.zenbefen.model.core.Device
import cc.zenbefen.model.core.automation.LookupInfoDTO
import hilt.fragment.LoadDeviceDataStreamsForAutomationFragment
import hilt.fragment.SelectDeviceFragment

class TriggerSceneFragment : Fragment(),
    SelectDeviceFragment.OnDeviceSelectedListener,
    LoadDeviceDataStreamsForAutomationFragment.OnDataStreamLoadedListener,
    CreateSceneRuleFragment.OnRuleCreateListener {
    private val viewModel by activityViewModels<AutomationViewModel>()
    private val backPressCallback by lazy { BackPressCallback() }
    private val sidePanelListener by lazy { SidePanelStateListener() }
    /**
     * Remembered from device selection until the data streams arrive, then passed into
     * EditRuleState.
     */
    private var keepOpen = false
    /**
     * Non-null only between onCreateView and onDestroyView; the observer's binding!! depends on
     * being observed with viewLifecycleOwner.
     */
    private var binding: FragmentHostBinding? = null

    override fun onDeviceSelected(device: Device, keepOpen: Boolean) {
        this.keepOpen = keepOpen
        viewModel.updateDevice(device)
        viewModel.setState(DeviceSetupState.LoadDataStreamState)
    }

    override fun onDataStreamsLoaded(deviceId: Int, lookupInfo: LookupInfoDTO) {
        viewModel.mergeDataStreams(deviceId, lookupInfo)
        // The keepOpen stored in onDeviceSelected is carried here, so it must be set before the
        // streams load.
        viewModel.setState(DeviceSetupState.EditRuleState(keepOpen))
    }

    /**
     * Reached from CreateSceneRuleFragment.saveAutomation through its parentFragment cast.
     */
    override fun onRuleCreated() {
        viewModel.saveNewAutomation(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHostBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * If the activity is not a SidePanelContainer, no side panel events arrive and back handling
     * depends only on the state observer.
     */
    override fun onStart() {
        super.onStart()
        (activity as? SidePanelContainer)?.onWidgetTouchStart(sidePanelListener)
    }

    override fun onStop() {
        super.onStop()
        (activity as? SidePanelContainer)?.onWidgetTouchEnd(sidePanelListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The observer is tied to the view lifecycle. Each state swaps the child in binding!!.containerView.id and
        // decides whether back press is intercepted.
        viewModel.state.observe(viewLifecycleOwner, Observer { state ->
            when (state) {
                is DeviceSetupState.SelectDeviceState -> {
                    backPressCallback.isEnabled = false
                    childFragmentManager.beginTransaction()
                        .replace(
                            binding!!.containerView.id,
                            SelectDeviceFragment.newInstance(state.forcedSelectionOfOnlyDevice)
                        )
                        .commit()
                }
                is DeviceSetupState.LoadDataStreamState -> {
                    backPressCallback.isEnabled = false
                    childFragmentManager.beginTransaction().replace(
                        binding!!.containerView.id,
                        LoadDeviceDataStreamsForAutomationFragment()
                    )
                        .commit()
                }
                is DeviceSetupState.EditRuleState -> {
                    // Back is intercepted only when the device is not forced; with forcedDevice
                    // true, the back press falls through to other handlers.
                    backPressCallback.isEnabled = !state.forcedDevice

                    childFragmentManager.beginTransaction().replace(
                        binding!!.containerView.id,
                        CreateSceneRuleFragment()
                    )
                        .commit()
                }
                else -> {
                    // Any other state turns interception off, so a stale enabled flag cannot
                    // swallow back presses.
                    backPressCallback.isEnabled = false
                }
            }
        })
        // Registered with viewLifecycleOwner, so the callback is removed with the view and added
        // again on each new view.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            backPressCallback
        )
    }

    /**
     * Once enabled it consumes every back press. Only when the state is
     * DeviceSetupState.EditRuleState does it return to device selection; otherwise nothing changes.
     */
    private inner class BackPressCallback : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            val state = viewModel.state.value
            if (state is DeviceSetupState.EditRuleState) {
                // SelectDeviceState is built with its default arguments, so the observer then
                // shows a fresh SelectDeviceFragment.
                viewModel.setState(DeviceSetupState.SelectDeviceState())
            }
        }
    }

    // Back handling stays off while the side panel is showing.
    private inner class SidePanelStateListener : SidePanelListener {
        override fun onSidePanelToggled(showing: Boolean) {
            val value = viewModel.state.value
            if (value is DeviceSetupState.EditRuleState) {
                // For example, showing true disables back; showing false enables it only if
                // forcedDevice is false. Outside EditRuleState the flag is left as the observer
                // set it.
                backPressCallback.isEnabled = !showing && !value.forcedDevice
            }
        }
    }
}
