/*
 * Runs a step-by-step setup for a device-based time automation inside one child container, with
 * the state of the activity-scoped view model choosing which step is shown. Each child step calls
 * back through one of the listener interfaces. The handler stores that step's result in the view
 * model and sets the next state, and the state observer then swaps in the matching child fragment.
 * The steps run from device selection to data-stream loading, then trigger editing, then rule
 * editing, and the automation is saved at the end. A back-press callback steps back from rule to
 * trigger to device selection. A side-panel listener turns back handling off while the panel is
 * open.
 */
package app.automation.timetrigger

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.automation.state.DeviceConfigStates
import app.binding4.FragmentHostBinding
import app.res.ViewIds
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.core.activity.SidePanelContainer
import cc.zenbefen.model.core.Device
import cc.zenbefen.model.core.automation.LookupInfoDTO
import cc.zenbefen.model.core.automation.trigger.TimeTrigger
import hilt.fragment.LoadDeviceDataStreamsForAutomationFragment
import hilt.fragment.SelectDeviceFragment

class DeviceTimeTriggerFragment : Fragment(),
    SelectDeviceFragment.OnDeviceSelectedListener,
    LoadDeviceDataStreamsForAutomationFragment.OnDataStreamLoadedListener,
    CreateTimeTriggerFragment.OnTimeTriggerCreateListener,
    CreateTimeRuleFragment.OnRuleCreateListener {

    private var binding: FragmentHostBinding? = null
    private val viewModel: AutomationViewModel by activityViewModels()
    /**
     * Holds the flag from device selection so that every ConfigEditTriggerState built here,
     * including the one built on back press, carries the same value.
     */
    private var enabled: Boolean = false
    /**
     * Created lazily on first use. One instance is shared by the state observer, the side-panel
     * listener and the dispatcher registration.
     */
    private val backCallback by lazy { BackPressCallback() }
    private val sidePanelListener by lazy { SidePanelListener() }

    override fun onDeviceSelected(device: Device, isEnabled: Boolean) {
        this.enabled = isEnabled

        viewModel.updateDevice(device)
        viewModel.setState(DeviceConfigStates.ConfigLoadDataStreamState.instance)
    }

    override fun onDataStreamsLoaded(index: Int, lookupInfo: LookupInfoDTO) {
        viewModel.mergeDataStreams(index, lookupInfo)
        viewModel.setState(DeviceConfigStates.ConfigEditTriggerState(enabled))
    }

    override fun onTimeTriggerCreated(timeTrigger: TimeTrigger) {
        // Stores a new TimeTrigger filled through set, not the instance passed in.
        viewModel.updateTrigger(TimeTrigger().apply { set(timeTrigger) })
        viewModel.setState(DeviceConfigStates.ConfigEditRuleState.instance)
    }

    override fun onRuleCreated() {
        // Last step of the setup: the view model saves the automation, and no further state is set
        // here.
        viewModel.saveNewAutomation(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = FragmentHostBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding once the view is gone, so it is not held past the view lifecycle.
        binding = null
    }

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
        // Bound to viewLifecycleOwner, so updates stop with the view. Each recognised state
        // replaces whatever is in the child container.
        viewModel.state.observe(viewLifecycleOwner) {
            if (it is DeviceConfigStates.ConfigSelectDeviceState) {
                backCallback.isEnabled = false //disable back on selecting device screen
                childFragmentManager.beginTransaction()
                    .replace(
                        ViewIds.fragmentContainer,
                        SelectDeviceFragment.newInstance(it.forcedSelectionOfOnlyDevice)
                    )
                    .commit()
            } else if (it is DeviceConfigStates.ConfigLoadDataStreamState) {
                backCallback.isEnabled = false
                childFragmentManager.beginTransaction()
                    .replace(ViewIds.fragmentContainer, LoadDeviceDataStreamsForAutomationFragment())
                    .commit()
            } else if (it is DeviceConfigStates.ConfigEditTriggerState) {
                // Back from trigger editing leads to device selection, so it is allowed only when
                // the device was not forced.
                backCallback.isEnabled = !it.forcedDevice
                childFragmentManager.beginTransaction()
                    .replace(ViewIds.fragmentContainer, CreateTimeTriggerFragment())
                    .commit()
            } else if (it is DeviceConfigStates.ConfigEditRuleState) {
                backCallback.isEnabled = true //enable when trigger selected

                childFragmentManager.beginTransaction()
                    .replace(ViewIds.fragmentContainer, CreateTimeRuleFragment())
                    .commit()
            } else {
                // Any unrecognised state leaves back handling off, so the press falls through to
                // other callbacks or the activity.
                backCallback.isEnabled = false
            }
        }

        // The callback starts disabled and is removed with the view lifecycle, so the observer
        // above is what turns it on.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backCallback)
    }

    private inner class SidePanelListener : cc.zenbefen.core.activity.SidePanelListener {

        override fun onSidePanelToggled(isOpen: Boolean) {
            val value = viewModel.state.value
            if (value is DeviceConfigStates.ConfigEditRuleState) {
                backCallback.isEnabled = !isOpen
            } else if (value is DeviceConfigStates.ConfigEditTriggerState) {
                // For example, with the panel closed and forcedDevice false, back is enabled. With
                // the panel open, or with a forced device, it stays disabled.
                backCallback.isEnabled = !isOpen && !value.forcedDevice
            }
        }
    }

    // Steps back to the previous configuration state
    private inner class BackPressCallback : OnBackPressedCallback(false) {

        override fun handleOnBackPressed() {
            val value = viewModel.state.value
            // A null state or any other state is ignored, so no step back happens.
            if (value != null) {
                if (value is DeviceConfigStates.ConfigEditRuleState) {
                    viewModel.setState(DeviceConfigStates.ConfigEditTriggerState(enabled))
                } else if (value is DeviceConfigStates.ConfigEditTriggerState) {
                    // Goes back from trigger editing to device selection with the argument false.
                    viewModel.setState(DeviceConfigStates.ConfigSelectDeviceState(false))
                }
            }
        }
    }
}
