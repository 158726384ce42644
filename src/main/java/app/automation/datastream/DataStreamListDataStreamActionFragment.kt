/*
 * Lets the user pick data stream values for one device and hands a SetDataStreamAutomationAction
 * back to the parent fragment. newInstance stores the device id, name, icon, exclusion flag and
 * index in the arguments, and the getters read them back. As each value item is prepared,
 * prepareValueItem looks for an existing set action for the same device in the automation's block
 * of actions around index. If one is found, it pre-fills the item from it and records that
 * action's position in selectedActionIndex. The apply button appears only while
 * viewModel.available is true, and tapping it passes the checked items and selectedActionIndex to
 * the parent.
 */
package app.automation.datastream

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import app.automation.res.ViewIds
import app.automation.state.applyValue
import app.automation.state.toSetAction
import app.automation.state.AvailableDataStreamActionListState
import app.automation.state.CheckableListItem
import app.listitem.ListItem
import app.resources5.ResourceIds
import cc.zenbefen.automation.viewmodel.AutomationViewModel
import cc.zenbefen.model.core.automation.LookupInfoDTO
import cc.zenbefen.model.core.automation.action.SetDataStreamAutomationAction
import cc.zenbefen.model.core.automation.action.WaitAutomationAction
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout

class DataStreamListDataStreamActionFragment : BaseActionListFragment() {

    /**
     * The index argument carries selectedActionIndex, which is -1 when no existing action was
     * matched.
     */
    interface OnDataStreamActionCreationListener {
        fun onDataStreamActionCreated(action: SetDataStreamAutomationAction, mappingDTO: LookupInfoDTO, index: Int)
    }

    private val automationViewModel by activityViewModels<AutomationViewModel>()

    private val deviceIcon: String?
        get() = arguments?.getString("deviceIcon")

    /**
     * Set only by prepareValueItem, and only when a pre-filled item ends up checked.
     */
    private var selectedActionIndex: Int = -1

    /**
     * A missing argument gives -1, which turns off the lookup in prepareValueItem.
     */
    private val index: Int
        get() = arguments?.getInt("index", -1) ?: -1

    private val isExcluded: Boolean
        get() = arguments?.getBoolean("excluded", false) ?: false

    override fun getDeviceId(): Int {
        // Bundle.getInt returns 0 for a missing key, so -1 comes back only when there are no
        // arguments at all.
        return arguments?.getInt("deviceId") ?: -1
    }

    override fun getDeviceName(): String? {
        return arguments?.getString("deviceName")
    }

    override fun setupAppBar(appBarLayout: CollapsingSimpleAppBarLayout) {
        super.setupAppBar(appBarLayout)
        appBarLayout.addPrimaryTextAction(ViewIds.actionApply, ResourceIds.actionTitle, ResourceIds.actionIcon)
        // Every app bar action click goes to onActionClicked, not just the apply action.
        appBarLayout.onActionClick = { onActionClicked() }
    }

