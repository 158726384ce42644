package app.invite

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.lifecycleScope
import colors.ColorResolver
import app.permission2.accountRepository
import app.resources5.ResourceIds
import app.util2.ColorHelper
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.shell.activity.BaseShellActivity
import cc.zenbefen.theme.material.dpToPxInt
import cc.zenbefen.theme.utils.ThemeIcons
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Manages the dynamic shortcuts that open a specific device tile.
 *
 * It also listens to server responses and handles the "cc.zenbefen.ACTION_OPEN_TILE" intent action,
 * which carries the device in the "entityId" extra.
 */
class DeviceTileShortcuts(private val activity: BaseShellActivity) {

    init {
        // Login response: open the requested tile if the activity was started with the open-tile action.
        activity.addActionResponseListener(2.toShort()) { response ->
            if (activity.intent.action == "cc.zenbefen.ACTION_OPEN_TILE") {
                // The extra is read as a Long and narrowed to Int; a missing extra yields the -1L
                // default, which becomes -1.
                val entityId = activity.intent.getLongExtra("entityId", -1L).toInt()
                // Returning here leaves the action set and also skips the code-20 refresh below.
                if (entityId == -1) return@addActionResponseListener
                if (response is LoginResponse) {
                    val loginDTO = response.loginDTO
                    val welteRa = loginDTO?.welteRa
                    welteRa?.getTileByDeviceId(entityId)?.let { tile ->
                        activity.handleAction(tile)
                        // The action is cleared only when the tile was found, so the device tiles
                        // listener can still open it later.
                        activity.intent.action = null
                    }
                }
            }

            // This check does not depend on the open-tile action, so it also runs for ordinary
            // logins.
            if (response.code.toInt() == 20) {
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    refreshShortcuts()
                }
            }
        }

        // Device tiles response: open the requested tile, then clear the action.
        activity.addActionResponseListener(56.toShort()) { response ->
            if (activity.intent.action == "cc.zenbefen.ACTION_OPEN_TILE") {
                val entityId = activity.intent.getLongExtra("entityId", -1L).toInt()
                // Unlike the login listener, this one clears the action when the entity ID is
                // absent.
                if (entityId == -1) {
                    activity.intent.action = null
                    return@addActionResponseListener
                }
                if (response is WelteRaResponse) {
                    response.objectBody?.getTileByDeviceId(entityId)?.let { tile ->
                        activity.handleAction(tile)
                    }
                }
                // Cleared whether or not a tile matched, so each open-tile intent is handled at
                // most once here.
                activity.intent.action = null
            }
        }
    }

    /**
     * Builds an [Intent] that opens the device dashboard with given device and org identifiers.
     */
    private fun createDashboardIntent(deviceId: Int, orgId: Int): Intent? {
        return activity.intentProvider.createDeviceDashboardIntent(
            activity,
            orgId,
            deviceId
        )
    }

    /**
     * Generates a bitmap icon for the given tile so it can be used by a dynamic shortcut.
     */
    private fun createTileIcon(tile: Tile): IconCompat? {
        val spec = ThemeIcons.IconSpec.parse(tile.iconName)
        val color = ColorResolver.resolveColor(
            activity.baseContext,
            com.google.android.material.R.attr.colorOnSurface,
            Color.BLACK
        )
        val drawable = ThemeIcons.getDrawableWithColor(activity.baseContext, spec, color)
        if (drawable != null) {
            // Icon bounds are 48dp converted to pixels for the current display density.
            val size = dpToPxInt(48)
            drawable.setBounds(0, 0, size, size)
            return ColorHelper.drawableToBitmap(drawable)?.let { IconCompat.createWithBitmap(it) }
        }
        // Returning null means the shortcut is built without an icon.
        return null
    }

    /**
     * Creates the ID of a dynamic shortcut from the organization and device IDs.
     */
    private fun buildShortcutId(deviceId: Int, orgId: Int): String {
        // Locale.ENGLISH keeps ASCII digits on every device; org 7 and device 42 give "7_42", so
        // re-adding the same tile reuses its ID.
        return String.format(Locale.ENGLISH, "%d_%d", orgId, deviceId)
    }

    /**
     * Builds a [ShortcutInfoCompat.Builder] for the supplied tile.
     */
    private fun buildShortcut(id: String, tile: Tile): ShortcutInfoCompat.Builder? {
        // With no dashboard intent there is nothing to launch, so no shortcut is built.
        val intent = createDashboardIntent(
            tile.deviceId,
            activity.accountRepository.getSelectedOrganizationId()
        ) ?: return null

        return ShortcutInfoCompat.Builder(activity.baseContext, id)
            .setIntent(intent)
            .setShortLabel(tile.deviceName)
            .setLongLabel(
                activity.baseContext.getString(
                    ResourceIds.h6,
                    tile.deviceName
                )
            )
            .addCapabilityBinding(
                "actions.intent.OPEN_APP_FEATURE",
                "feature",
                listOf(tile.deviceName)
            )
            .setIcon(createTileIcon(tile))
    }

    /**
     * Adds (or updates) a dynamic shortcut for the supplied tile.
     */
    fun addTileShortcut(tile: Tile) {
        // The device name is the shortcut label, so tiles without one are skipped.
        if (TextUtils.isEmpty(tile.deviceName)) return
        val shortcutId = buildShortcutId(
            tile.deviceId,
            activity.accountRepository.getSelectedOrganizationId()
        )
        val shortcut = buildShortcut(shortcutId, tile) ?: return
        // The shortcut is published off the main thread.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            ShortcutManagerCompat.pushDynamicShortcut(activity.baseContext, shortcut.build())
        }
    }

    /**
     * Handles the open-tile intent extras ("entityId" and "orgId").
     */
    fun handleOpenTileIntent(intent: Intent, changeOrgId: (Int) -> Unit) {
        if (intent.action == "cc.zenbefen.ACTION_OPEN_TILE") {
            val entityId = intent.getLongExtra("entityId", -1L).toInt()
            if (entityId == -1) {
                // The action is cleared only when the entity ID is missing; otherwise it stays set
                // so the response listeners can open the tile.
                intent.action = null
                return
            }
            // A missing "orgId" is passed on as -1.
            val orgId = intent.getIntExtra("orgId", -1)
            changeOrgId(orgId)
        }
    }

    /**
     * Updates the dynamic shortcuts on a background dispatcher.
     */
    fun refreshShortcuts() {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            ShortcutManagerCompat.removeAllDynamicShortcuts(activity.baseContext)
        }
    }

    companion object ShortcutsCompanion {

        /**
         * Helper that can be called where no instance of [DeviceTileShortcuts] is available.
         */
        fun updateShortcuts(context: Context) {
            ShortcutManagerCompat.removeAllDynamicShortcuts(context)
        }
    }
}
