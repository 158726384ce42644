/*
 * Declares optional hooks for building Android device controls from a tile, its template and an
 * organization, and for intents that open an authenticated screen or a device dashboard. Every
 * method has a default body that returns null, so an implementer overrides only what it supports,
 * and callers must treat null as "not provided".
 */
package cc.zenbefen.devicecontrol

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.service.controls.Control
import android.service.controls.actions.ControlAction
import cc.zenbefen.model.core.datastream.DataStream
import cc.zenbefen.model.core.organization.Organization
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.model.core.widget.weltera.TileTemplate

interface DeviceControlProvider {
    fun getButtonDataStream(tile: Tile, template: TileTemplate): DataStream? {
        return null
    }

    fun getRangeDataStream(tile: Tile, template: TileTemplate): DataStream? {
        return null
    }

    /**
     * The action defaults to null, so callers may build the control without any ControlAction.
     */
    fun statefullControl(
        baseContext: Context,
        orgId: Int,
        tile: Tile,
        template: TileTemplate,
        organization: Organization,
        controlIntent: PendingIntent,
        action: ControlAction? = null,
    ): Control? {
        return null
    }

    fun statelessControl(
        baseContext: Context,
        orgId: Int,
        tile: Tile,
        template: TileTemplate,
        organization: Organization,
        controlIntent: PendingIntent,
    ): Control? {
        return null
    }

    fun createAuthenticatedIntent(context: Context): Intent? {
        return null
    }

    fun createDeviceDashboardIntent(context: Context, organizationId: Int, deviceId: Int): Intent? {
        return null
    }
}
