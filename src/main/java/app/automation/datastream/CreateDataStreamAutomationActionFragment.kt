/*
 * Runs a two-step flow that builds a data stream action: first a device is picked, then a data
 * stream. The state of dataStreamViewModel decides which child fragment fills fragment_container:
 * a device-list state shows the device list, and a content state shows the data stream list for
 * the chosen device. Child fragments report back through the two listener interfaces. The result
 * goes to the activity only if it implements OnCreateDataStreamAutomationActionListener, and then
 * the fragment navigates back.
 */
package app.automation.datastream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import com.zenbefen.android.R
import app.automation.editor.DeviceViewModel
import app.automation.state.ContentState
import app.automation.state.DeviceListCreationState
import app.automation.state.SingleDeviceListState
import app.binding4.FragmentHostBinding
import app.permission2.navigateBack
import cc.zenbefen.automation.viewmodel.ActionDeviceListViewModel
import cc.zenbefen.model.core.Device
import cc.zenbefen.model.core.automation.LookupInfoDTO
import cc.zenbefen.model.core.automation.action.SetDataStreamAutomationAction

class CreateDataStreamAutomationActionFragment : DeviceSelectionFragment(),
    DeviceListDataStreamActionFragment.OnDeviceListSelectionListener,
    DataStreamListDataStreamActionFragment.OnDataStreamActionCreationListener {

    interface OnCreateDataStreamAutomationActionListener {
        fun onDataStreamActionUpdated(action: SetDataStreamAutomationAction, index: Int)
        fun onDataStreamActionCreated(action: SetDataStreamAutomationAction, sectionDataForLookup: LookupInfoDTO, index: Int)
    }

    private val dataStreamViewModel: DeviceViewModel by viewModels({ this })
    private val deviceListViewModel: ActionDeviceListViewModel by viewModels({ this })

    private val backPressedCallback by lazy { BackPressedCallback() }

    private var binding: FragmentHostBinding? = null

    /**
     * It is created disabled, so back presses pass through by default. When enabled, a back press
     * resets dataStreamViewModel's state instead of leaving the fragment.
     */
    inner class BackPressedCallback : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            dataStreamViewModel.resetState()
        }
    }

    /**
     * For index -1 the activity gets this fragment's own "index" argument, which also defaults to
     * -1, rather than the child's value. Any other index is reported as an update of that slot.
     * navigateBack runs even when the activity does not implement the interface.
     */
    override fun onDataStreamActionCreated(
        action: SetDataStreamAutomationAction,
        lookupInfo: LookupInfoDTO,
        index: Int
    ) {
        // -1 means a new action; otherwise the index of the edited one
        if (index == -1) {
            val activity = activity
            if (activity is OnCreateDataStreamAutomationActionListener) {
                activity.onDataStreamActionCreated(action, lookupInfo, arguments?.getInt("index", -1) ?: -1)
            }
        } else {
            val activity = activity
            if (activity is OnCreateDataStreamAutomationActionListener) {
                activity.onDataStreamActionUpdated(action, index)
            }
        }
        navigateBack()
    }

    override fun onDeviceSelected(device: Device) {
        // This only updates the view model; the child fragment is swapped later, by the state
        // observer in onViewCreated.
        dataStreamViewModel.selectDevice(device)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentHostBinding.inflate(inflater, container, false)
        return requireNotNull(binding).root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here keeps it from holding the destroyed view while the fragment
        // instance lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dataStreamViewModel.getState().observe(viewLifecycleOwner) {
            when (it) {
                is DeviceListCreationState -> {
                    backPressedCallback.isEnabled = false
                    // replace keeps exactly one child in the container. No back stack entry is
                    // added, so going back is handled by backPressedCallback alone.
                    childFragmentManager.commit {
                        replace(R.id.fragment_container, DeviceListDataStreamActionFragment())
                    }
                }

                is ContentState -> {
                    // In SingleDeviceListState the callback stays disabled, so back leaves this
                    // screen instead of resetting to the device list.
                    backPressedCallback.isEnabled = deviceListViewModel.state.value !is SingleDeviceListState

                    childFragmentManager.commit {
                        replace(
                            R.id.fragment_container,
                            DataStreamListDataStreamActionFragment.newInstance(
                                it.deviceId,
                                it.deviceName,
                                it.deviceIcon,
                                it.isExcluded,
                                arguments?.getInt("index", -1) ?: -1
                            )
                        )
                    }
                }

                else -> {}
            }
        }

        // Tying the callback to viewLifecycleOwner removes it when the view is destroyed, so it is
        // not registered twice on recreation.
        activity?.onBackPressedDispatcher
            ?.addCallback(viewLifecycleOwner, backPressedCallback)
    }


    companion object {
        /**
         * The index is stored in arguments, so it survives fragment recreation and is read again
         * with -1 as the fallback.
         */
        fun newInstance(index: Int): CreateDataStreamAutomationActionFragment {
            val fragment = CreateDataStreamAutomationActionFragment()
            fragment.arguments = bundleOf("index" to index)
            return fragment
        }
    }
}
