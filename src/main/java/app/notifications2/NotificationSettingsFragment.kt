/*
 * Builds the notification settings screen and wires its controls. buildSettingItems combines the
 * system notification permission with the profile's NotificationSettings to produce eight list
 * rows. bindListeners attaches handlers to those rows by the same R.id values, so a renamed id
 * must change in both places. Each switch handler logs an analytics event and passes the new value
 * to settingsViewModel; the mute switch also updates the rows that depend on it.
 */
package app.notifications2

import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import app.alerts.AlertSettingsFragment
import app.listitem.ListItem
import app.permission2.getAppComponent
import app.permission2.showInSidePanel
import com.zenbefen.android.R
import app.resources.StringIds
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.additional.AppFeature
import cc.zenbefen.model.core.NotificationSettings
import cc.zenbefen.model.core.ProfileSettings
import cc.zenbefen.theme.list.startIcon

class NotificationSettingsFragment : BaseSettingsFragment() {
	override fun bindListeners(listAdapter: ZenbefenListAdapter) {
		// The base class registers its listeners first, and this method adds the
		// notification-specific ones after them.
		super.bindListeners(listAdapter)
		// isChecked true means the user is muting notifications. The view model is updated before
		// the dependent rows are changed in the adapter.
		listAdapter.setOnCheckedChangedListener(R.id.mute_notifications) { _, isChecked ->
			settingsViewModel.setNotificationsDisabled(isChecked)

			this@NotificationSettingsFragment.getAppComponent().analyticsHandler
				.logEventLazy("bl_tap_mutenotifications") { bundleOf("bl_selection" to isChecked) }

			// Each dependent row receives the inverse of the mute state: muting (true) sets them
			// all to false, unmuting sets them to true unless the row's feature condition is off.
			listAdapter.setItemCheckedByValue(R.id.notify_when_offline, !isChecked)
			listAdapter.setItemCheckedByValue(R.id.header_notification_channels, !isChecked)
			listAdapter.setItemCheckedByValue(R.id.channel_devices, !isChecked)
			listAdapter.setItemCheckedByValue(
				R.id.channel_automations,
				!isChecked && this@NotificationSettingsFragment.getAppComponent().isFeatureSupported(AppFeature.AUTOMATIONS)
			)
			listAdapter.setItemCheckedByValue(R.id.channel_general, !isChecked)
			listAdapter.setItemCheckedByValue(R.id.alarm_notifications, !isChecked && featureFlags.isAlarmPageShown)
		}
		listAdapter.setOnCheckedChangedListener(R.id.notify_when_offline) { _, isChecked ->
			this@NotificationSettingsFragment.getAppComponent().analyticsHandler
				.logEventLazy("bl_tap_notificationsoffline") { bundleOf("bl_selection" to isChecked) }
			settingsViewModel.setNotifyWhenOffline(isChecked)
		}
		// The channel handlers log a fixed channel label rather than isChecked, so analytics
		// records which channel was tapped but not its new state.
		listAdapter.setOnCheckedChangedListener(R.id.channel_devices) { _, isChecked ->
			this@NotificationSettingsFragment.getAppComponent().analyticsHandler
				.logEventLazy("bl_tap_notificationschannel") { bundleOf("bl_selection" to "DEVICES") }
			settingsViewModel
				.setDevicePushEnabled(isChecked)
		}
		listAdapter.setOnCheckedChangedListener(R.id.channel_automations) { _, isChecked ->
			this@NotificationSettingsFragment.getAppComponent().analyticsHandler
				.logEventLazy("bl_tap_notificationschannel") { bundleOf("bl_selection" to "AUTOMATION") }
			settingsViewModel
				.setAutomationPushEnabled(isChecked)
		}
		listAdapter.setOnCheckedChangedListener(R.id.channel_general) { _, isChecked ->
			this@NotificationSettingsFragment.getAppComponent().analyticsHandler
				.logEventLazy("bl_tap_notificationschannel") { bundleOf("bl_selection" to "GENERAL") }
			settingsViewModel
				.setOtherPushEnabled(isChecked)
		}
		// The alarm row responds to clicks, not to a checked state, and opens
		// AlertSettingsFragment in the side panel.
		listAdapter.setOnListItemClickListener(R.id.alarm_notifications) {
			showInSidePanel(AlertSettingsFragment(), "alarm_notifs")
		}
	}

