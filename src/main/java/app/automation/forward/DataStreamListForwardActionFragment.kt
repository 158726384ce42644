/*
 * Lists the data streams of one device and turns a tapped stream into a forward action with lookup
 * info for the parent fragment. The device id, name, icon, excluded flag and index arrive as
 * bundle arguments built by newInstance, and the getters read them back. On selection, the
 * matching stream details from the loaded list are added to the lookup info, and then the parent
 * listener is called.
 */
package app.automation.forward

import androidx.core.os.bundleOf
import app.automation.state.DataStreamDtoList
import app.listitem.ListItem
import cc.zenbefen.model.core.automation.DataStreamForAutomationDTO
import cc.zenbefen.model.core.automation.LookupInfoDTO
import cc.zenbefen.model.core.automation.action.ForwardAutomationAction
import cc.zenbefen.theme.header.CollapsingSimpleAppBarLayout
import cc.zenbefen.theme.list.startIcon

class DataStreamListForwardActionFragment : ForwardActionListFragment() {

    override fun getDeviceId(): Int {
        // Gives -1 only when there are no arguments at all; a bundle that lacks the key yields 0
        // from getInt.
        return arguments?.getInt("deviceId") ?: -1
    }

    override fun getDeviceName(): String? {
        return arguments?.getString("deviceName")
    }

    private fun getDeviceIcon(): String? {
        return arguments?.getString("deviceIcon")
    }

    private fun getDeviceIndex(): Int {
        return arguments?.getInt("index", -1) ?: -1
    }

    private fun isExcluded(): Boolean {
        return arguments?.getBoolean("excluded", false) ?: false
    }

    /**
     * Each row's id is the stream id, which lets a selection be matched back to its DTO.
     */
    override fun buildListItem(dataStream: DataStreamForAutomationDTO): ListItem {
        return ListItem.FullBlockListItem(
            id = dataStream.id,
            title = dataStream.label,
            endIconResId = startIcon
        )
    }

    override fun setupToolbar(toolbar: CollapsingSimpleAppBarLayout) {
        super.setupToolbar(toolbar)
        // The title is the device name from the arguments and may be null.
        toolbar.title = getDeviceName()
    }

    override fun onDataStreamSelected(dataStream: DataStreamForAutomationDTO) {
        val state = viewModel.state.value
        // Nothing is reported unless the list has loaded as DataStreamDtoList.
        if (state is DataStreamDtoList) {
            val action = ForwardAutomationAction(
                getDeviceId(),
                dataStream.id
            )
            val lookupInfoDTO = LookupInfoDTO(getDeviceName(), getDeviceIcon(), isExcluded())
            // For example, tapping stream id 7 finds the entry with id 7; if there is none,
            // dataStreamsInfo gets no entry, but the action is still reported.
            val dataStreamInfo = state.list.find { dto ->
                dto.id == dataStream.id
            }
            // The parent is told only if it implements OnDataStreamActionCreationListener;
            // otherwise the tap has no effect.
            dataStreamInfo?.let { lookupInfoDTO.dataStreamsInfo[dataStreamInfo.id] = it }
            (parentFragment as? OnDataStreamActionCreationListener)
                ?.onDataStreamActionCreated(action, lookupInfoDTO, getDeviceIndex())

        }
    }

    interface OnDataStreamActionCreationListener {
        fun onDataStreamActionCreated(
            action: ForwardAutomationAction,
            lookupInfo: LookupInfoDTO,
            index: Int
        )
    }

    companion object {

        fun newInstance(
            deviceId: Int,
            deviceName: String?,
            deviceIcon: String?,
            excluded: Boolean,
            index: Int
        ): DataStreamListForwardActionFragment {
            // These keys must match the getters above; the flag is stored under "excluded".
            val args = bundleOf(
                "deviceId" to deviceId,
                "deviceName" to deviceName,
                "deviceIcon" to deviceIcon,
                "excluded" to excluded,
                "index" to index
            )

            val fragment = DataStreamListForwardActionFragment()
            fragment.arguments = args
            return fragment
        }

    }

}
