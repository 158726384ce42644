/*
 * Runs a step-by-step sun-time automation setup inside one child fragment container. The current
 * step lives in the activity-scoped view model. The observer in onViewCreated swaps in the child
 * fragment that matches each state. The listener methods implemented here move the flow forward
 * only by setting the next state, and the back callback sets the previous one. The side panel
 * listener can turn that back handling off while the panel is open, and it is registered with the
 * activity only between onStart and onStop.
 */
package app.automation.suntime

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.automation.state.SetupLocationStates
import app.binding4.FragmentHostBinding
import app.automation.res.ViewIds
import automation.view.SetupNameFragment
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.core.activity.SidePanelContainer
import cc.zenbefen.core.activity.SidePanelListener
import cc.zenbefen.model.core.automation.trigger.SunTimeTrigger

class AutomationFragment : Fragment(),
    CreateTimeSunTimeTriggerFragment.OnSunTimeSelectedListener,
    CreateSunTimeTriggerFragment.OnSunTimeTriggerCreatedListener,
    CreateSunTimeRuleFragment.OnRuleCreateListener {

    /**
     * Non-null only between onCreateView and onDestroyView, so it must not be read outside that
     * window.
     */
    private var binding: FragmentHostBinding? = null

    /**
     * Scoped to the activity, so the setup state outlives this fragment's view and is shared with
     * other fragments of the same activity.
     */
    private val viewModel: AutomationViewModel by activityViewModels()

    // Steps back through the setup flow one state at a time.
    private val backPressCallback by lazy {
        // Starts disabled and is switched on per state by the observer. A state not matched below
        // consumes the back press without changing anything while the callback is enabled.
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                val state = viewModel.state.value
                when {
                    state is SetupLocationStates.SetupSetupNameState -> {
                        viewModel.setState(SetupLocationStates.SetupEditRuleState.instance)
                    }

                    state is SetupLocationStates.SetupEditRuleState -> {
                        viewModel.setState(SetupLocationStates.SetupEditTriggerState.instance)
                    }
                    
                    state is SetupLocationStates.SetupSelectLocationState -> {
                        viewModel.setState(SetupLocationStates.SetupEditTriggerState.instance)
                    }

                    state is SetupLocationStates.SetupEditTriggerState -> {
                        viewModel.setState(SetupLocationStates.SetupSelectSunTimeState.instance)
                    }
                }
            }
        }
    }

    /**
     * Only touches the callback on the trigger and rule steps, where an open panel turns back
     * handling off and a closed one turns it on again. In other states the flag is left as the
     * observer set it.
     */
    private val sidePanelListener by lazy {
        object : SidePanelListener {
            override fun onSidePanelToggled(isOpen: Boolean) {
                val state = viewModel.state.value
                if (state is SetupLocationStates.SetupEditTriggerState) {
                    backPressCallback.isEnabled = !isOpen
                } else if (state is SetupLocationStates.SetupEditRuleState) {
                    backPressCallback.isEnabled = !isOpen
                }
            }
        }
    }

    override fun onSunTimeTriggerCreated(trigger: SunTimeTrigger?) {
        // A null trigger also fails the first check, which lets trigger be used as non-null after
        // ||. For example, latitude 52.5 with longitude null leads to location selection.
        if (trigger?.latitude == null || trigger.longitude == null) {
            viewModel.setState(SetupLocationStates.SetupSelectLocationState.instance)
        } else {
            viewModel.setState(SetupLocationStates.SetupEditRuleState.instance)
        }
    }

    override fun onRuleCreated() {
        viewModel.setState(SetupLocationStates.SetupSetupNameState.instance)
    }

    override fun onSunTimeSelected() {
        viewModel.setState(SetupLocationStates.SetupEditTriggerState.instance)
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
        // Bound to the view lifecycle, so a recreated view gets the latest state again and places
        // a fresh child fragment for it.
        viewModel.state.observe(viewLifecycleOwner) { currentState ->
            if (currentState is SetupLocationStates.SetupSelectSunTimeState) {
                // The first step has no earlier state to go to, so back presses pass through to
                // the other handlers.
                backPressCallback.isEnabled = false
                childFragmentManager.beginTransaction()
                    .replace(ViewIds.fragmentContainer, CreateTimeSunTimeTriggerFragment())
                    .commit()
            } else if (currentState is SetupLocationStates.SetupEditTriggerState) {
                backPressCallback.isEnabled = true
                childFragmentManager.beginTransaction()
                    .replace(ViewIds.fragmentContainer, CreateSunTimeTriggerFragment())
                    .commit()
            } else if (currentState is SetupLocationStates.SetupSelectLocationState) {
                backPressCallback.isEnabled = true
                childFragmentManager.beginTransaction()
                    .replace(ViewIds.fragmentContainer, BackNavigationFragment())
                    .commit()
            } else if (currentState is SetupLocationStates.SetupEditRuleState) {
                backPressCallback.isEnabled = true
                childFragmentManager.beginTransaction()
                    .replace(ViewIds.fragmentContainer, CreateSunTimeRuleFragment())
                    .commit()
            } else if (currentState is SetupLocationStates.SetupSetupNameState) {
                backPressCallback.isEnabled = true
                childFragmentManager.beginTransaction()
                    .replace(ViewIds.fragmentContainer, SetupNameFragment())
                    .commit()
            } else {
                // An unmatched state leaves the current child in place and lets back presses pass
                // through.
                backPressCallback.isEnabled = false
            }
        }
        // Added after the observer is set up and tied to the view lifecycle, so it is removed when
        // the view is destroyed. Being added later, it takes precedence over enabled callbacks
        // registered earlier.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressCallback)
    }
}
