/*
 * Runs a time-only automation setup in one child container, with the state of the activity-scoped
 * view model choosing which child fragment is shown. Creating a trigger stores a new trigger and
 * moves to rule editing. Finishing the rule moves on to naming, and nothing is saved by this host.
 * Back presses step from naming to rule and from rule to trigger editing. A side-panel listener
 * turns back off on the rule screen while the panel is open.
 */
package app.automation.timetrigger

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.automation.state.TimeSetupStates
import app.binding4.FragmentHostBinding
import app.res.ViewIds
import automation.view.SetupNameFragment
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.core.activity.SidePanelContainer
import cc.zenbefen.model.core.automation.trigger.TimeTrigger

class TimeTriggerFragment2 : Fragment(),
    CreateTimeTriggerFragment.OnTimeTriggerCreateListener,
    CreateTimeRuleFragment.OnRuleCreateListener {

    private var binding: FragmentHostBinding? = null
    private val viewModel: AutomationViewModel by activityViewModels()
    private val backCallback by lazy { BackPressCallback() }
    private val sidePanelListener by lazy { SidePanelListener() }

    override fun onTimeTriggerCreated(timeTrigger: TimeTrigger) {
        // Stores a new TimeTrigger filled through set, not the listener's instance, then moves to
        // rule editing.
        viewModel.updateTrigger(TimeTrigger().apply { set(timeTrigger) })
        viewModel.setState(TimeSetupStates.TimeEditRuleState.instance)
    }

    override fun onRuleCreated() {
        // Finishing the rule does not save anything here; the flow continues to the naming step.
        viewModel.setState(TimeSetupStates.TimeSetupNameState.instance)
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
        viewModel.state.observe(viewLifecycleOwner) {
            if (it is TimeSetupStates.TimeSelectTimeState) {
                backCallback.isEnabled = false //disable back on selecting time screen
                childFragmentManager.beginTransaction()
                    .replace(ViewIds.fragmentContainer, CreateTimeTriggerFragment())
                    .commit()
            } else if (it is TimeSetupStates.TimeEditTriggerState) {
                // Back is disabled on trigger editing, so the press falls through to other
                // handlers rather than stepping back.
                backCallback.isEnabled = false
                // Replaces only when the container is empty or its last fragment is not already a
                // CreateTimeTriggerFragment. A trigger screen that is already shown is kept as it
                // is. Coming back from the rule screen, the last fragment is a
                // CreateTimeRuleFragment, so a new trigger screen is created.
                if (childFragmentManager.fragments.isEmpty() || childFragmentManager.fragments.last() !is CreateTimeTriggerFragment) {
                    childFragmentManager.beginTransaction()
                        .replace(ViewIds.fragmentContainer, CreateTimeTriggerFragment())
                        .commit()
                }
            } else if (it is TimeSetupStates.TimeEditRuleState) {
                backCallback.isEnabled = true //enable when trigger selected
                childFragmentManager.beginTransaction()
                    .replace(ViewIds.fragmentContainer, CreateTimeRuleFragment())
                    .commit()
            } else if (it is TimeSetupStates.TimeSetupNameState) {
                // Back is enabled on the naming screen so it can return to rule editing.
                backCallback.isEnabled = true
                childFragmentManager.beginTransaction()
                    .replace(ViewIds.fragmentContainer, SetupNameFragment())
                    .commit()
            } else {
                // Any unrecognised state leaves back handling off.
                backCallback.isEnabled = false
            }
        }

        // Registered disabled and tied to the view lifecycle; the observer decides when back is
        // active.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backCallback)
    }

    private inner class SidePanelListener : cc.zenbefen.core.activity.SidePanelListener {

        override fun onSidePanelToggled(isOpen: Boolean) {
            // Only the rule screen reacts to the panel. On the naming screen, back stays enabled
            // whether the panel is open or closed.
            if (viewModel.state.value is TimeSetupStates.TimeEditRuleState) {
                backCallback.isEnabled = !isOpen
            }
        }
    }

    // Steps back to the previous setup state
    private inner class BackPressCallback : OnBackPressedCallback(false) {

        override fun handleOnBackPressed() {
            val value = viewModel.state.value
            // A null state, or a state other than naming or rule, is ignored.
            if (value != null) {
                if (value is TimeSetupStates.TimeSetupNameState) {
                    viewModel.setState(TimeSetupStates.TimeEditRuleState.instance)
                } else if (value is TimeSetupStates.TimeEditRuleState) {
                    // Steps back to trigger editing, not to time selection, so the trigger screen
                    // guard above applies.
                    viewModel.setState(TimeSetupStates.TimeEditTriggerState.instance)
                }
            }
        }
    }
}
