/*
 * Lets the user pick one data stream for a forward automation action from a single-choice list,
 * then hands the edited action back. The arguments set by newInstance supply the action, device
 * id, list index and lookup info. Checking a row records that stream's id. The toolbar action then
 * applies the id to the action, notifies the host activity and navigates back.
 */
package app.automation.forward

import androidx.core.os.bundleOf
import app.automation.res.ViewIds
import app.listitem.ListItem
import app.permission2.navigateBack
import app.resources5.ResourceIds
import app.util.ZenbefenListAdapter
import app.util2.getParcelableFromBundle
import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO
import cc.zenbefen.model.core.automation.LookupInfoDTO
import cc.zenbefen.model.core.automation.action.ForwardAutomationAction
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout

class DataStreamSelectFragment : ForwardActionListFragment() {

    /**
     * Holds the last stream checked in this fragment. It stays null until a row is checked, and
     * while it is null applyAction leaves the action's existing stream id unchanged.
     */
    private var dataStreamId: Int? = null

    /**
     * Does nothing at all, not even navigating back, when the arguments carry no action.
     */
    private fun applyAction() {
        val action = action
        if (action != null) {
            if (dataStreamId != null) {
                val action = this.action
                action?.dataStreamId = dataStreamId!!
            }

            val activity = activity
            if (activity is OnEditForwardActionListener) {
                // The index falls back to -1 when there are no arguments or no "index" entry. An
                // activity that doesn't implement the listener gets no callback, but the fragment
                // still navigates back.
                activity.onEditForwardAction(action, arguments?.getInt("index", -1) ?: -1, lookupInfo)
            }

            navigateBack()
        }
    }

    /**
     * Read from the arguments on every access rather than cached.
     */
    private val action: ForwardAutomationAction?
        get() = arguments?.getParcelableFromBundle("action", ForwardAutomationAction::class.java)

    private val lookupInfo: LookupInfoDTO?
        get() = arguments?.getParcelableFromBundle("lookupInfo", LookupInfoDTO::class.java)

    override fun buildListItem(dataStream: DataStreamForAutomationDTO): ListItem {
        val action = action
        // Pre-checks the row whose id matches the stream already set on the action, so an existing
        // choice shows as selected.
        val isChecked = action != null && dataStream.id == action.dataStreamId
        return ListItem.RadioListItem(dataStream.id, title = dataStream.label, isChecked = isChecked)
    }

    override fun getDeviceId(): Int {
        // Gives -1 only when there are no arguments at all; a bundle without "deviceId" yields 0
        // from getInt.
        return arguments?.getInt("deviceId") ?: -1
    }

    override fun getDeviceName(): String? {
        return lookupInfo?.deviceName
    }

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        // Only events that check a row pass. The row is resolved by its adapter position, and a
        // position with no matching stream is ignored.
        adapter.setOnCheckedChangedListenerFallback { position, isChecked ->
            if (!isChecked) {
                return@setOnCheckedChangedListenerFallback
            }

            val dataStream = viewModel.findDataStream(position)
            if (dataStream != null) {
                onDataStreamSelected(dataStream)
            }
        }
    }

    override fun setupToolbar(mainToolbar: CollapsingSimpleAppBarLayout) {
        super.setupToolbar(mainToolbar)

        mainToolbar.title = getDeviceName()

        mainToolbar.addPrimaryTextAction(
            ViewIds.TOOLBAR,
            ResourceIds.TITLE,
            ResourceIds.ICON
        )

        // The primary text action is the only path to applyAction; checking a row by itself
        // doesn't change the action.
        mainToolbar.onActionClick = { applyAction() }
    }

    override fun onDataStreamSelected(dataStream: DataStreamForAutomationDTO) {
        dataStreamId = dataStream.id
        val lookupInfo = lookupInfo
        if (lookupInfo != null) {
            val dataStreamsInfo = lookupInfo.dataStreamsInfo
            // Stores a copy of the chosen stream under its id in the lookup info's stream map.
            // Nothing is stored when either the lookup info or its map is null.
            dataStreamsInfo?.put(dataStream.id, DataStreamForAutomationDTO(dataStream))
        }
    }

    companion object {
        fun newInstance(action: ForwardAutomationAction, index: Int, lookupInfo: LookupInfoDTO?): DataStreamSelectFragment {
            // deviceId is taken from the action, while index and lookupInfo are passed through
            // unchanged, and lookupInfo may be null.
            val args = bundleOf("deviceId" to action.deviceId, "action" to action, "lookupInfo" to lookupInfo, "index" to index)
            val fragment = DataStreamSelectFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
