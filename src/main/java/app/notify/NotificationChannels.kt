/*
 * Builds notification channel ids and registers channels and their groups through a
 * NotificationChannelManager chosen by SDK level. Each register function creates the group before
 * the channel, and the per-item ones return the channel id they built, which callers can later
 * pass to channelSettingsIntent. The two lookup functions read the channels already on the system
 * and map them back to automations or tiles by matching the id patterns used at registration.
 */
package app.notify

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import app.resources5.ResourceIds
import cc.zenbefen.model.additional.PushMode
import cc.zenbefen.model.core.automation.AutomationListEntry
import cc.zenbefen.model.core.widget.weltera.Tile
import java.util.Locale

object NotificationChannels {

    @Suppress("DEPRECATION")
    fun getNotificationSupport(context: Context) : NotificationChannelManager {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CompatNotificationChannelManager(context)
        } else {
            NoOpNotificationChannelManager(context)
        }
    }

    /**
     * Locale.ENGLISH keeps the digits ASCII in any device locale, so the id stays stable: project
     * 12 and automation 7 give "automation_12_7", the pattern getAutomationsWithChannels matches.
     */
    fun automationChannelId(projectId: Int, automationId: Int) : String {
        return String.format(Locale.ENGLISH, "automation_%d_%d", projectId, automationId)
    }

    fun deviceChannelId(projectId: Int, deviceId: Int) : String {
        return String.format(Locale.ENGLISH, "device_%d_%d", projectId, deviceId)
    }

    fun inviteChannelId(organizationId: Int, inviteRequestInfoId: Long): String {
        return String.format(Locale.ENGLISH, "invite_%d_%d", organizationId, inviteRequestInfoId)
    }

    fun registerAutomationChannel(context: Context, projectId: Int, automationId: Int, channelName: String?) : String {
        val pushMode = PushMode.AUTOMATION

        val notificationSupport = getNotificationSupport(context)
        // The group id is the PushMode ordinal as text, so reordering the enum constants changes
        // which group a channel joins.
        val groupId = pushMode.ordinal.toString()
        notificationSupport.createNotificationChannelGroup(groupId, context.getString(pushMode.getName()))

        val channelId = automationChannelId(projectId, automationId)
        // A null name falls back to the mode's default name, but an empty string is passed on as
        // it is.
        notificationSupport.createNotificationChannel(
            channelId,
            channelName ?: pushMode.defaultChannelName,
            NotificationManager.IMPORTANCE_HIGH,
            groupId,
            pushMode.isBadgeSupported
        )
        return channelId
    }

    fun registerDeviceChannel(context: Context, projectId: Int, deviceId: Int, channelName: String?) : String {
        val pushMode = PushMode.DEVICES

        val notificationSupport = getNotificationSupport(context)
        val groupId = pushMode.ordinal.toString()
        notificationSupport.createNotificationChannelGroup(groupId, context.getString(pushMode.getName()))

        val id = deviceChannelId(projectId, deviceId)
        // Unlike the automation case, both null and empty names fall back to the mode's default
        // channel name.
        val name = if (channelName.isNullOrEmpty()) pushMode.defaultChannelName else channelName

        notificationSupport.createNotificationChannel(
            id,
            name,
            NotificationManager.IMPORTANCE_HIGH,
            groupId,
            pushMode.isBadgeSupported
        )
        return id
    }

    /**
     * Registers the fixed "alarm" channel in the shared "universal" group at IMPORTANCE_MAX with
     * badges off; the ids are constants, so repeated calls target the same group and channel.
     */
    fun registerUniversalChannels(notificationSupport: NotificationChannelManager, context: Context) {
        val groupId = "universal"
        notificationSupport.createNotificationChannelGroup(groupId, context.getString(ResourceIds.notification_group_universal))

        val channelId = "alarm"

        notificationSupport.createNotificationChannel(
            channelId,
            context.getString(ResourceIds.notification_channel_alarm),
            NotificationManager.IMPORTANCE_MAX,
            groupId,
            false
        )
    }

    /**
     * The channel id comes from getImportantChannelIdFor and the name from the push mode's name
     * resource, inside the same "universal" group.
     */
    fun registerChannel(notificationSupport: NotificationChannelManager, context: Context, pushMode: PushMode) {
        val groupId = "universal"
        notificationSupport.createNotificationChannelGroup(groupId, context.getString(ResourceIds.notification_group_universal))
        notificationSupport.createNotificationChannel(
            getImportantChannelIdFor(pushMode),
            context.getString(pushMode.getName()),
            NotificationManager.IMPORTANCE_HIGH,
            groupId,
            pushMode.isBadgeSupported
        )
    }

    /**
     * Only DEVICES, AUTOMATION and CLIENT_INVITE get their own id; every other mode maps to
     * "general" and shares that one channel.
     */
    fun getImportantChannelIdFor(pushMode: PushMode) : String {
        return when (pushMode) {
            PushMode.DEVICES -> "devices"
            PushMode.AUTOMATION -> "automations"
            PushMode.CLIENT_INVITE -> "invites"
            else -> "general"
        }
    }

    fun channelSettingsIntent(context: Context, channelId: String): Intent {
        return Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).apply {
            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            putExtra(Settings.EXTRA_CHANNEL_ID, channelId)
        }
    }

    /**
     * The result follows the order of the system's channel list, not of the array, and each
     * channel adds at most one entry: the first automation whose id matches.
     */
    fun getAutomationsWithChannels(context: Context, projectId: Int, automations: Array<AutomationListEntry>): Array<AutomationListEntry> {
        val notificationChannels = NotificationManagerCompat.from(context).notificationChannels
        val filteredChannels =  notificationChannels.filter { it.id.startsWith("automation_${projectId}_") }
        val filteredList = mutableListOf<AutomationListEntry>()
        // Matching on "_" plus the id means channel "automation_3_17" matches id 17 but not 7,
        // because the character before the 7 is a 1.
        filteredChannels.forEach { notificationChannel ->
            automations.firstOrNull { notificationChannel.id.endsWith("_${it.id}") }?.let { automation ->
                filteredList.add(automation)
            }
        }
        return filteredList.toTypedArray()
    }

    fun getWelteRaWithChannels(context: Context, projectId: Int, tiles: Collection<Tile>): Array<Tile> {
        val notificationChannels = NotificationManagerCompat.from(context).notificationChannels
        val filteredChannels =  notificationChannels.filter { it.id.startsWith("device_${projectId}_") }
        val filtered = mutableListOf<Tile>()
        filteredChannels.forEach { notificationChannel ->
            tiles.firstOrNull { notificationChannel.id.endsWith("_${it.deviceId}") }?.let {
                filtered.add(it)
            }
        }
        // Each matched tile is wrapped in a new Tile built from it before the array is returned.
        return filtered
            .map { Tile(it) }
            .toTypedArray()
    }

}
