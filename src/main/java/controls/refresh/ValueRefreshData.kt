/*
 * Picks the organization, the first tile for one device id, and that tile's template out of login
 * and WelteRa responses. The overload taking WelteRaResponse checks success and body, then defers
 * to the one taking WelteRa, which checks the login response. A failed response or a missing
 * organization, tile or template makes prepare return null.
 */
package controls.refresh

import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.model.core.organization.Organization
import cc.zenbefen.model.core.widget.weltera.WelteRa
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate

data class ValueRefreshData(
    val organization: Organization,
    val tile: Tile,
    val template: TileTemplate,
) {

    companion object {
        fun prepare(
            loginResponse: LoginResponse,
            welteRaResponse: WelteRaResponse,
            deviceId: Int,
        ): ValueRefreshData? {
            return if (!welteRaResponse.isSuccess) {
                null
            } else {
                val welteRa = welteRaResponse.objectBody ?: return null
                prepare(loginResponse, welteRa, deviceId)
            }
        }

        fun prepare(
            loginResponse: LoginResponse,
            welteRa: WelteRa,
            deviceId: Int,
        ): ValueRefreshData? {
            return if (!loginResponse.isSuccess) {
                null
            } else {
                val organization = loginResponse.loginDTO?.organization ?: return null
                // If several tiles share the device id, only the first in list order is used.
                val tile = welteRa.tiles.firstOrNull { it.deviceId == deviceId } ?: return null
                val template = welteRa.templates.firstOrNull { it.id == tile.templateId } ?: return null
                ValueRefreshData(organization, tile, template)
            }
        }
    }
}
