/*
 * Shows automation notification settings: the base switch and channel rows, plus one row per
 * automation of the selected organization that has its own notification channel. buildItems gives
 * each such row the negated automation id and records the automation ids in automationIds, and the
 * click, dismiss and switch handlers map row ids back with a second negation. onResume requests
 * the automation list from the server, and the observer set in onViewCreated rebuilds the rows
 * when the answer arrives. Swiping away a row deletes that automation's channel, and once none
 * remain the header is turned off.
 */
package app.alerts

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.format.DateFormat
import android.view.View
import app.listitem.ListItem
import app.notify.NotificationChannelManager
import app.notify.NotificationChannels
import app.permission2.getAppComponent
import app.permission2.observeServerAction
import app.permission2.sendServerAction
import app.res2.ResourceIds
import com.zenbefen.android.R
import app.util.ZenbefenListAdapter
import cc.zenbefen.client.protocol.action.automation.GetAutomationListAction
import cc.zenbefen.model.additional.PushMode
import cc.zenbefen.model.core.ProfileSettings
import cc.zenbefen.model.core.automation.AutomationListEntry
import cc.zenbefen.theme.list.startIcon
import logging.LogUtils

/**
 * Automation notification settings. Besides the base rows, lists one row per automation that has a
 * notification channel; dismissing such a row deletes that automation's channel.
 */
class AutomationSettingsFragment : BaseSettingsFragment(PushMode.AUTOMATION, R.string.automation_notifications) {

    /**
     * Created on first use because requireContext is only valid once the fragment is attached.
     */
    private val helper: NotificationChannelManager by lazy {
        NotificationChannels.getNotificationSupport(requireContext())
    }
    /**
     * Ids of the automations listed on screen; buildItems replaces or clears it, and the dismiss
     * listener removes entries from it.
     */
    private var automationIds: MutableList<Int> = mutableListOf()

    override fun setupAdapter(adapter: ZenbefenListAdapter) {
        super.setupAdapter(adapter)
        // Row ids are unique here because base rows use fixed resource ids and automation rows use
        // negated automation ids.
        adapter.setHasStableIds(true)

        // Only automation rows have negative ids, so rows with ids of zero or above are left to
        // the base class's listeners; a row id of -7, for example, opens the channel for
        // automation 7.
        adapter.setOnListItemClickListenerFallback { id ->
            if (id >= 0) return@setOnListItemClickListenerFallback
            val automationPushChannelId = NotificationChannels.automationChannelId(
                getAppComponent().accountRepository.getSelectedOrganizationId(), -id
            )
            // If no activity handles the channel settings intent, the app details screen opens
            // instead.
            try {
                startActivity(NotificationChannels.channelSettingsIntent(requireContext(), automationPushChannelId))
            } catch (e: ActivityNotFoundException) {
                LogUtils.logException("Settings", "automation", e)
                startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null))
                )
            }
        }
        // Dismissing deletes the system channel, so getAutomationsWithChannels no longer returns
        // that automation on the next rebuild.
        adapter.setOnListItemDismissListener { id ->
            if (id >= 0) return@setOnListItemDismissListener
            val automationPushChannelId = NotificationChannels.automationChannelId(
                getAppComponent().accountRepository.getSelectedOrganizationId(), -id
            )
            val realAutomationId = -id
            helper.deleteNotificationChannel(automationPushChannelId)
            automationIds.remove(realAutomationId)
            // When the last automation row is gone, the header has nothing left to cover and is
            // unchecked.
            if (automationIds.isEmpty()) {
                adapter.setItemCheckedByValue(ResourceIds.automationHeader, false)
            }
        }
    }

    /**
     * Falls back to only the base rows when the list has not loaded yet, is empty, or none of its
     * automations have a channel.
     */
    override fun buildItems(): Array<ListItem> {
        val baseItems = super.buildItems()
        val automationList = getAppComponent().automationRepository.automationList
        if (automationList != null && automationList.isNotEmpty()) {
            val automations: Array<AutomationListEntry> =
                NotificationChannels.getAutomationsWithChannels(requireContext(), getAppComponent().accountRepository.getSelectedOrganizationId(), automationList)
            if (automations.isNotEmpty()) {
                val checkedAutomations = automations.map { it.id }
                automationIds = checkedAutomations.toMutableList()
                // Counts as disabled while the settings data has no value yet.
                val isPushEnabled = settingsViewModel.getSettingsLiveData().value?.let { isPushEnabled(it) } ?: false
                val headerItems = baseItems + arrayOf(
                    ListItem.HeaderListItem(
                        id = ResourceIds.automationHeader,
                        isEnabled = isPushEnabled,
                        titleResId = R.string.automations
                    )
                )
                // Automation rows use the negated automation id as their value
                val updated = automations.map {
                    ListItem.TextItem(
                        id = -it.id,
                        isEnabled = isPushEnabled,
                        text = it.name,
                        startIconResId = startIcon
                    )
                }
                return headerItems + updated
            }
        }
        // Clearing here stops applyCheckedState and the dismiss listener from acting on rows that
        // are no longer shown.
        automationIds.clear()
        return baseItems
    }

    override fun isPushEnabled(profileSettings: ProfileSettings) =
        !profileSettings.notificationSettings.isAutomationPushDisabled

    /**
     * The header and automation rows follow the switch only when at least one automation row
     * exists.
     */
    override fun applyCheckedState(adapter: ZenbefenListAdapter, checked: Boolean) {
        settingsViewModel.setAutomationPushEnabled(checked, true)
        if (automationIds.isNotEmpty()) {
            adapter.setItemCheckedByValue(ResourceIds.automationHeader, checked)
            for (id in automationIds) {
                adapter.setItemCheckedByValue(-id, checked)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so the rows are refreshed after the user returns from the system
        // channel settings.
        sendServerAction(GetAutomationListAction(DateFormat.is24HourFormat(requireContext())))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rebuild the list whenever a response to command 46 arrives
        observeServerAction(46.toShort()) {
            refreshItems()
        }
    }
}
