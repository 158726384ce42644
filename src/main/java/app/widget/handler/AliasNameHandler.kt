/*
 * Keeps alias-name widgets in step with alias changes for one device. When a
 * SetDeviceDataStreamAliasResponse for this handler's deviceId arrives, handleResponse finds the
 * widgets bound to that device and data stream through loadWidgets. It writes the new alias into
 * each AliasName and posts a local refresh response that matches the dashboard type, so the tile
 * or page view redraws that widget.
 */
package app.widget.handler

import app.dashboard2.WidgetHandler
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.device.SetDeviceDataStreamAliasResponse
import cc.zenbefen.client.protocol.response.widget.RefreshPageWidgetResponse
import cc.zenbefen.client.protocol.response.widget.RefreshTileWidgetResponse
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.other.AliasName
import cc.zenbefen.service.ZenbefenService

class AliasNameHandler(
    dashBoardType: DashBoardType,
    deviceId: Int,
    sessionId: Long,
    pageType: PageType?,
    pageIndex: Int
) : WidgetHandler(
    WidgetType.ALIAS_NAME,
    dashBoardType,
    deviceId,
    sessionId,
    pageType,
    pageIndex,
    intArrayOf(
        83
    )
) {

    override fun handleResponse(service: ZenbefenService, response: ServerResponse) {
        when (response) {
            is SetDeviceDataStreamAliasResponse -> {
                val deviceId = response.deviceId

                // Responses for other devices are ignored, because one handler serves only the
                // deviceId it was built with.
                if (this.deviceId != deviceId) {
                    return
                }

                // A null result from loadWidgets ends handling with nothing changed.
                val widgets = loadWidgets(service) ?: return

                val aliasNames = widgets.findWidgetsByTargetIdAndDataStreamId(
                    deviceId,
                    response.dataStreamId
                )

                if (aliasNames.isEmpty()) {
                    return
                }

                val aliasName = response.aliasName

                // Only AliasName entries are updated; other widget types bound to the same target
                // and stream are skipped.
                aliasNames.forEach { widget ->
                    if (widget is AliasName) {
                        widget.value = aliasName

                        // For a dashboard type other than TILE or PAGE the alias is still stored,
                        // but no refresh is posted.
                        if (dashBoardType == DashBoardType.TILE) {
                            service.handleLocalResponse(
                                RefreshTileWidgetResponse.obtain(
                                    0,
                                    widget.id,
                                    widget.targetId
                                )
                            )
                        } else if (dashBoardType == DashBoardType.PAGE) {
                            service.handleLocalResponse(
                                RefreshPageWidgetResponse.obtain(
                                    0,
                                    widget.id,
                                    widget.targetId
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
