/*
 * Applies device dashboard responses from the transport layer to local state. It first records the
 * device's status values. If either the body or the header holds widgets, it refreshes the widget
 * cache, the repository and the worker tile for that device; otherwise it drops the stored
 * dashboard. The response is returned unchanged.
 */
package app.dashboard.interceptor

import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.widget.DeviceDashboardResponse
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.service.ZenbefenService
import app.util2.isLowMemory
import app.util2.isNotEmptyWidgetList
import app.transport.TransportInterceptor

class DeviceDashboardInterceptor : TransportInterceptor {

    override fun onTransportResponse(
        response: ServerResponse,
        communicationService: ZenbefenService,
    ): ServerResponse {
        if (response is DeviceDashboardResponse) {
            response.objectBody?.let { deviceDashBoard ->

                deviceDashBoard.info?.let {
                    // Both status and lifecycleStatus go through the same setter for the same
                    // device id, with status first.
                    communicationService.dashboardRepository.setDeviceStatus(response.deviceId, it.status)
                    communicationService.dashboardRepository.setDeviceStatus(response.deviceId, it.lifecycleStatus)
                }

                if (deviceDashBoard.widgets.isNotEmptyWidgetList()
                    || deviceDashBoard.header.widgets.isNotEmptyWidgetList()
                ) {
                    // When memory is low, every stored dashboard is cleared before the new widgets
                    // are cached.
                    if (communicationService.isLowMemory) {
                        communicationService.dashboardRepository.clearDashboards()
                    }
                    communicationService.app.appCache.refresh(deviceDashBoard.widgets, response.deviceId, DashBoardType.TILE)
                    communicationService.app.appCache.refresh(deviceDashBoard.header.widgets, response.deviceId, DashBoardType.TILE)

                    // onDeviceDashboardLoaded runs after both cache refreshes, and its returned
                    // dashboard goes to putTile along with the raw body.
                    val dashBoard = communicationService.dashboardRepository.onDeviceDashboardLoaded(deviceDashBoard, response.deviceId)
                    communicationService.workersService.putTile(response.deviceId, deviceDashBoard, dashBoard)
                } else {
                    // Neither the body nor the header has widgets: drop the cached device dashboard
                    communicationService.dashboardRepository.deviceDashBoardArray.remove(response.deviceId)
                }
            }
        }
        return response
    }

}
