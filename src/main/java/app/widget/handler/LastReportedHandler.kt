/*
 * Keeps the header DEVICE_LAST_REPORTED widgets of one device showing when that device last
 * reported. A DeviceResponse supplies the device's own lastReportedAt. Widget or header property
 * changes, device sync values and log events for this device are taken as activity and stamp the
 * current time. updateLastReported writes the time into each such widget and posts a local
 * SyncValueResponse that carries it as text and is marked as a device sync for this device.
 */
package app.widget.handler

import app.dashboard2.WidgetHandler
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.device.DeviceResponse
import cc.zenbefen.client.protocol.response.device.LogEventResponse
import cc.zenbefen.client.protocol.response.widget.SetHeaderPropertyResponse
import cc.zenbefen.client.protocol.response.widget.SetWidgetPropertyResponse
import cc.zenbefen.client.protocol.response.widget.SyncValueResponse
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.header.labels.DeviceLastReported
import cc.zenbefen.service.ZenbefenService

class LastReportedHandler(
    dashBoardType: DashBoardType,
    deviceId: Int,
    sessionId: Long,
    pageType: PageType?,
    pageIndex: Int
) : WidgetHandler(
    WidgetType.DEVICE_LAST_REPORTED,
    dashBoardType,
    deviceId,
    sessionId,
    pageType,
    pageIndex,
    intArrayOf(
        50,
        25,
        20,
        19,
        64
    )
) {

    private fun pushLastReportedNow(service: ZenbefenService) {
        // Uses the local clock in milliseconds since the epoch, not any time sent by the server.
        updateLastReported(service, System.currentTimeMillis())
    }

    private fun updateLastReported(service: ZenbefenService, lastReportedAt: Long) {
        val dashBoard = loadDashBoard(service)
        val header = dashBoard?.header ?: return
        val widgetList = header.widgets ?: return
        // A null list of matching widgets ends the update with nothing posted.
        val widgets = widgetList.getWidgetsByTypes(WidgetType.DEVICE_LAST_REPORTED) ?: return

        for (widget in widgets) {
            if (widget is DeviceLastReported) {
                widget.lastReportedAt = lastReportedAt
                // The time travels as the decimal string of its millisecond count, so the receiver
                // must parse it back to a number.
                service.handleLocalResponse(
                    SyncValueResponse.obtain(
                        -100,
                        widget.id,
                        widget.lastReportedAt.toString()
                    ).apply {
                        // The labelled this takes the handler's deviceId rather than a member of
                        // the response being built inside apply.
                        targetId = this@LastReportedHandler.deviceId
                        isDeviceSync = true
                        widgetType = WidgetType.DEVICE_LAST_REPORTED
                    }
                )
            }
        }
    }

    override fun handleResponse(service: ZenbefenService, response: ServerResponse) {
        when (response) {
            is DeviceResponse -> {
                if (response.deviceId != deviceId) {
                    return
                }

                val device = response.objectBody ?: return
                // Only this branch uses the server's recorded time; every other branch stamps the
                // current time.
                updateLastReported(service, device.lastReportedAt)
            }

            is SetWidgetPropertyResponse -> {
                if (response.deviceId != deviceId) {
                    return
                }
                pushLastReportedNow(service)
            }

            is SetHeaderPropertyResponse -> {
                if (response.deviceId != deviceId) {
                    return
                }
                pushLastReportedNow(service)
            }

            is SyncValueResponse -> {
                // Any device sync for this device counts as a report, whatever widget it belongs
                // to.
                if (response.targetId == deviceId && response.isDeviceSync) {
                    pushLastReportedNow(service)
                }
            }

            is LogEventResponse -> {
                // A response without a log event is ignored; the device is matched through the
                // event, not the response.
                val logEvent = response.logEvent ?: return
                if (logEvent.deviceId != deviceId) {
                    return
                }
                pushLastReportedNow(service)
            }
        }
    }
}
