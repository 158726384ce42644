/*
 * Hosts a two-step picker for a forward automation action: first a device list, then the chosen
 * device's data streams, each swapped into the same child container. The state emitted by the data
 * stream view model decides which child is shown. A back-press callback tied to the view lifecycle
 * steps back by resetting that state. When the data stream child reports a created action, the
 * result goes to the hosting activity together with this fragment's own index argument, and then
 * the fragment navigates back. The index comes from newInstance and falls back to -1 when it is
 * absent.
 */
package app.automation.forward

import app.automation.datastream.DeviceSelectionFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import app.automation.editor.DeviceViewModel
import app.automation.state.ContentState
import app.automation.state.DeviceListCreationState
import app.automation.state.SingleDeviceListState
import app.binding4.FragmentHostBinding
import app.permission2.navigateBack
import app.resources.ViewIds
import cc.zenbefen.automation.viewmodel.ActionDeviceListViewModel
import cc.zenbefen.model.core.Device
import cc.zenbefen.model.core.automation.LookupInfoDTO
import cc.zenbefen.model.core.automation.action.ForwardAutomationAction

class CreateForwardAutomationActionFragment : DeviceSelectionFragment(),
    DeviceListForwardActionFragment.OnDeviceListSelectionListener,
    DataStreamListForwardActionFragment.OnDataStreamActionCreationListener {

    /**
     * Both view models are scoped to this fragment, so they outlive the child fragments that are
     * replaced in the container.
     */
    private val deviceListViewModel: ActionDeviceListViewModel by viewModels()
    private val dataStreamViewModel: DeviceViewModel by viewModels()
    /**
     * Holds the inflated host layout only between onCreateView and onDestroyView.
     */
    private var binding: FragmentHostBinding? = null

    override fun onDeviceSelected(device: Device) {
        // Only hands the chosen device over; any screen change follows from the state the view
        // model then emits to the observer in onViewCreated.
        dataStreamViewModel.selectDevice(device)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FragmentHostBinding.inflate(inflater, container, false).also {
        binding = it
    }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the fragment from holding on to a destroyed view
        // hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dataStreamViewModel.getState().observe(viewLifecycleOwner) { state ->
            if (state is DeviceListCreationState) {
                // The device list is the first step, so back presses fall through to normal
                // navigation while it is shown.
                backPressCallback.isEnabled = false
                childFragmentManager.commit {
                    replace(
                        ViewIds.fragmentContainer,
                        DeviceListForwardActionFragment()
                    )
                }
            } else if (state is ContentState) {
                // With a SingleDeviceListState there is no device list to return to, so back stays
                // with normal navigation; in every other case the callback takes it and resets the
                // state.
                backPressCallback.isEnabled =
                    deviceListViewModel.state.value !is SingleDeviceListState

                childFragmentManager.commit {
                    replace(
                        ViewIds.fragmentContainer,
                        DataStreamListForwardActionFragment.newInstance(
                            state.deviceId,
                            state.deviceName,
                            state.deviceIcon,
                            state.isExcluded,
                            arguments?.getInt("index", -1) ?: -1
                        )
                    )
                }
            }
        }

        // Registering against the view lifecycle removes the callback when the view is destroyed
        // and adds it again when the view is recreated.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            backPressCallback
        )
    }

    /**
     * The index argument from the child is not what the activity receives; the value read from
     * this fragment's arguments, or -1, is sent instead.
     */
    override fun onDataStreamActionCreated(
        action: ForwardAutomationAction,
        lookupInfo: LookupInfoDTO,
        index: Int
    ) {
        (activity as? OnCreateForwardAutomationActionListener)
            ?.onForwardActionCreated(action, lookupInfo, arguments?.getInt("index", -1) ?: -1)
        // Runs whether or not the activity implements the listener, so the picker always closes
        // after a creation.
        navigateBack()
    }

    // Enabled only while the data stream list is shown for a device list with more than one device.
    private val backPressCallback: OnBackPressedCallback by lazy {
        // Starts disabled; only the state observer switches it on or off.
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                dataStreamViewModel.resetState()
            }
        }
    }

    interface OnCreateForwardAutomationActionListener {
        fun onForwardActionCreated(
            action: ForwardAutomationAction,
            lookupInfo: LookupInfoDTO,
            index: Int
        )
    }

    companion object {

        /**
         * Stores the index under the same key that onViewCreated and onDataStreamActionCreated
         * read back.
         */
        fun newInstance(
            index: Int
        ): CreateForwardAutomationActionFragment {
            val args = bundleOf(
                "index" to index
            )
            val fragment = CreateForwardAutomationActionFragment()
            fragment.arguments = args
            return fragment
        }

    }

}
