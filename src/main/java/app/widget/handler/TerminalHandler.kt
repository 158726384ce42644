/*
 * Keeps terminal widgets filled with message history sent by the server. Binding clears the widget
 * and, when it has a pin, requests that terminal's messages. The TerminalMessagesResponse that
 * comes back is copied into every Terminal with the same device and data stream. This covers the
 * device dashboard and each page dashboard of the widget, device-info-tab and welcome page types,
 * along with each one's header.
 */
package app.widget.handler

import app.dashboard2.WidgetHandler
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.widget.GetTerminalMessagesAction
import cc.zenbefen.client.protocol.response.widget.TerminalMessagesResponse
import cc.zenbefen.model.additional.DashBoard
import cc.zenbefen.model.core.WidgetList
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.displays.terminal.Terminal
import cc.zenbefen.model.core.widget.displays.terminal.TerminalMessage
import cc.zenbefen.service.ZenbefenService

class TerminalHandler(dashBoardType: DashBoardType, deviceId: Int, sessionId: Long, pageType: PageType?,
        pageIndex: Int) : WidgetHandler(WidgetType.TERMINAL, dashBoardType, deviceId, sessionId,
        pageType, pageIndex, intArrayOf(251)) {

    /**
     * Unlike the image handlers, this does not call the base bindWidget; clear runs for any
     * widget, and a request is sent only for a Terminal whose pin is set.
     */
    override fun bindWidget(service: ZenbefenService, widget: Widget) {
        widget.clear()
        if (widget is Terminal && widget.isPinNotEmpty()) {
            service.sendAction(GetTerminalMessagesAction(widget.targetId, widget.dataStreamId))
        }
    }

    override fun handleResponse(service: ZenbefenService, response: ServerResponse) {
        // Base handling runs first; terminal message responses are then spread to matching
        // widgets.
        super.handleResponse(service, response)
        when (response) {
            is TerminalMessagesResponse -> {
                // A null or empty message array changes nothing, so terminals keep whatever
                // messages they already hold.
                val messages = response.messages ?: return
                if (!messages.isEmpty()) {
                    // Targets come from the response's device and data stream ids, not from this
                    // handler's own deviceId.
                    val targetId = response.deviceId
                    val pin = response.dataStreamId

                    // The device's main dashboard is updated when one exists for that device.
                    service.dashboardRepository.deviceDashBoardArray.get(targetId)?.let {
                        pushMessages(it, targetId, pin, response.messages)
                    }

                    // Each page dashboard of this page type is visited by index, and null entries
                    // are skipped.
                    service.dashboardRepository.getDevicePagesDashboardArray(targetId, PageType.WIDGET)?.let {
                        for (i in 0 until it.size()) {
                            val key = it.keyAt(i)
                            it.valueAt(i)?.let {
                                pushMessages(it, targetId, pin, response.messages)
                            }
                        }
                    }
                    // Device-info-tab pages get the same update as widget pages.
                    service.dashboardRepository.getDevicePagesDashboardArray(targetId, PageType.DEVICE_INFO_TAB)?.let {
                        for (i in 0 until it.size()) {
                            val key = it.keyAt(i)
                            it.valueAt(i)?.let {
                                pushMessages(it, targetId, pin, response.messages)
                            }
                        }
                    }
                    // Welcome pages get the same update as well.
                    service.dashboardRepository.getDevicePagesDashboardArray(targetId, PageType.WELCOME)?.let {
                        for (i in 0 until it.size()) {
                            val key = it.keyAt(i)
                            it.valueAt(i)?.let {
                                pushMessages(it, targetId, pin, response.messages)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The dashboard body and, when present, its header are searched separately, because each holds
     * its own widget list.
     */
    private fun pushMessages(dashBoard: DashBoard, deviceId: Int, pin: Int, messages: Array<TerminalMessage>) {
        distributeMessages(dashBoard.widgets, deviceId, pin, messages)
        dashBoard.header?.let {
            distributeMessages(it.widgets, deviceId, pin, messages)
        }
    }

    /**
     * Among the widgets matching both the device and the data stream, only Terminal widgets are
     * updated.
     */
    private fun distributeMessages(widgets: WidgetList, deviceId: Int, pin: Int, messages: Array<TerminalMessage>) {
        for (widget in widgets.findWidgetsByTargetIdAndDataStreamId(deviceId, pin)) {
            if (widget is Terminal) {
                // Each widget receives fresh TerminalMessage copies in its own list, replacing its
                // old messages rather than appending to them, so no two terminals share message
                // objects.
                widget.messages = messages.map { TerminalMessage(it.message, it.type, it.ts) }.toList()
            }
        }
    }
}
