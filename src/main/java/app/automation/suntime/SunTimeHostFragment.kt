/*
 * Drives a step-by-step sun-time automation editor. It observes the activity-scoped
 * AutomationViewModel state and swaps the matching child fragment into ViewIds.fragmentContainer.
 * Child fragments report back through the listener interfaces implemented here, and each callback
 * advances the state: device selection, data stream loading, trigger editing, then location
 * selection or rule editing, then saving. A single BackPressCallback steps backwards through these
 * states. Its enabled flag is reset on every state emission and toggled by a side-panel listener
 * that is registered between onStart and onStop.
 */
package app.automation.suntime

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.automation.state.RuleEditStates
import app.binding4.FragmentHostBinding
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.core.activity.SidePanelContainer
import cc.zenbefen.core.activity.SidePanelListener
import cc.zenbefen.model.core.Device
import cc.zenbefen.model.core.automation.LookupInfoDTO
import cc.zenbefen.model.core.automation.trigger.SunTimeTrigger
import hilt.fragment.LoadDeviceDataStreamsForAutomationFragment
import hilt.fragment.SelectDeviceFragment
import w2.ViewIds

class SunTimeHostFragment : Fragment(),
    SelectDeviceFragment.OnDeviceSelectedListener,
    LoadDeviceDataStreamsForAutomationFragment.OnDataStreamLoadedListener,
    CreateSunTimeTriggerFragment.OnSunTimeTriggerCreatedListener,
    CreateSunTimeRuleFragment.OnRuleCreateListener {

    /**
     * Scoped to the activity, so the state outlives this fragment's view.
     */
    private val viewModel: AutomationViewModel by activityViewModels()

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: FragmentHostBinding? = null

    // Flag from the last device selection, handed on to the trigger edit state
    private var deviceEnabled: Boolean = false

    // Keeps the back callback disabled while the side panel is open
    private class SidePanelBackCallback(private val host: SunTimeHostFragment) : SidePanelListener {
        /**
         * In EditTriggerState with forcedDevice, back stays disabled even when the panel closes:
         * isEnabled = !(false || true) = false. SelectDevice and LoadDataStream states leave the
         * flag untouched.
         */
        override fun onSidePanelToggled(isOpening: Boolean) {
            when (val state = host.viewModel.state.value) {
                is RuleEditStates.EditTriggerState -> host.backCallback.isEnabled = !(isOpening || state.forcedDevice)
                is RuleEditStates.EditRuleState, is RuleEditStates.SelectLocationState -> host.backCallback.isEnabled = !isOpening
                else -> {}
            }
        }
    }

    /**
     * One lazily built instance is added to the dispatcher and toggled by both the state observer
     * and the side-panel listener.
     */
    private val backCallback: BackPressCallback by lazy { BackPressCallback(this) }
    /**
     * The same instance is passed to onWidgetTouchStart and onWidgetTouchEnd, so registration and
     * removal match.
     */
    private val sidePanelCallback: SidePanelListener by lazy { SidePanelBackCallback(this) }

    // Steps back through the rule editing states
    private class BackPressCallback(private val host: SunTimeHostFragment) : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            // Both EditRuleState and SelectLocationState return to trigger editing. Trigger
            // editing returns to device selection with forcedSelectionOfOnlyDevice false. Other
            // states ignore the press, and the observer disables the callback in them anyway.
            when (host.viewModel.state.value) {
                is RuleEditStates.EditRuleState ->
                    host.viewModel.setState(RuleEditStates.EditTriggerState(host.deviceEnabled))
                is RuleEditStates.SelectLocationState ->
                    host.viewModel.setState(RuleEditStates.EditTriggerState(host.deviceEnabled))
                is RuleEditStates.EditTriggerState ->
                    host.viewModel.setState(RuleEditStates.SelectDeviceState(false))
                else -> {}
            }
        }
    }

    override fun onSunTimeTriggerCreated(trigger: SunTimeTrigger?) {
        // Both coordinates are needed to skip location selection. For example, a latitude with a
        // null longitude leads to SelectLocationState. A null trigger also fails the first check.
        if (trigger?.latitude != null && trigger.longitude != null) {
            viewModel.setState(RuleEditStates.EditRuleState.instance)
        } else {
            viewModel.setState(RuleEditStates.SelectLocationState.instance)
        }
    }

    override fun onDataStreamsLoaded(index: Int, lookupInfo: LookupInfoDTO) {
        // The streams are merged before the state change that opens the trigger editor.
        viewModel.mergeDataStreams(index, lookupInfo)
        viewModel.setState(RuleEditStates.EditTriggerState(deviceEnabled))
    }

    override fun onRuleCreated() {
        // requireContext throws if the fragment is no longer attached.
        viewModel.saveNewAutomation(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentHostBinding.inflate(inflater, container, false)
        // The binding was assigned on the line above, so the non-null assertion holds here.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the destroyed view is not kept alive.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Registers only when the activity is a SidePanelContainer; onStop unregisters under the
        // same check.
        if (activity is SidePanelContainer) (activity as SidePanelContainer).onWidgetTouchStart(sidePanelCallback)
    }

    override fun onStop() {
        super.onStop()
        if (activity is SidePanelContainer) (activity as SidePanelContainer).onWidgetTouchEnd(sidePanelCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to the view lifecycle, so emissions stop once the view is destroyed. Each state
        // replaces whatever child step was shown before.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            when (state) {
                is RuleEditStates.SelectDeviceState -> {
                    // On the first step, back is not intercepted and falls through to the
                    // activity's default handling.
                    backCallback.isEnabled = false
                    childFragmentManager.beginTransaction()
                        .replace(ViewIds.fragmentContainer, SelectDeviceFragment.newInstance(state.forcedSelectionOfOnlyDevice))
                        .commit()
                }
                is RuleEditStates.LoadDataStreamState -> {
                    // The loading step cannot be left through this callback.
                    backCallback.isEnabled = false
                    childFragmentManager.beginTransaction()
                        .replace(ViewIds.fragmentContainer, LoadDeviceDataStreamsForAutomationFragment())
                        .commit()
                }
                is RuleEditStates.EditTriggerState -> {
                    // A forced device selection means back is not intercepted on the trigger step.
                    backCallback.isEnabled = !state.forcedDevice
                    childFragmentManager.beginTransaction()
                        .replace(ViewIds.fragmentContainer, CreateSunTimeTriggerFragment())
                        .commit()
                }
                is RuleEditStates.SelectLocationState -> {
                    backCallback.isEnabled = true
                    childFragmentManager.beginTransaction()
                        .replace(ViewIds.fragmentContainer, BackNavigationFragment())
                        .commit()
                }
                is RuleEditStates.EditRuleState -> {
                    backCallback.isEnabled = true
                    childFragmentManager.beginTransaction()
                        .replace(ViewIds.fragmentContainer, CreateSunTimeRuleFragment())
                        .commit()
                }
                else -> {
                    // Unknown states leave back handling to the activity.
                    backCallback.isEnabled = false
                }
            }
        }

        // Bound to viewLifecycleOwner, so the dispatcher drops the callback when the view is
        // destroyed.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backCallback)
    }

    override fun onDeviceSelected(device: Device, forcedSelection: Boolean) {
        // This flag is reused by every later EditTriggerState, including the ones built by back
        // navigation.
        deviceEnabled = forcedSelection
        viewModel.updateDevice(device)
        // The device is stored on the view model before the loading step is shown.
        viewModel.setState(RuleEditStates.LoadDataStreamState.instance)
    }
}
