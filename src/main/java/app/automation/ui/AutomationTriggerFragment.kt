/*
 * Hosts a multi-step trigger picker in one child container, swapping the child screen whenever the
 * state of dataStreamViewModel changes. The child screens report back through the three listener
 * interfaces. Each pick is written to the activity-scoped automationViewModel and then pushed into
 * dataStreamViewModel. Its LiveData observer then replaces the child fragment and turns the back
 * callback on or off. While that callback is enabled, system back rewinds the state instead of
 * leaving the screen. The observer and the callback registration both follow the view lifecycle,
 * so both are set up again whenever the view is recreated.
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
import androidx.fragment.app.viewModels
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.model.core.Device
import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO
import app.binding4.FragmentHostBinding
import app.automation.editor.SliderViewModel
import app.permission2.navigateBack
import app.resources5.ResourceIds
import app.automation.state.NavigationState

class AutomationTriggerFragment :
    Fragment(),
    ConditionDeviceListFragment.OnDeviceSelectedListener,
    DataStreamSelectFragment.OnDataStreamSelectedListener,
    ConditionSelectorFragment.OnConditionSelectedListener {
    private var binding: FragmentHostBinding? = null
    /**
     * Scoped to the activity, so the trigger picks stored here outlive this fragment and are
     * shared with anything else that uses the activity's view model.
     */
    private val automationViewModel: AutomationViewModel by activityViewModels()
    /**
     * Scoped to this fragment; its state alone decides which child screen the observer shows.
     */
    private val dataStreamViewModel: SliderViewModel by viewModels()
    /**
     * Lazy, so the same callback instance is reused across view recreations; it starts disabled,
     * leaving back to the default handling until the observer enables it.
     */
    private val backCallback by lazy {
        object :
            OnBackPressedCallback(false) {
            // Steps back to the previous selection stage
            override fun handleOnBackPressed() {
                // Other states are ignored here, and the observer keeps the callback disabled for
                // them anyway.
                when (val state = dataStreamViewModel.getState().value) {
                    is NavigationState.DataStream -> {
                        dataStreamViewModel.setValue(state.value)
                    }

                    is NavigationState.Device -> {
                        dataStreamViewModel.resetState()
                    }

                    else -> {
                    }
                }
            }
        }
    }

    override fun onDataStreamSelected(
        radioButtonId: Int,
        dataStream: DataStreamForAutomationDTO
    ) {
        // The chosen stream is stored in the activity view model before setRange changes this
        // fragment's navigation state.
        automationViewModel.updateDataStream(dataStream)
        dataStreamViewModel.setRange(radioButtonId, dataStream.id)
    }

    override fun onDeviceSelected(device: Device) {
        // The same device is stored both as the trigger device and as the lookup device before its
        // id is passed to setValue.
        automationViewModel.updateDeviceForTrigger(device)
        automationViewModel.updateLookupDevice(device)
        dataStreamViewModel.setValue(device.id)
    }

    override fun onRequestDismiss() {
        navigateBack()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHostBinding.inflate(inflater, container, false)
        // binding was just assigned, so the non-null assertion holds here.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding keeps no reference to the destroyed view tree.
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        dataStreamViewModel.getState().observe(viewLifecycleOwner) {
            when (it) {
                is NavigationState.DataStream -> {
                    backCallback.isEnabled = true
                    childFragmentManager.commit {
                        replace(
                            ResourceIds.fragmentContainer,
                            ConditionSelectorFragment()
                        )
                    }
                }

                is NavigationState.Device -> {
                    backCallback.isEnabled = true
                    childFragmentManager.commit {
                        replace(
                            ResourceIds.fragmentContainer,
                            DataStreamSelectFragment()
                        )
                    }
                }

                is NavigationState.Condition -> {
                    // In the Condition state back is disabled, so system back falls through to the
                    // default handling for this screen.
                    backCallback.isEnabled = false
                    childFragmentManager.commit {
                        replace(
                            ResourceIds.fragmentContainer,
                            ConditionDeviceListFragment()
                        )
                    }
                }

                else -> {
                    backCallback.isEnabled = false
                }
            }
        }
        // Registered with viewLifecycleOwner, so the callback is removed when the view is
        // destroyed and added again on the next onViewCreated.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backCallback)
    }


}
