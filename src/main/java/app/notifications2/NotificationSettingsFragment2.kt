/*
 * Builds the notification settings list from two sources, the system's notification state for the
 * app and the profile's notification settings, and routes taps to system settings screens or
 * side-panel fragments. buildSettingItems works out which rows are visible and enabled, and
 * bindListeners wires their clicks and the mute switch. A SharedPreferences listener is registered
 * in onResume and removed in onPause, so the alarm row's subtitle updates live only while the
 * screen is resumed. Whenever a system settings intent has no handling activity, the code falls
 * back to the app details page.
 */
package app.notifications2

import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import app.alerts.AlertSettingsFragment
import app.alerts.AutomationSettingsFragment
import app.alerts.DevicePushFragment
import app.alerts.GeneralPushFragment
import app.listitem.ListItem
import app.notify.NotificationChannels
import app.permission2.getAppComponent
import app.permission2.showInSidePanel
import app.prefs.AppPreferences
import app.res2.ResourceIds
import app.resources5.ResourceIds as ResourceIds5
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.additional.AppFeature
import cc.zenbefen.model.additional.PushMode
import cc.zenbefen.model.core.ProfileSettings
import logging.LogUtils

class NotificationSettingsFragment2 : BaseSettingsFragment() {

    /**
     * Lazy because requireContext() throws before the fragment is attached; only the client-invite
     * click reads it, when it is passed to registerChannel.
     */
    private val theme by lazy {
        NotificationChannels.getNotificationSupport(requireContext())
    }

