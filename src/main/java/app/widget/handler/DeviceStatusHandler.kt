/*
 * Keeps the header's device-status widget holding the latest lifecycle status of one device. On
 * bind it seeds the widget from the dashboard repository. After that, DeviceResponse and
 * DeviceLifecycleStatusChangeResponse for the same deviceId both pass their status to
 * applyLifecycleStatus, which finds the DEVICE_STATUS widget in the loaded dashboard's header. Any
 * step that finds no dashboard, header, widget list or DeviceStatusWidget stops quietly.
 */
package app.widget.handler

import app.dashboard2.WidgetHandler
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.device.DeviceLifecycleStatusChangeResponse
import cc.zenbefen.client.protocol.response.device.DeviceResponse
import cc.zenbefen.model.core.device.LifecycleStatus
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.Widget
import cc.zenbefen.model.core.widget.header.labels.DeviceStatusWidget
import cc.zenbefen.service.ZenbefenService

class DeviceStatusHandler(
    dashBoardType: DashBoardType,
    deviceId: Int,
    sessionId: Long,
    pageType: PageType?,
    pageIndex: Int
) : WidgetHandler(
    WidgetType.DEVICE_STATUS,
    dashBoardType,
    deviceId,
    sessionId,
    pageType,
    pageIndex,
    intArrayOf(
        50,
        88
    )
) {

    /**
     * Stores the result of status.copy(), not the status object itself; a missing header, widget
     * list or DEVICE_STATUS widget of the right class leaves everything unchanged.
     */
    private fun applyLifecycleStatus(service: ZenbefenService, status: LifecycleStatus) {
        val dashBoard = loadDashBoard(service)
        val header = dashBoard?.header ?: return
        val widgets = header.widgets ?: return
        val deviceStatus = widgets.getWidgetByType(WidgetType.DEVICE_STATUS) as? DeviceStatusWidget ?: return
        deviceStatus.lifecycleStatus = status.copy()
    }

    override fun bindWidget(service: ZenbefenService, widget: Widget) {
        // The widget argument is used only by the base binding; the status widget is found again
        // in the header below.
        super.bindWidget(service, widget)

        val dashBoard = loadDashBoard(service)
        val header = dashBoard?.header ?: return
        val widgets = header.widgets ?: return
        val deviceStatus = widgets.getWidgetByType(WidgetType.DEVICE_STATUS) as? DeviceStatusWidget ?: return

        // If the repository has no status for the widget's targetId, the safe call assigns null
        // and clears any earlier status.
        deviceStatus.lifecycleStatus = service.dashboardRepository.getDeviceLifecycleStatus(deviceStatus.targetId)?.copy()
    }

    override fun handleResponse(service: ZenbefenService, response: ServerResponse) {
        when (response) {
            is DeviceResponse -> {
                if (response.deviceId != deviceId) {
                    return
                }

                val device = response.objectBody ?: return
                // A device body without a lifecycle status leaves the widget as it was, unlike
                // bindWidget, which writes null.
                val status = device.lifecycleStatus ?: return
                applyLifecycleStatus(service, status)
            }

            is DeviceLifecycleStatusChangeResponse -> {
                if (response.deviceId != deviceId) {
                    return
                }

                val status = response.lifecycleStatus ?: return
                applyLifecycleStatus(service, status)
            }
        }
    }
}
