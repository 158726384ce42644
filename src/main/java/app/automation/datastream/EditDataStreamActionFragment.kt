/*
 * Reopens a saved `DataStream` action for editing by reusing the base list screen with the
 * action's device. The factory stores the device id, the action, its list index and the lookup
 * info in the arguments. `prepareValueItem` prefills each data stream row with its saved value.
 * When the data streams load, `onDataStreamsLoaded` rebuilds the action from the checked rows and
 * reports it to the activity with the same index.
 */
package app.automation.datastream

import androidx.core.os.bundleOf
import app.automation.state.applyValue
import app.automation.state.toSetAction
import app.automation.state.AvailableDataStreamActionListState
import app.automation.state.CheckableListItem
import app.listitem.ListItem
import app.util2.getParcelableFromBundle
import cc.zenbefen.model.core.automation.LookupInfoDTO
import cc.zenbefen.model.core.automation.action.SetDataStreamAutomationAction

/**
 * Edits an existing `DataStream` action from the saved action and lookup info passed in its arguments.
 */
internal class EditDataStreamActionFragment : BaseActionListFragment() {

    /**
     * Read from the arguments on each call; null if they are missing.
     */
    private fun getSavedAction(): SetDataStreamAutomationAction? {
        return arguments?.getParcelableFromBundle("action", SetDataStreamAutomationAction::class.java)
    }

    private fun getLookupInfo(): LookupInfoDTO? {
        return arguments?.getParcelableFromBundle("lookupInfo", LookupInfoDTO::class.java)
    }

    /**
     * Only rows whose id matches a saved `dataStreamId` get a value; the other rows pass through
     * unchanged.
     */
    override fun prepareValueItem(valueItem: CheckableListItem): ListItem {
        val valueModel = getSavedAction()
            ?.dataStreamValues
            ?.find { it.dataStreamId == valueItem.id }
        if (valueModel != null) {
            val dataStreamForAutomation = getLookupInfo()?.dataStreamsInfo?.get(valueItem.id)
            valueItem.applyValue(valueModel, dataStreamForAutomation)
        }
        return super.prepareValueItem(valueItem)
    }

    override fun getDeviceId(): Int {
        // Returns -1 only when there are no arguments at all.
        return arguments?.getInt("deviceId") ?: -1
    }

    override fun getDeviceName(): String? {
        return getLookupInfo()?.deviceName
    }

    /**
     * Rebuilds the action from the checked rows, keeping the saved action id (0 if none), and adds
     * each selected data stream to the lookup info before sending it to the activity.
     */
    override fun onDataStreamsLoaded() {
        super.onDataStreamsLoaded()

        val state = viewModel.state.value

        if (state is AvailableDataStreamActionListState) {
            val selectedItems = state.actions
                .filter { it.checked }
                .toTypedArray()
            val selectedValue = selectedItems.map { it.id }.toTypedArray()
            val action = selectedItems.toSetAction(getDeviceId(), getSavedAction()?.id ?: 0)
            getLookupInfo()?.apply {
                state.list
                    .filter { selectedValue.contains(it.id) }
                    .forEach { dataStreamsInfo.put(it.id, it) }
            }
            // Nothing is reported if the activity does not implement
            // `OnEditDataStreamActionListener`.
            val listener = activity as? OnEditDataStreamActionListener
            listener?.onDataStreamActionEdited(
                action = action,
                index = arguments?.getInt("index", -1) ?: -1,
                lookupInfo = getLookupInfo(),
            )
        }
    }

    /**
     * The keys written here must match those read by the getters above.
     */
    companion object Factory {
        fun create(
            action: SetDataStreamAutomationAction,
            index: Int,
            lookupInfo: LookupInfoDTO?,
        ): EditDataStreamActionFragment {
            return EditDataStreamActionFragment().apply {
                arguments = bundleOf(
                    "deviceId" to action.deviceId,
                    "action" to action,
                    "lookupInfo" to lookupInfo,
                    "index" to index,
                )
            }
        }
    }
}
