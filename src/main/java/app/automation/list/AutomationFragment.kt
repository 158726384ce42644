/*
 * Shows an empty-state screen under an app bar, with its title and text chosen from the current
 * state of the automation view model shared with the host activity. onCreateView inflates the
 * binding and sets up insets handling and back navigation. onViewCreated then reads the binding to
 * fill in the text. The state is read once rather than observed, so a later state change leaves
 * the text as it was. onDestroyView clears the navigation handler and then the binding, so nothing
 * keeps the destroyed views alive.
 */
package app.automation.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.binding4.EmptyStateScrollBinding
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.theme.material.setAppBarInsetsListenerFlagged
import app.permission2.setNavigateBackOnClick
import app.resources5.ResourceIds
import app.automation.state.AutomationState

class AutomationFragment : Fragment() {

    /**
     * Scoped to the activity, so this fragment and the host activity see the same view model
     * instance and the same state.
     */
    private val viewModel: AutomationViewModel by activityViewModels()
    private var binding: EmptyStateScrollBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = EmptyStateScrollBinding.inflate(inflater, container, false)
        binding!!.root.setAppBarInsetsListenerFlagged(
            binding!!.appBar,
            binding!!.emptyState
        )
        binding!!.appBar.setNavigateBackOnClick(this)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The handler set by setNavigateBackOnClick holds this fragment, so it is dropped before
        // the binding reference is released.
        binding?.appBar?.onNavigationClick = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Asks for insets to be dispatched again, so the listener installed in onCreateView gets
        // them for this view.
        ViewCompat.requestApplyInsets(view)

        // Only the error and unknown states change the empty state; any other state leaves
        // whatever the inflated layout shows.
        when (val currentState = viewModel.state.value) {
            is AutomationState.ErrorLoadingAutomationState -> {
                binding?.emptyState?.setTitle(ResourceIds.errorTitle)
                binding?.emptyState?.setText(currentState.errorMessage)
            }

            is AutomationState.UnknownAutomationState -> {
                binding?.emptyState?.setTitle(ResourceIds.unavailableTitle)
                binding?.emptyState?.setText(ResourceIds.unavailableText)
            }

            else -> {
            }
        }
    }

}
