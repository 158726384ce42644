/*
 * Shows the device push settings screen on top of BaseSettingsFragment. It has a master switch, an
 * offline-notification switch, a channel settings link and, when the dashboard has tiles, a list
 * of devices that have their own notification channel. buildItems works out the selected devices
 * from the registered channels and keeps availableTiles, selectedTiles and hasHiddenTiles in step.
 * The picker, click and dismiss callbacks then change those fields and the channels. Device rows
 * use the negated device id as their item id, which lets the listeners tell them apart from the
 * fixed rows.
 */
package app.alerts

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.dialogs.CountrySelectionListener
import app.dialogs.ListPickerDialog
import app.permission2.appComponent
import app.permission2.observeServerAction
import app.res2.ResourceIds
import com.zenbefen.android.R
import ids.ItemIds
import app.listitem.ListItem
import app.listitem.ListItem.FullBlockListItem
import app.listitem.ListItem.HeaderListItem
import app.listitem.ListItem.SwitchListItem
import app.listitem.ListItem.TextItem
import app.listitem.ListItem.TitleSwitchListItem
import app.notify.NotificationChannels
import app.util.ZenbefenListAdapter
import cc.zenbefen.model.additional.PushMode
import cc.zenbefen.model.core.ProfileSettings
import cc.zenbefen.model.core.widget.weltera.Tile
import cc.zenbefen.theme.list.startIcon
import cc.zenbefen.theme.utils.ThemeIcons
import logging.LogUtils

