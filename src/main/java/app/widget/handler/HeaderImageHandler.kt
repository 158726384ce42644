/*
 * Reacts to URL changes on header image widgets of one device and dashboard type. When a matching
 * SetWidgetPropertyResponse carries the URL or URLS property, handleResponse finds the widget by
 * id in the loaded dashboard's header. If that widget is a HeaderImage, refreshHeaderImage drops
 * its stale light and dark URLs from Coil's disk cache, then calls updateHeaderValue with the data
 * stream whose id equals the widget's dataStreamId.
 */
package app.widget.handler

import coil.Coil
import app.dashboard2.WidgetHandler
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.widget.SetWidgetPropertyResponse
import cc.zenbefen.model.additional.DashBoard
import cc.zenbefen.model.core.enums.DashBoardType
import cc.zenbefen.model.core.enums.PageType
import cc.zenbefen.model.core.enums.WidgetProperty
import cc.zenbefen.model.core.enums.WidgetType
import cc.zenbefen.model.core.widget.header.box.HeaderImage
import cc.zenbefen.service.ZenbefenService

class HeaderImageHandler(
    dashBoardType: DashBoardType,
    deviceId: Int,
    sessionId: Long,
    pageType: PageType?,
    pageIndex: Int
) : WidgetHandler(
    WidgetType.HEADER_IMAGE,
    dashBoardType,
    deviceId,
    sessionId,
    pageType,
    pageIndex,
    intArrayOf(
        19
    )
) {

    private fun refreshHeaderImage(service: ZenbefenService, headerImage: HeaderImage) {
        // When the loader has no disk cache, the safe calls below skip every removal, yet the
        // changed-URL list is still cleared.
        val imageLoader = Coil.imageLoader(service.baseContext)

        // Each old light and dark URL is passed to remove on imageLoader.diskCache. The list is then
        // cleared so those URLs are not removed again on the next change.
        headerImage.changedUrls?.let {
            for (changedUrl in it) {
                changedUrl.lightUrl?.let { light ->
                    imageLoader.diskCache?.remove(light)
                }
                changedUrl.darkUrl?.let { dark ->
                    imageLoader.diskCache?.remove(dark)
                }
            }
            headerImage.clearChangedUrls()
        }

        // Without a page type the dashboard comes from deviceDashBoardArray by deviceId, and an
        // entry that is not a DashBoard gives null; with a page type it comes from
        // getDevicePagesDashboard for this page.
        if (pageType == null) {
            val dashBoard = service.dashboardRepository.deviceDashBoardArray[deviceId] as? DashBoard
            val removeStream = dashBoard?.dataStreams?.firstOrNull { stream ->
                stream.id == headerImage.dataStreamId
            }
            // updateHeaderValue receives null when the dashboard or its data streams are missing
            // or no stream id matches.
            headerImage.updateHeaderValue(removeStream)
        } else {
            val dashBoard = service.dashboardRepository.getDevicePagesDashboard(
                deviceId,
                pageIndex,
                pageType!!
            )
            val removeStream = dashBoard?.dataStreams?.firstOrNull { stream ->
                stream.id == headerImage.dataStreamId
            }
            // Same lookup as the device branch, but run on the page dashboard's data streams.
            headerImage.updateHeaderValue(removeStream)
        }
    }

    override fun handleResponse(service: ZenbefenService, response: ServerResponse) {
        when (response) {
            is SetWidgetPropertyResponse -> {
                // Both the device and the dashboard type must match, so a change on another
                // dashboard of the same device is ignored.
                if (response.deviceId != deviceId || response.dashBoardType != dashBoardType) {
                    return
                }

                // Changes to any other property leave the image untouched.
                if (response.property == WidgetProperty.URL || response.property == WidgetProperty.URLS) {
                    val dashBoard = loadDashBoard(service)

                    val header = dashBoard?.header ?: return
                    val widgetList = header.widgets ?: return
                    // A widget id that is not in the header ends handling.
                    val widget = widgetList.find(response.widgetId) ?: return

                    if (widget is HeaderImage) {
                        refreshHeaderImage(service, widget)
                    }
                }
            }
        }
    }
}