    override fun prepareValueItem(valueItem: CheckableListItem): ListItem {
        val actionIndex = this.index
        // A negative index skips the lookup, so the item goes straight to the default handling.
        if (actionIndex >= 0) {
            var startIndex = -1
            var endIndex = -1
            val deviceId = getDeviceId()
            automationViewModel.automation.value?.let { automation ->
                val actions = automation.rule.actions
                if (actions.isNotEmpty()) {
                    // Limit the search to the block of actions between the wait actions around the index
                    endIndex = actions.size - 1
                    // An index equal to the list size means appending after the last action. The
                    // block then starts just after the last wait action, or at 0 if there is none.
                    // Example: for [Set, Wait, Set] and index 3, the backward scan hits the Wait
                    // at 1, so startIndex becomes 2 and endIndex stays 2.
                    if (actionIndex == actions.size) {
                        val reverseInput = actions.listIterator(actions.size)
                        while (reverseInput.hasPrevious()) {
                            val action = reverseInput.previous()
                            if (action is WaitAutomationAction) {
                                // After previous(), nextIndex() equals the position of the element
                                // just returned.
                                startIndex = reverseInput.nextIndex()
                                break
                            }
                        }
                        if (startIndex >= 0) startIndex++ else startIndex = 0
                    } else {
                        // Otherwise the block runs from just after the nearest wait before index
                        // to just before the nearest wait after it. Example: for [Set, Wait, Set,
                        // Set, Wait] and index 2, the block is 2..3.
                        startIndex = 0
                        for (i in actionIndex - 1 downTo 0) {
                            val actionBefore = actions[i]
                            if (actionBefore is WaitAutomationAction) {
                                startIndex = i + 1
                                break
                            }
                        }
                        for (i in actionIndex + 1 until actions.size) {
                            val actionAfter = actions[i]
                            if (actionAfter is WaitAutomationAction) {
                                endIndex = i - 1
                                break
                            }
                        }
                    }
                    // The block can be empty, for example when a wait action directly follows
                    // another.
                    if (startIndex <= endIndex) {
                        for (i in startIndex..endIndex) {
                            val action = actions[i]
                            // Only the first set action for this device in the block is used. The
                            // loop breaks there even if that action holds no value for this
                            // stream.
                            if (action is SetDataStreamAutomationAction && action.deviceId == deviceId) {
                                val idValue = action.dataStreamValues?.firstOrNull { it.dataStreamId == valueItem.id }
                                if (idValue != null) {
                                    val deviceInfo = automation.additionalInfoDTOMap[deviceId]
                                    val dataStreamInfo = deviceInfo?.dataStreamsInfo?.get(valueItem.id)
                                    valueItem.applyValue(idValue, dataStreamInfo)
                                    if (valueItem.checked) {
                                        selectedActionIndex = i
                                        // Marking the state available makes the observer in
                                        // onViewCreated show the apply action.
                                        viewModel.markAvailable()
                                    }
                                }
                                break
                            }
                        }
                    }
                }
            }
        }
        return super.prepareValueItem(valueItem)
    }

    private fun onActionClicked() {
        createDataStreamAction()
    }

    private fun createDataStreamAction() {
        val currentState = viewModel.state.value
        if (currentState is AvailableDataStreamActionListState) {
            // Only checked items go into the action and the lookup info.
            val selectedActions = currentState.actions.filter { it.checked }.toTypedArray()
            val selectedIds = selectedActions.map { it.id }.toTypedArray()
            val action = selectedActions.toSetAction(getDeviceId())
            val mappingDTO = LookupInfoDTO(getDeviceName(), deviceIcon, isExcluded)
            // dataStreamsInfo is keyed by stream id and filled from list entries whose id was
            // selected.
            currentState.list
                .filter { it.id in selectedIds }
                .forEach { mappingDTO.dataStreamsInfo.put(it.id, it) }
            val targetFragment = parentFragment
            // If the parent does not implement the listener, the tap has no effect.
            if (targetFragment is OnDataStreamActionCreationListener) {
                targetFragment.onDataStreamActionCreated(action, mappingDTO, selectedActionIndex)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reset so that a recreated view does not report a match found by the old one.
        selectedActionIndex = -1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.available.observe(viewLifecycleOwner) {
            requiredBinding.appBar.setActionVisible(ViewIds.actionApply, it)
        }
    }

    companion object {
        fun newInstance(
            deviceId: Int,
            deviceName: String?,
            deviceIcon: String?,
            isExcluded: Boolean,
            index: Int
        ): DataStreamListDataStreamActionFragment {
            val fragment = DataStreamListDataStreamActionFragment()
            // These keys must match the ones the getters read; "excluded" is read by isExcluded.
            fragment.arguments = bundleOf(
                "deviceId" to deviceId,
                "deviceName" to deviceName,
                "deviceIcon" to deviceIcon,
                "excluded" to isExcluded,
                "index" to index,
            )
            return fragment
        }
    }
}
