/*
 * Hosts a two-step picker for a forward automation action: first a device list, then the data
 * stream list for the chosen device. Both are swapped into one child container as the
 * DeviceViewModel state changes. The child fragments report back through the two listener
 * interfaces this class implements. A device choice goes to the view model, and a created action
 * goes to the host activity before the fragment navigates back. While the stream list is showing,
 * a back-press callback is enabled that calls resetState on the view model instead of leaving the
 * screen.
 */
package app.automation.forward

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.automation.editor.DeviceViewModel
import app.automation.state.ContentState
import app.automation.state.DeviceListCreationState
import app.binding4.FragmentHostBinding
import app.automation.res.ViewIds
import app.permission2.navigateBack
import cc.zenbefen.model.core.Device
import cc.zenbefen.model.core.automation.LookupInfoDTO
import cc.zenbefen.model.core.automation.action.ForwardAutomationAction

class DeviceSelectFragment : Fragment(), DeviceListForwardActionFragment.OnDeviceListSelectionListener,
    DataStreamListForwardActionFragment.OnDataStreamActionCreationListener {

    /**
     * Set in onCreateView and cleared in onDestroyView. The observer's non-null assertions rely on
     * the observer firing only while the view exists, because it observes with viewLifecycleOwner.
     */
    private var binding: FragmentHostBinding? = null
    private val viewModel: DeviceViewModel by viewModels()
    /**
     * Created lazily, once per fragment instance, and starts disabled. It is registered again with
     * each new view lifecycle in onViewCreated.
     */
    private val backPressedCallback: OnBackPressedCallback by lazy { getBackCallback() }

    override fun onDeviceSelected(device: Device) {
        // Called by the device list child; the state change that follows drives the container swap
        // in onViewCreated.
        viewModel.selectDevice(device)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val items = FragmentHostBinding.inflate(inflater, container, false)
        binding = items

        val view: FragmentContainerView = items.root
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.getState().observe(viewLifecycleOwner) { state ->
            when (state) {
                is DeviceListCreationState -> {
                    // With the callback disabled, the normal dispatcher handles a back press, so
                    // it leaves this screen.
                    backPressedCallback.isEnabled = false

                    childFragmentManager.beginTransaction().apply {
                        replace(binding!!.containerView.id, DeviceListForwardActionFragment())
                        commit()
                    }
                }
                is ContentState -> {
                    // Enabled so that a back press calls resetState on the view model instead of
                    // leaving this screen.
                    backPressedCallback.isEnabled = true

                    childFragmentManager.beginTransaction().apply {
                        // This fragment's own index argument, defaulting to -1, is passed on to
                        // the stream list.
                        val index = arguments?.getInt("index", -1) ?: -1
                        replace(
                            binding!!.containerView.id,
                            DataStreamListForwardActionFragment.newInstance(
                                state.deviceId,
                                state.deviceName,
                                state.deviceIcon,
                                state.isExcluded,
                                index
                            )
                        )
                        commit()
                    }
                }
            }
        }

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // added again for the next view.
        activity?.let { activity ->
            activity.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressedCallback)
        }
    }

    override fun onDataStreamActionCreated(action: ForwardAutomationAction, lookupInfo: LookupInfoDTO, index: Int) {
        val activity = activity
        if (activity is OnEditForwardActionListener) {
            // The index comes from this fragment's own arguments, not from the index parameter,
            // and is -1 when absent.
            activity.onEditForwardAction(action, arguments?.getInt("index", -1) ?: -1, lookupInfo)
        }

        navigateBack()
    }

    private fun getBackCallback(): OnBackPressedCallback {
        // Starts disabled and stays so until the ContentState branch enables it.
        return object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                viewModel.resetState()
            }
        }
    }

    companion object {
        fun newInstance(index: Int): DeviceSelectFragment {
            val args = bundleOf("index" to index)
            val fragment = DeviceSelectFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