    // Refreshes the alarm item's state text when the alarm preference changes
    private val preferenceListener by lazy {
        // Only the "app_alarm_notification" key is handled and every other key is ignored. A
        // missing key reads as false and shows the disabled text.
        SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            when (key) {
                "app_alarm_notification" -> {
                    // If listAdapter is null, the safe call drops this update.
                    listAdapter?.setItemSubtitle(
                        ResourceIds.ALARM_PUSH,
                        getString(
                            if (sharedPreferences.getBoolean(key, false)) {
                                ResourceIds5.MODE_ENABLED
                            } else {
                                ResourceIds5.MODE_DISABLED
                            }
                        )
                    )
                }
            }
        }
    }

    /**
     * The base listeners are bound first, then each row id gets its own handler below.
     */
    override fun bindListeners(listItems: ZenbefenListAdapter) {
        super.bindListeners(listItems)

        // This row and NOTIFICATION_SOUND both open the same system page for the app's
        // notifications.
        listItems.setOnListItemClickListener(ResourceIds.NOTIFICATIONS) { openNotificationSettings() }

        // The view model and analytics are updated before the rows change, and the checked value
        // is logged as the selection.
        listItems.setOnCheckedChangedListener(ResourceIds.MUTE_ALL) { _, isChecked: Boolean ->
            settingsViewModel.setNotificationsDisabled(isChecked)
            val appComponent = getAppComponent()
            appComponent.analyticsHandler.logEventLazy(
                "bl_tap_mutenotifications"
            ) {
                bundleOf("bl_selection" to isChecked)
            }
            // Each per-category row gets the negation of the mute switch. Muting (true) passes
            // false to every row. Unmuting (false) passes true, except that AUTOMATION_PUSH,
            // LOG_AS_INVITE and ALARM_PUSH also need the feature, partner-account and alarm-page
            // conditions that buildSettingItems applies to their isEnabled.
            val enabled = isChecked.not()
            listItems.setItemCheckedByValue(ResourceIds.CONTENT_ADV, enabled)
            listItems.setItemCheckedByValue(ResourceIds.NOTIFICATION_SOUND, enabled)
            listItems.setItemCheckedByValue(ResourceIds.CONTENT_NEWS_MARKETING, enabled)
            listItems.setItemCheckedByValue(ResourceIds.DEV_PUSH, enabled)
            listItems.setItemCheckedByValue(ResourceIds.AUTOMATION_PUSH, enabled && appComponent.isFeatureSupported(AppFeature.AUTOMATIONS))
            listItems.setItemCheckedByValue(ResourceIds.LOG_AS_INVITE, enabled && appComponent.accountRepository.account?.isPartnerUser == true)
            listItems.setItemCheckedByValue(ResourceIds.OTHER_PUSH, enabled)
            listItems.setItemCheckedByValue(ResourceIds.ALARM_PUSH, enabled && featureFlags.isAlarmPageShown)
        }

        listItems.setOnListItemClickListener(ResourceIds.NOTIFICATION_SOUND) { openNotificationSettings() }

        // Each category row logs the same event with its own selection label, then opens its
        // fragment in the side panel under a distinct tag.
        listItems.setOnListItemClickListener(ResourceIds.DEV_PUSH) {
            getAppComponent().analyticsHandler.logEventLazy(
                "bl_tap_notificationschannel") {
                bundleOf("bl_selection" to "DEVICES")
            }
            showInSidePanel(
                DevicePushFragment(),
                "device_notifs"
            )
        }

        listItems.setOnListItemClickListener(ResourceIds.AUTOMATION_PUSH) {
            getAppComponent().analyticsHandler.logEventLazy(
                "bl_tap_notificationschannel") {
                bundleOf("bl_selection" to "AUTOMATION")
            }
            showInSidePanel(
                AutomationSettingsFragment(),
                "automation_notifs"
            )
        }

        listItems.setOnListItemClickListener(ResourceIds.OTHER_PUSH) {
            getAppComponent().analyticsHandler.logEventLazy(
                "bl_tap_notificationschannel") {
                bundleOf("bl_selection" to "GENERAL")
            }
            showInSidePanel(
                GeneralPushFragment(),
                "other_notifs"
            )
        }

        listItems.setOnListItemClickListener(ResourceIds.ALARM_PUSH) {
            getAppComponent().analyticsHandler.logEventLazy(
                "bl_tap_notificationschannel") {
                bundleOf("bl_selection" to "CRITICAL")
            }
            showInSidePanel(
                AlertSettingsFragment(),
                "alarm_notifs"
            )
        }

        listItems.setOnListItemClickListener(ResourceIds.LOG_AS_INVITE) {
            getAppComponent().analyticsHandler.logEventLazy(
                "bl_tap_notificationschannel") {
                bundleOf("bl_selection" to "CLIENT_INVITE")
            }
            // The channel for this mode is registered before the settings intent for its channel
            // id is built and started.
            val mode = PushMode.CLIENT_INVITE
            NotificationChannels.registerChannel(theme, requireContext(), mode)
            try {
                startActivity(
                    NotificationChannels.channelSettingsIntent(
                        requireContext(), NotificationChannels.getImportantChannelIdFor(mode)
                    )
                )
            } catch (e: ActivityNotFoundException) {
                // When no activity handles the channel intent, the app details settings page for
                // this package is opened instead.
                LogUtils.logException("Settings", "oreo clients", e)
                startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", requireContext().packageName, null)
                    }
                )
            }
        }
    }

    /**
     * settings may be null, and every per-category row then shows the disabled subtitle and is not
     * enabled.
     */
    override fun buildSettingItems(settings: ProfileSettings?): Array<ListItem> {
        val notificationManager =
            context?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        val areNotificationsEnabled =
            NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
        // Pausing is checked only on Android Q and later with a NotificationManager present, and
        // is treated as false otherwise.
        val areNotificationsPaused =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && notificationManager != null) {
                notificationManager.areNotificationsPaused()
            } else {
                false
            }
        // True when the system blocks or pauses this app's notifications
        val accountItemsDisabled = !areNotificationsEnabled || areNotificationsPaused
        val notificationSettings = settings?.notificationSettings
        // True only when the system allows notifications and the profile says they are not muted.
        // Enabled, not paused and isDisabled=false gives true. Null settings give false because
        // null == false is false. A paused or blocked state gives false whatever the profile says.
        val desiredStateNotEnabled = !accountItemsDisabled && notificationSettings?.isDisabled == false

        // The row order here is the display order.
        return arrayOf<ListItem>(
            ListItem.HeaderListItem(
                id = ResourceIds.PUSH_NOTIFICATIONS,
                titleResId = ResourceIds5.PUSH_NOTIFICATIONS
            ),
            ListItem.TitleSubtitleListItem(
                id = ResourceIds.SYSTEM_NOTIFICATION_STATE,
                isVisible = accountItemsDisabled,
                titleResId = if (areNotificationsPaused) {
                    // When notifications are paused and blocked at once, the paused title wins.
                    ResourceIds5.NOTIFICATIONS_PAUSED
                } else {
                    ResourceIds5.NOTIFICATIONS_DISABLED
                }
            ),
            ListItem.TitleSubtitleListItem(
                id = ResourceIds.NOTIFICATIONS,
                isEnabled = accountItemsDisabled,
                titleResId = ResourceIds5.NOTIFICATIONS,
                subtitleResId = ResourceIds5.MANAGE_APP_NOTIFICATIONS
            ),
            ListItem.SwitchListItem(
                id = ResourceIds.MUTE_ALL,
                isEnabled = !accountItemsDisabled,
                titleResId = ResourceIds5.MUTE_ALL_NOTIFICATIONS,
                isChecked = notificationSettings?.isDisabled ?: false,
            ),
            ListItem.FullBlockListItem(
                id = ResourceIds.DEV_PUSH,
                isEnabled = desiredStateNotEnabled,
                titleResId = ResourceIds5.DEVICES,
                startIconResId = ResourceIds5.ICON_DEVICES,
                subtitleResId = if (notificationSettings?.isDevicePushDisabled == false) {
                    // Comparing with false makes null settings or a null flag show the disabled
                    // text.
                    ResourceIds5.MODE_ENABLED
                } else {
                    ResourceIds5.MODE_DISABLED
                }
            ),
            ListItem.FullBlockListItem(
                id = ResourceIds.AUTOMATION_PUSH,
                isEnabled = desiredStateNotEnabled && getAppComponent().isFeatureSupported(AppFeature.AUTOMATIONS),
                titleResId = ResourceIds5.AUTOMATIONS,
                startIconResId = ResourceIds5.ICON_AUTOMATIONS,
                subtitleResId = if (notificationSettings?.isAutomationPushDisabled == false) {
                    ResourceIds5.MODE_ENABLED
                } else {
                    ResourceIds5.MODE_DISABLED
                }
            ),
            ListItem.FullBlockListItem(
                id = ResourceIds.OTHER_PUSH,
                isEnabled = desiredStateNotEnabled,
                titleResId = ResourceIds5.OTHER,
                startIconResId = ResourceIds5.ICON_OTHER,
                subtitleResId = if (notificationSettings?.isOtherPushDisabled == false) {
                    ResourceIds5.MODE_ENABLED
                } else {
                    ResourceIds5.MODE_DISABLED
                }
            ),
            ListItem.FullBlockListItem(
                id = ResourceIds.ALARM_PUSH,
                isEnabled = desiredStateNotEnabled && featureFlags.isAlarmPageShown,
                titleResId = ResourceIds5.ALARM,
                startIconResId = ResourceIds5.ICON_ALARM,
                subtitleResId = if (AppPreferences.isAlarmNotificationEnabled()) {
                    // Read from AppPreferences rather than the profile settings;
                    // preferenceListener refreshes this subtitle while the fragment is resumed.
                    ResourceIds5.MODE_ENABLED
                } else {
                    ResourceIds5.MODE_DISABLED
                }
            ),
            ListItem.TextItem(
                id = ResourceIds.LOG_AS_INVITE,
                isEnabled = desiredStateNotEnabled
                        && getAppComponent().accountRepository.account?.isPartnerUser == true,
                textResId = ResourceIds5.CLIENTS
            ),
            ListItem.TitleSubtitleListItem(
                id = ResourceIds.NOTIFICATION_SOUND,
                isEnabled = desiredStateNotEnabled,
                titleResId = ResourceIds5.NOTIFICATION_VOLUME,
                subtitleResId = ResourceIds5.MANAGE_APP_NOTIFICATIONS
            )
        )
    }

    /**
     * The same lazy listener instance is unregistered, so it matches the one registered in
     * onResume. A null prefs object skips both calls.
     */
    override fun onPause() {
        super.onPause()
        AppPreferences.getPrefs()?.unregisterOnSharedPreferenceChangeListener(preferenceListener)
    }

    /**
     * Registered on every resume and removed on every pause, so the listener is never left
     * attached while the fragment is paused.
     */
    override fun onResume() {
        super.onResume()
        AppPreferences.getPrefs()?.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    companion object {
        /**
         * Builds the app's notification settings intent, with the package name passed as
         * EXTRA_APP_PACKAGE.
         */
        private fun createAppNotificationIntent(context: Context): Intent {
            val notificationsIntent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            notificationsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            return notificationsIntent
        }
    }

    /**
     * Opens the app's notification settings page. If no activity handles that intent, it logs the
     * exception and opens the app details page for this package instead.
     */
    private fun openNotificationSettings() {
        try {
            val context = requireContext()
            startActivity(createAppNotificationIntent(context))
        } catch (e: ActivityNotFoundException) {
            LogUtils.logException("Settings", "oreo system", e)
            startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                    data = Uri.fromParts("package", requireContext().packageName, null)
                }
            )
        }
    }
}
