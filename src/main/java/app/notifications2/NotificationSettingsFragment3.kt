/*
 * Builds a notification settings screen as a list whose rows show or hide based on three checks:
 * whether the app holds notification permission, whether the system has notifications turned off
 * or paused, and the user's profile notification settings. A permission helper is attached in
 * onCreate and detached in onDestroy. Both of its callbacks rebuild the list. A preferences
 * listener is registered only while the fragment is resumed. Row clicks request permission, open
 * system settings screens (falling back to the app details screen), toggle muting, or open
 * per-channel side panels after logging an analytics event.
 */
package app.notifications2

import app.alerts.AlertSettingsFragment
import app.alerts.AutomationSettingsFragment
import app.alerts.DevicePushFragment
import app.alerts.GeneralPushFragment
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import cc.zenbefen.model.additional.AppFeature
import cc.zenbefen.model.additional.PushMode
import cc.zenbefen.model.core.ProfileSettings
import app.listitem.ListItem
import logging.LogUtils
import app.notify.NotificationChannels
import app.permission2.NotificationPermissionHelper
import app.permission2.getAppComponent
import app.permission2.showInSidePanel
import app.prefs.AppPreferences
import app.res2.ResourceIds
import app.resources5.ResourceIds as ThemeResourceIds
import app.util.ZenbefenListAdapter

class NotificationSettingsFragment3 : BaseSettingsFragment() {

    /**
     * The same rebuild lambda is passed for both helper callbacks, so either event redraws the
     * whole list from current state. The helper is created on first access, which happens in
     * onCreate.
     */
    private val controller by lazy {
        val onUpdate = { refreshList() }
        NotificationPermissionHelper(onUpdate, onUpdate)
    }

    /**
     * This is used only by the client invite click handler. Because it is lazy, requireContext
     * runs at that first click, when the fragment is attached.
     */
    private val repository by lazy {
        NotificationChannels.getNotificationSupport(requireContext())
    }

