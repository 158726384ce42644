/*
 * Shows one of two child steps for a new scene, chosen by the state of an AutomationViewModel that
 * is shared with the activity. The observer in onViewCreated swaps the container's child to
 * CreateSceneRuleFragment or SetupNameFragment. It also turns a back callback on only during the
 * name step. onRuleCreated and the back callback only change the state; the observer then updates
 * the screen.
 */
package app.hilt.fragment2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.automation.state.RuleSetupState
import app.binding4.FragmentHostBinding
import automation.view.SetupNameFragment
import cc.zenbefen.automation.viewmodel.AutomationViewModel

/**
 * Hosts the new scene's two steps, chosen by the activity-scoped view model's state: the actions
 * (CreateSceneRuleFragment), then the name and cover. Back from the name step returns to the
 * actions.
 */
class SceneAutomationFragment : Fragment(), CreateSceneRuleFragment.OnRuleCreateListener {

    private val viewModel: AutomationViewModel by activityViewModels()
    private var binding: FragmentHostBinding? = null

    /**
     * Created disabled, so back presses go to the other handlers until the name step turns this
     * callback on.
     */
    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            // The state is checked again here, so a press that arrives after the state has moved
            // on changes nothing.
            if (viewModel.state.value is RuleSetupState.SetupNameState) {
                viewModel.setState(RuleSetupState.EditRuleState)
            }
        }
    }

    override fun onRuleCreated() {
        viewModel.setState(RuleSetupState.SetupNameState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentHostBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared because the view is gone while the fragment may live on; the observer then
        // returns early until the next view exists.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.state.observe(viewLifecycleOwner) { state ->
            val containerId = binding?.containerView?.id ?: return@observe
            when (state) {
                is RuleSetupState.EditRuleState -> {
                    backCallback.isEnabled = false
                    // On a recreated view, LiveData delivers the current state again. This check
                    // keeps the child that is already shown instead of committing a fresh copy of
                    // it.
                    if (childFragmentManager.findFragmentById(containerId) !is CreateSceneRuleFragment) {
                        childFragmentManager.beginTransaction()
                            .replace(containerId, CreateSceneRuleFragment())
                            .commit()
                    }
                }
                is RuleSetupState.SetupNameState -> {
                    backCallback.isEnabled = true
                    if (childFragmentManager.findFragmentById(containerId) !is SetupNameFragment) {
                        childFragmentManager.beginTransaction()
                            .replace(containerId, SetupNameFragment())
                            .commit()
                    }
                }
                else -> backCallback.isEnabled = false
            }
        }
        // Registered with the view's lifecycle, so the callback is removed when the view is
        // destroyed and added again with the next view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)
    }
}