class DevicePushFragment : BaseSettingsFragment(
    pushMode = PushMode.DEVICES,
    titleRes = R.string.device_push_title,
    infoRes = R.string.device_push_description,
), CountrySelectionListener {

    /**
     * Created lazily because requireContext only works once the fragment is attached.
     */
    private val channelManager by lazy {
        NotificationChannels.getNotificationSupport(requireContext())
    }

    /**
     * Tiles that have no channel and are offered in the picker; replaced on each buildItems and
     * extended when a device row is dismissed.
     */
    private var availableTiles = emptyArray<Tile>()
    private var selectedTiles = emptyArray<Tile>()
    /**
     * True while at least one tile has no channel; decides whether the add-device row is enabled.
     */
    private var hasHiddenTiles = true

    /**
     * The picker passes the device id as a string, so a non-numeric value or an id no longer in
     * availableTiles returns with no change. Otherwise a channel named after the device is
     * registered for the current organization, and the list is refreshed so buildItems can find
     * the device among the channel-backed tiles.
     */
    override fun onCountrySelected(tag: String?, index: Int, value: String?) {
        val deviceId = value?.toIntOrNull() ?: return
        val tile = availableTiles.find { it.deviceId == deviceId } ?: return
        NotificationChannels.registerDeviceChannel(
            context = requireContext(),
            projectId = appComponent.accountRepository.getSelectedOrganizationId(),
            deviceId = tile.deviceId,
            channelName = tile.deviceName,
        )
        refreshItems()
    }

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        adapter.setHasStableIds(true)

        adapter.setOnCheckedChangedListener(ItemIds.notifyWhenOffline) { _, isChecked ->
            appComponent.analyticsHandler.logEventLazy("bl_tap_notificationsoffline") {
                bundleOf("bl_selection" to isChecked)
            }
            settingsViewModel.setNotifyWhenOffline(isChecked, true)
        }

        adapter.setOnListItemClickListener(ItemIds.addDevice) {
            showPicker()
        }

        // Device items use the negated device id as their item id
        adapter.setOnListItemClickListenerFallback { id ->
            if (id >= 0) return@setOnListItemClickListenerFallback

            // Item id -7 maps back to device 7, whose channel settings page is opened.
            val settingsChannelId = NotificationChannels.deviceChannelId(
                projectId = appComponent.accountRepository.getSelectedOrganizationId(),
                deviceId = -id,
            )
            try {
                startActivity(NotificationChannels.channelSettingsIntent(context = requireContext(), channelId = settingsChannelId))
            } catch (e: ActivityNotFoundException) {
                LogUtils.logException("Settings", "device", e)
                startActivity(
                    Intent(
                        android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", requireContext().packageName, null),
                    ),
                )
            }
        }

        // Swiping a device row away puts its tile back in availableTiles, removes it from
        // selectedTiles and deletes its notification channel; rows with non-negative ids are
        // ignored.
        adapter.setOnListItemDismissListener { id ->
            if (id >= 0) return@setOnListItemDismissListener

            val deviceId = -id
            val channelId = NotificationChannels.deviceChannelId(
                projectId = appComponent.accountRepository.getSelectedOrganizationId(),
                deviceId = deviceId,
            )

            selectedTiles.find { it.deviceId == deviceId }?.let { availableTiles += it }
            selectedTiles = selectedTiles.filter { it.deviceId != deviceId }.toTypedArray()
            channelManager.deleteNotificationChannel(channelId)

            // After a removal at least one tile has no channel, so the add row is re-enabled if it
            // was disabled.
            if (!hasHiddenTiles) {
                adapter.setItemCheckedByValue(ItemIds.addDevice, true)
                hasHiddenTiles = true
            }
        }
    }

    override fun buildItems(): Array<ListItem> {
        // Missing settings count as push off; this value enables or disables the devices header
        // and the device rows.
        var checked = settingsViewModel.getSettingsLiveData().value?.let { isPushEnabled(it) } ?: false
        val items = arrayOf<ListItem>(
            SwitchListItem(
                id = ResourceIds.notificationSwitch,
                titleResId = R.string.device_push_switch_title,
                isChecked = settingsViewModel.getSettingsLiveData().value?.let { isPushEnabled(it) } ?: false,
            ),
            TitleSwitchListItem(
                id = ItemIds.notifyWhenOffline,
                titleResId = R.string.notify_when_offline_title,
                isChecked = settingsViewModel.getSettingsLiveData().value?.notificationSettings?.isNotifyWhenOffline ?: false,
            ),
            TextItem(
                id = ResourceIds.channelSettings,
                textResId = R.string.notification_channel_settings,
                startIconResId = startIcon,
            ),
        )

        // With no dashboard tiles, or an empty list, the device state is cleared and only the
        // three fixed rows are returned.
        val welteRa = appComponent.dashboardRepository.welteRa?.tiles ?: run {
            selectedTiles = emptyArray()
            availableTiles = emptyArray()
            hasHiddenTiles = false
            return items
        }

        if (welteRa.isEmpty()) {
            selectedTiles = emptyArray()
            availableTiles = emptyArray()
            hasHiddenTiles = false
            return items
        }

        // The selected tiles are those that already have a channel under the current organization
        // id.
        selectedTiles = NotificationChannels.getWelteRaWithChannels(
            context = requireContext(),
            projectId = appComponent.accountRepository.getSelectedOrganizationId(),
            tiles = welteRa,
        )

        availableTiles = welteRa.filter { it !in selectedTiles }.map { Tile(it) }.toTypedArray()
        // For example, 5 tiles with 2 channels leave 3 available and hasHiddenTiles true; with
        // channels for all 5, the add row is disabled.
        hasHiddenTiles = selectedTiles.size < welteRa.size

        var result = items +
            HeaderListItem(
                id = ItemIds.devicesHeader,
                titleResId = R.string.device_push_devices_header,
                isEnabled = checked,
            ) +
            FullBlockListItem(
                id = ItemIds.addDevice,
                isEnabled = checked && hasHiddenTiles,
                startIconResId = R.string.icon_add,
                titleResId = R.string.device_push_add_device,
                subtitleResId = R.string.device_push_add_device_description,
                maxLines = 3,
            )

        if (selectedTiles.isNotEmpty()) {
            result += selectedTiles.map {
                // The negated id is reversed in the click and dismiss listeners; a tile without an
                // icon name gets the theme's default icon.
                TextItem(
                    id = -it.deviceId,
                    isEnabled = checked,
                    text = it.deviceName,
                    startIcon = it.iconName ?: ThemeIcons.getDefaultIcon().code,
                    endIconResId = startIcon,
                )
            }
        }

        return result
    }

    override fun isPushEnabled(profileSettings: ProfileSettings) = !profileSettings.notificationSettings.isDevicePushDisabled

    /**
     * Saves the new state, then enables or disables each dependent row; the add row stays disabled
     * when no tile is left to add.
     */
    override fun applyCheckedState(adapter: ZenbefenListAdapter, isChecked: Boolean) {
        settingsViewModel.setDevicePushEnabled(isChecked, true)
        adapter.setItemCheckedByValue(ItemIds.notifyWhenOffline, isChecked)
        adapter.setItemCheckedByValue(ItemIds.devicesHeader, isChecked)
        adapter.setItemCheckedByValue(ItemIds.addDevice, isChecked && hasHiddenTiles)
        for (tile in selectedTiles) {
            adapter.setItemCheckedByValue(-tile.deviceId, isChecked)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rebuilds the list each time this server action is observed.
        observeServerAction(56.toShort()) {
            refreshItems()
        }
    }

    /**
     * Names and ids are passed as parallel arrays in availableTiles order; a missing name shows as
     * an empty entry, and the chosen id comes back through onCountrySelected.
     */
    private fun showPicker() {
        ListPickerDialog.createWithIds(
            R.string.device_push_picker_title,
            availableTiles.map { it.deviceName ?: "" }.toTypedArray(),
            availableTiles.map { it.deviceId.toString() }.toTypedArray(),
            null,
            false,
        ).show(childFragmentManager, "picker")
    }
}