	override fun buildSettingItems(settings: ProfileSettings?): Array<ListItem> {
		// This is the system-level permission. When it is off, every row gated by
		// pushNotificationEnabled is disabled, and the mute switch shows unchecked even if the
		// stored isDisabled is true.
		val notificationsEnabled = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
		val notificationSettings: NotificationSettings? = settings?.notificationSettings
		// Examples: system on with isDisabled null gives true; system on with isDisabled true
		// gives false; system off always gives false.
		val pushNotificationEnabled = notificationsEnabled
			&& notificationSettings?.isDisabled != true

		val headerItem = ListItem.HeaderListItem(
			id = R.id.header_notifications,
			titleResId = StringIds.notificationsTitle
		)

		// Notifications are turned off for the app in the system: show a hint instead
		val muteItem = ListItem.SwitchListItem(
			id = R.id.mute_notifications,
			titleResId = StringIds.muteNotifications,
			subtitleMode = if (notificationsEnabled) 10 else 12,
			subtitleResId = if (notificationsEnabled) -1 else StringIds.notificationsBlocked,
			isChecked = notificationsEnabled && notificationSettings?.isDisabled == true
		)

		// This row is checked only when the flag is explicitly true, so null settings show it off.
		val notifyOfflineItem = ListItem.TitleSwitchListItem(
			id = R.id.notify_when_offline,
			isEnabled = pushNotificationEnabled,
			titleResId = StringIds.notifyWhenOffline,
			isChecked = notificationSettings?.isNotifyWhenOffline == true
		)

		val channelHeader = ListItem.HeaderListItem(
			id = R.id.header_notification_channels,
			isEnabled = pushNotificationEnabled,
			titleResId = StringIds.notificationChannels
		)

		// The channel rows read inverted "disabled" flags with != true. A null settings object or
		// a null flag therefore shows the channel as on, and only an explicit true shows it off.
		val notifyDevicesItem = ListItem.SwitchListItem(
			id = R.id.channel_devices,
			isEnabled = pushNotificationEnabled,
			titleResId = StringIds.channelDevices,
			isChecked = notificationSettings?.isDevicePushDisabled != true
		)

		// Besides the system and mute state, this row is enabled only when the app component
		// reports AUTOMATIONS as supported.
		val notifyAutomationsItem = ListItem.SwitchListItem(
			id = R.id.channel_automations,
			isEnabled = pushNotificationEnabled && getAppComponent().isFeatureSupported(AppFeature.AUTOMATIONS),
			titleResId = StringIds.channelAutomations,
			isChecked = notificationSettings?.isAutomationPushDisabled != true
		)

		val notifyGeneralItem = ListItem.SwitchListItem(
			id = R.id.channel_general,
			isEnabled = pushNotificationEnabled,
			titleResId = StringIds.channelGeneral,
			isChecked = notificationSettings?.isOtherPushDisabled != true
		)

		// This row is enabled only when push is on and featureFlags.isAlarmPageShown is true,
		// which matches the condition used when unmuting.
		val alarmSettings = ListItem.TextItem(
			id = R.id.alarm_notifications,
			isEnabled = pushNotificationEnabled && featureFlags.isAlarmPageShown,
			textResId = StringIds.alarmNotifications,
			startIconResId = startIcon
		)

		return arrayOf(
			headerItem,
			muteItem,
			notifyOfflineItem,
			channelHeader,
			notifyDevicesItem,
			notifyAutomationsItem,
			notifyGeneralItem,
			alarmSettings
		)
	}
}
