/*
 * Bundles an organization with the tiles and templates that match a set of requested device ids,
 * taken from login and WelteRa server responses. The first prepare checks the WelteRa response and
 * hands its body to the second. The second checks the login response, filters tiles by device id,
 * keeps only the templates those tiles reference, and records the requested ids that matched no
 * tile. Either returns null on a failed response, a missing body or a missing organization.
 */
package controls.refresh

import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.model.core.organization.Organization
import cc.zenbefen.model.core.widget.weltera.WelteRa
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate

data class TileRefreshData(
    val organization: Organization,
    val tiles: Array<Tile>,
    val templates: Array<TileTemplate>,
    val deviceIds: IntArray,
) {

    /**
     * A data class compares arrays by reference, so equals and hashCode are written out to compare
     * array contents instead.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TileRefreshData

        if (organization != other.organization) return false
        if (!tiles.contentEquals(other.tiles)) return false
        if (!templates.contentEquals(other.templates)) return false
        if (!deviceIds.contentEquals(other.deviceIds)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = organization.hashCode()
        result = 31 * result + tiles.contentHashCode()
        result = 31 * result + templates.contentHashCode()
        result = 31 * result + deviceIds.contentHashCode()
        return result
    }

    companion object {
        fun prepare(
            loginResponse: LoginResponse,
            welteRaResponse: WelteRaResponse,
            deviceIds: IntArray,
        ): TileRefreshData? {
            return if (!welteRaResponse.isSuccess) {
                null
            } else {
                val welteRa = welteRaResponse.objectBody ?: return null
                prepare(loginResponse, welteRa, deviceIds)
            }
        }

        fun prepare(
            loginResponse: LoginResponse,
            welteRa: WelteRa,
            deviceIds: IntArray,
        ): TileRefreshData? {
            return if (!loginResponse.isSuccess) {
                null
            } else {
                val organization = loginResponse.loginDTO?.organization ?: return null
                // Tiles for devices that were not requested are dropped, and if one device has
                // several tiles, all of them are kept.
                val tiles = welteRa.tiles.filter {
                    deviceIds.contains(it.deviceId)
                }.toTypedArray()
                val deviceIdsUsed = tiles.map { it.deviceId }.toIntArray()

                val templateIds = tiles.map { it.templateId }.distinct().toLongArray()
                val templates = welteRa.templates.filter { templateIds.contains(it.id) }.toTypedArray()

                // Requested devices that have no tile
                val missingDeviceIds = deviceIds.filterNot { deviceIdsUsed.contains(it) }.toIntArray()
                // The last field holds only the unmatched ids: for requested ids [1, 2, 3] and
                // tiles for devices 1 and 3, tiles holds those two and deviceIds is [2].
                TileRefreshData(organization, tiles, templates, missingDeviceIds)
            }
        }
    }
}