    @Suppress("SpellCheckingInspection")
    private val preferenceListener by lazy {
        // On a change to the "app_alarm_notification" key, only the critical channel subtitle is
        // patched in place, with no full rebuild. A missing key reads as false, which shows the
        // off label. Other keys are ignored. If listAdapter is null, nothing happens.
        SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            when (key) {
                "app_alarm_notification" -> {
                    listAdapter?.setItemSubtitle(
                        ResourceIds.criticalChannel,
                        getString(if (sharedPreferences.getBoolean(key, false)) ThemeResourceIds.stateOn else ThemeResourceIds.stateOff)
                    )
                }
            }
        }
    }

    /**
     * The permission helper is attached here and detached in onDestroy, so it is bound to this
     * fragment for its whole lifetime.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        controller.attachFragment(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        controller.detach()
    }

    /**
     * Unregistering here pairs with the registration in onResume, so the listener fires only while
     * the screen is resumed.
     */
    override fun onPause() {
        super.onPause()
        AppPreferences.getPrefs()?.unregisterOnSharedPreferenceChangeListener(preferenceListener)
    }

    override fun onResume() {
        super.onResume()
        AppPreferences.getPrefs()?.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    override fun buildSettingItems(userSettings: ProfileSettings?): Array<ListItem> {
        // This holds the system NotificationManager, or null when the fragment has no context. In
        // that case the safe call below makes paused false.
        val isSystemNotificationDisabled =
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?

        val enabled =
            NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
        // Paused state can only be queried from API 29 (Q). On older versions paused is always
        // false.
        val paused =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isSystemNotificationDisabled?.areNotificationsPaused() == true
        val permitted = controller.hasNotificationPermission()

        // Blocked means the permission is granted but the system still suppresses notifications.
        // For example, permitted=true, enabled=true and paused=true give blocked=true, and the
        // blocked row then shows the paused title.
        val blocked = permitted && (!enabled || paused)

        val userSettings = userSettings?.notificationSettings
        // Null profile settings count as not enabled.
        val notifsEnabled = userSettings != null && !userSettings.isDisabled
        // Channel rows need all four conditions. For example, permitted and enabled, not paused,
        // but userSettings null gives notifsEnabled=false, so every channel row is hidden while
        // the mute switch stays visible, unchecked.
        val showSettingsItems = permitted && (enabled && !paused && notifsEnabled)

        // Every row is always built, and isVisible alone decides what shows. Without permission,
        // only the permission title and request button appear. When blocked, the blocked rows
        // appear. When permitted and not blocked, the mute switch appears. Channel subtitles read
        // off when settings are null. The critical row instead reads its state from
        // AppPreferences, matching the preferences listener.
        return arrayOf(
            ListItem.HeaderListItem(
                id = ResourceIds.header,
                titleResId = ThemeResourceIds.notificationsTitle
            ),
            ListItem.TitleSubtitleListItem(
                id = ResourceIds.permissionTitle,
                isVisible = !permitted,
                titleResId = ThemeResourceIds.permissionRequiredTitle,
                subtitleResId = ThemeResourceIds.permissionRequiredDescription
            ),
            ListItem.TextItem(
                id = ResourceIds.requestPermission,
                isVisible = !permitted,
                textResId = ThemeResourceIds.allowNotifications,
            ),
            ListItem.TitleSubtitleListItem(
                id = ResourceIds.blockedTitle,
                isVisible = blocked,
                titleResId = if (paused) ThemeResourceIds.notificationsPausedTitle else ThemeResourceIds.notificationsBlockedTitle,
                subtitleResId = ThemeResourceIds.notificationsBlockedDescription
            ),
            ListItem.TextItem(
                id = ResourceIds.openSystemSettings,
                isVisible = blocked,
                textResId = ThemeResourceIds.openSettings,
                endIconResId = ThemeResourceIds.externalLinkIcon,
            ),
            ListItem.SwitchListItem(
                id = ResourceIds.muteNotifications,
                isVisible = permitted && !blocked,
                titleResId = ThemeResourceIds.muteNotificationsTitle,
                isChecked = userSettings != null && userSettings.isDisabled
            ),
            ListItem.FullBlockListItem(
                id = ResourceIds.devicesChannel,
                isVisible = showSettingsItems,
                titleResId = ThemeResourceIds.deviceNotifications,
                startIconResId = ThemeResourceIds.ICON_DEVICES,
                subtitleResId = if (userSettings == null || userSettings.isDevicePushDisabled) ThemeResourceIds.stateOff else ThemeResourceIds.stateOn,
            ),
            ListItem.FullBlockListItem(
                id = ResourceIds.automationsChannel,
                isVisible = showSettingsItems && getAppComponent().isFeatureSupported(
                    AppFeature.AUTOMATIONS
                ),
                titleResId = ThemeResourceIds.automationNotifications,
                startIconResId = ThemeResourceIds.automationIcon,
                subtitleResId = if (userSettings == null || userSettings.isAutomationPushDisabled) ThemeResourceIds.stateOff else ThemeResourceIds.stateOn,
            ),
            ListItem.FullBlockListItem(
                id = ResourceIds.otherChannel,
                isVisible = showSettingsItems,
                titleResId = ThemeResourceIds.otherNotifications,
                startIconResId = ThemeResourceIds.otherIcon,
                subtitleResId = if (userSettings == null || userSettings.isOtherPushDisabled) ThemeResourceIds.stateOff else ThemeResourceIds.stateOn,
            ),
            ListItem.FullBlockListItem(
                id = ResourceIds.criticalChannel,
                isVisible = showSettingsItems && featureFlags.isAlarmPageShown,
                titleResId = ThemeResourceIds.criticalAlerts,
                startIconResId = ThemeResourceIds.criticalIcon,
                subtitleResId = if (AppPreferences.isAlarmNotificationEnabled()) ThemeResourceIds.stateOn else ThemeResourceIds.stateOff,
            ),
            ListItem.TextItem(
                id = ResourceIds.clientInviteChannel,
                isVisible = showSettingsItems && getAppComponent().accountRepository.account?.isPartnerUser == true,
                textResId = ThemeResourceIds.clientInviteNotifications,
            ),
            ListItem.TextItem(
                id = ResourceIds.appNotificationSettings,
                isVisible = showSettingsItems,
                textResId = ThemeResourceIds.systemNotificationSettings,
                endIconResId = ThemeResourceIds.externalLinkIcon,
            )
        )
    }

    /**
     * Listeners are keyed by the same ids used in buildSettingItems, so each handler attaches to
     * the row with that id.
     */
    override fun bindListeners(listAdapter: ZenbefenListAdapter) {
        super.bindListeners(listAdapter)

        listAdapter.setOnListItemClickListener(ResourceIds.requestPermission) {
            controller.checkNotificationPermission()
        }
        listAdapter.setOnListItemClickListener(ResourceIds.openSystemSettings) {
            openNotificationSettings()
        }
        // The new mute state goes to the view model, and an analytics event records the selected
        // value.
        listAdapter.setOnCheckedChangedListener(ResourceIds.muteNotifications) { _, isChecked ->
            settingsViewModel.setNotificationsDisabled(isChecked)
            getAppComponent().analyticsHandler
                .logEventLazy("bl_tap_mutenotifications") {
                    bundleOf("bl_selection" to isChecked)
                }

            // The channel rows show only while notifications are not muted: the list is rebuilt
            // from the changed settings.
            refreshList()
        }

        // This launches the same app notification settings intent as openNotificationSettings,
        // directly.
        listAdapter.setOnListItemClickListener(ResourceIds.appNotificationSettings) {
            startActivity(intentFor(requireContext()))
        }
        // Each channel row logs the same event name with its own selection value, then opens its
        // fragment in a side panel under a distinct tag.
        listAdapter.setOnListItemClickListener(ResourceIds.devicesChannel) {
            getAppComponent().analyticsHandler.logEventLazy("bl_tap_notificationschannel") {
                bundleOf("bl_selection" to "DEVICES")
            }
            showInSidePanel(DevicePushFragment(), "device_notifs")
        }
        listAdapter.setOnListItemClickListener(ResourceIds.automationsChannel) {
            getAppComponent().analyticsHandler.logEventLazy("bl_tap_notificationschannel") {
                bundleOf("bl_selection" to "AUTOMATION")
            }
            showInSidePanel(AutomationSettingsFragment(), "automation_notifs")
        }
        listAdapter.setOnListItemClickListener(ResourceIds.otherChannel) {
            getAppComponent().analyticsHandler.logEventLazy("bl_tap_notificationschannel") {
                bundleOf("bl_selection" to "GENERAL")
            }
            showInSidePanel(GeneralPushFragment(), "other_notifs")
        }
        listAdapter.setOnListItemClickListener(ResourceIds.criticalChannel) {
            getAppComponent().analyticsHandler.logEventLazy("bl_tap_notificationschannel") {
                bundleOf("bl_selection" to "CRITICAL")
            }
            showInSidePanel(AlertSettingsFragment(), "alarm_notifs")
        }

        // Registers the client invite channel, then opens its system settings.
        listAdapter.setOnListItemClickListener(ResourceIds.clientInviteChannel) {
            getAppComponent().analyticsHandler.logEventLazy("bl_tap_notificationschannel") {
                bundleOf("bl_selection" to "CLIENT_INVITE")
            }
            // The channel is registered before the settings intent is built, so the id passed to
            // channelSettingsIntent names a channel the system knows.
            NotificationChannels.registerChannel(repository, requireContext(), PushMode.CLIENT_INVITE)
            try {
                startActivity(
                    NotificationChannels.channelSettingsIntent(
                        requireContext(),
                        NotificationChannels.getImportantChannelIdFor(PushMode.CLIENT_INVITE),
                    ),
                )
            } catch (e: ActivityNotFoundException) {
                // If no activity handles the channel settings intent, the exception is logged and
                // the app details settings screen for this package opens instead.
                LogUtils.logException(LOG_TAG, TAG, e)
                startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", requireContext().packageName, null),
                    ),
                )
            }
        }
    }

    /**
     * This opens the system notification settings for this app. If no activity handles that
     * action, it logs the exception and falls back to the app details screen built from the
     * package URI.
     */
    private fun openNotificationSettings() {
        try {
            startActivity(intentFor(requireContext()))
        } catch (e: ActivityNotFoundException) {
            LogUtils.logException(LOG_TAG, TAG, e)
            startActivity(
                Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", requireContext().packageName, null)
                )
            )
        }
    }

    companion object {
        @Suppress("SameParameterValue")
        private const val TAG = "tiramisu"

        @Suppress("SameParameterValue")
        private const val LOG_TAG = "Settings"

        /**
         * This targets the app notification settings action and names this package through
         * EXTRA_APP_PACKAGE, so the system screen opens for this app.
         */
        private fun intentFor(context: Context) = Intent().apply {
            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        }
    }
}
