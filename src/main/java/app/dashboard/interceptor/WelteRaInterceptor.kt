/*
 * Stores the body of a successful WelteRa response in the dashboard repository and returns the
 * response unchanged.
 */
package app.dashboard.interceptor

import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.service.ZenbefenService
import app.transport.TransportInterceptor

open class WelteRaInterceptor : TransportInterceptor {
    override fun onTransportResponse(
        response: ServerResponse,
        communicationService: ZenbefenService,
    ): ServerResponse {
        if (response.isSuccess() && response is WelteRaResponse) {
            // A null body ends processing early.
            val welteRa = response.objectBody ?: return response
            // With widgets, the body and its blueprint flag go to updateWidgetsWelteRa, then
            // refreshConstructor runs on it. Without widgets, the body is only assigned to the
            // repository's welteRa.
            if (response.isWithWidgets) {
                communicationService.dashboardRepository.updateWidgetsWelteRa(welteRa, response.isWithBlueprints)
                communicationService.app.appCache.refreshConstructor(welteRa)

            } else {
                communicationService.dashboardRepository.welteRa = welteRa
            }
        }
        return response
    }
}
