/*
 * Runs a two-step picker: the user chooses a device, then a data stream, and each step is a child
 * fragment swapped into a single container. DeviceViewModel owns the step. A
 * DeviceListCreationState shows the device list, and a ContentState shows the stream list for the
 * chosen device. While the stream list is showing, the back button resets the state instead of
 * leaving the screen. When the stream list reports a created action, the hosting activity gets it
 * if it implements the listener, then the fragment navigates back.
 */
package app.automation.datastream

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.automation.editor.DeviceViewModel
import app.automation.state.ContentState
import app.automation.state.DeviceListCreationState
import app.binding4.FragmentHostBinding
import app.permission2.navigateBack
import app.res.ViewIds
import cc.zenbefen.model.core.Device
import cc.zenbefen.model.core.automation.LookupInfoDTO
import cc.zenbefen.model.core.automation.action.SetDataStreamAutomationAction

class DataStreamActionFragment : Fragment(), DeviceListDataStreamActionFragment.OnDeviceListSelectionListener,
    DataStreamListDataStreamActionFragment.OnDataStreamActionCreationListener {

    private var binding: FragmentHostBinding? = null
    private val viewModel: DeviceViewModel by viewModels()

    /**
     * Starts disabled. The state observer turns it on only while the stream list shows, so back
     * returns to the device list through resetState.
     */
    private val backCallback by lazy {
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                viewModel.resetState()
            }
        }
    }

    /**
     * A negative blockSubLevel falls back to the "index" argument, or -1 if there is none. For
     * example, blockSubLevel -1 with index 3 reports 3, while blockSubLevel 2 reports 2.
     */
    override fun onDataStreamActionCreated(
        action: SetDataStreamAutomationAction,
        lookupInfo: LookupInfoDTO,
        blockSubLevel: Int
    ) {
        // If the activity does not implement the listener, the action is not delivered, but
        // navigateBack still runs.
        if (activity is OnEditDataStreamActionListener) {
            (activity as OnEditDataStreamActionListener)
                .onDataStreamActionEdited(
                    action,
                    blockSubLevel.takeIf { it >= 0 } ?: (arguments?.getInt("index", -1) ?: -1),
                    lookupInfo
                )
        }

        navigateBack()
    }

    override fun onDeviceSelected(device: Device) {
        // The screen does not change here. Only the state observer in onViewCreated replaces the
        // child fragment.
        viewModel.selectDevice(device)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentHostBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps no reference to views after they are destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each emission replaces whatever child is currently in the container, and updates stop
        // when the view is destroyed.
        viewModel.getState().observe(viewLifecycleOwner) {
            when (it) {
                is DeviceListCreationState -> {
                    backCallback.isEnabled = false
                    childFragmentManager.beginTransaction().apply {
                        replace(ViewIds.fragmentContainer, DeviceListDataStreamActionFragment())
                    }.commit()
                }

                is ContentState -> {
                    backCallback.isEnabled = true
                    childFragmentManager.beginTransaction().apply {
                        replace(
                            ViewIds.fragmentContainer, DataStreamListDataStreamActionFragment.newInstance(
                                it.deviceId,
                                it.deviceName,
                                it.deviceIcon,
                                it.isExcluded,
                                arguments?.getInt("index", -1) ?: -1
                            )
                        )
                    }.commit()
                }
            }
        }

        // Tied to viewLifecycleOwner, so the callback is removed with the view. Its enabled flag
        // is set only by the observer above.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            backCallback
        )
    }

    companion object {
        fun newInstance(
            index: Int
        ) = DataStreamActionFragment().apply {
            // Read back with a default of -1 both when forwarding an edit and when creating the
            // stream list.
            arguments = bundleOf("index" to index)
        }
    }
}
