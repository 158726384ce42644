/*
 * Turns push and launch intents on the shell activity into dialogs, tab switches and opened
 * screens, and fetches data from the server first when the target is not yet loaded. handleIntent
 * reads the activity's intent, shows a NotificationDialogFragment for the push mode and then
 * clears the intent's action or extras. The dialog calls back into onClientInviteAction,
 * onAutomationAction or onDeviceAction. These run resolveOrganization, store a PushEntity in
 * pendingPush, and then either send the fetch at once or wait for the organization switch.
 * onServerResponse later finishes the stored push, selects its tab, opens the entity and clears
 * pendingPush.
 */
package app.invite

import android.content.Intent
import android.os.Build
import android.text.format.DateFormat
import app.drawer.model.AutomationListTab
import app.drawer.model.ClientListTab
import app.drawer.model.NotificationListTab
import app.drawer.model.PushEntity
import app.drawer.model.ShellScreenState
import app.drawer.model.TileListTab
import app.drawer.model.TilePage
import app.navigation.NotificationDialogFragment
import app.permission2.getApp
import app.util2.getParcelableFromIntent
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.TrackInAppCampaignEventAction
import cc.zenbefen.client.protocol.action.automation.GetAutomationAction
import cc.zenbefen.client.protocol.action.automation.GetAutomationListAction
import cc.zenbefen.client.protocol.action.organization.GetClientsAction
import cc.zenbefen.client.protocol.action.user.SetOrganizationAction
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.client.protocol.response.automation.AutomationResponse
import cc.zenbefen.client.protocol.response.organization.ClientListResponse
import cc.zenbefen.client.protocol.response.organization.OrganizationResponse
import cc.zenbefen.client.protocol.response.widget.WelteRaResponse
import cc.zenbefen.model.additional.InAppCampaignTrackEventType
import cc.zenbefen.model.additional.PushMessage
import cc.zenbefen.model.additional.PushMode
import cc.zenbefen.notifications.sirene.SirenAlarmService
import cc.zenbefen.shell.activity.BaseShellActivity

/**
 * fixedOrganizationId is an organization for which resolveOrganization never switches, whatever
 * organization is currently selected.
 */
class PushHandler(private val activity : BaseShellActivity, private val fixedOrganizationId : Int? = null) : NotificationDialogFragment.OnAutomationNotificationActionListener, NotificationDialogFragment.OnClientInviteNotificationActionListener, NotificationDialogFragment.OnDeviceNotificationActionListener {

    /**
     * Every call on it is a safe call, so errors are dropped while it is null.
     */
    private var listener : PushErrorListener? = null
    /**
     * Holds one push at a time: a newer dialog action overwrites an older one. Each data branch of
     * onServerResponse acts only when the stored mode matches, and clears it after success or
     * failure.
     */
    private var pendingPush : PushEntity? = null
    /**
     * Page requested by the last onDeviceAction, read by the WelteRaResponse branch.
     */
    private var pendingTileIndex : Int? = null

    init {
        // All four ids route to the same handler, which dispatches by response type; only the
        // OrganizationResponse branch also checks the id.
        activity.addActionResponseListener(56) { this.onServerResponse(it) }
        activity.addActionResponseListener(102) { this.onServerResponse(it) }
        activity.addActionResponseListener(37) { this.onServerResponse(it) }
        activity.addActionResponseListener(170) { this.onServerResponse(it) }
    }

    /**
     * Response types not listed here are ignored.
     */
    private fun onServerResponse(response : ServerResponse) {
        when (response) {
            is AutomationResponse -> {
                val push = pendingPush
                // With no pending push or another mode, the response is skipped and pendingPush
                // stays, so a response from another flow does not consume it.
                if (push?.pushMode === PushMode.AUTOMATION) {
                    if (response.isSuccess) {
                        response.objectBody?.let { automation ->
                            activity.shellViewModel.findTab { it is AutomationListTab }?.let {
                                activity.shellViewModel.tabState.value = it
                                // getAutomationIntent can return null, in which case no activity
                                // is started.
                                activity.intentProvider.getAutomationIntent(activity, automation)?.let { intentData -> activity.startActivity(intentData) }
                            }
                        }
                    } else {
                        listener?.onAutomationError(response.errorMessage)
                    }
                    // Cleared on both success and error, so the same push is never handled twice.
                    pendingPush = null
                }
            }
            is ClientListResponse -> {
                val push = pendingPush
                if (push?.pushMode === PushMode.CLIENT_INVITE) {
                    if (response.isSuccess) {
                        // Matches clientUserId, widened to Long, against the push's entityId; for
                        // example, entityId 42 selects the client whose clientUserId is 42.
                        val client = response.objectBody?.firstOrNull { it.clientUserId.toLong() == push.entityId }
                        if (client == null) {
                            // A successful list without the client is still reported as an error,
                            // passing the response's errorMessage, which may be null.
                            listener?.onClientInviteError(response.errorMessage)
                        } else {
                            activity.shellViewModel.tabList.value?.firstOrNull { it is ClientListTab }?.let {
                                activity.shellViewModel.tabState.value = it
                                activity.handleAction(client)
                            }
                        }
                    } else {
                        listener?.onClientInviteError(response.errorMessage)
                    }
                    pendingPush = null
                }
            }
            is WelteRaResponse -> {
                val push = pendingPush
                if (push?.pushMode === PushMode.DEVICES) {
                    if (response.isSuccess) {
                        val repository = activity.getApp().dashboardRepository
                        // The tile is read from the repository, not from the response body; the
                        // Long entityId is narrowed to Int.
                        val tile = repository.getTile(push.entityId.toInt())

                        if (tile == null) {
                            listener?.onDevicesError(response.errorMessage)
                        } else {
                            activity.shellViewModel.tabList.value?.firstOrNull { it is TileListTab }?.let {
                                activity.shellViewModel.tabState.value = it
                                // Set by onDeviceTileRequest. Null or a value of 0 or less opens the
                                // tile itself, and any other value opens that page.
                                val tileIndex = pendingTileIndex
                                if (tileIndex == null || tileIndex <= 0) {
                                    activity.handleAction(tile)
                                } else {
                                    activity.handleAction(TilePage(tile, tileIndex))
                                }
                            }
                        }
                    } else {
                        listener?.onDevicesError(response.errorMessage)
                    }
                    pendingPush = null
                }
            }
            is OrganizationResponse -> {
                // Only a successful response to id 170 resumes the pending push; a failure leaves
                // pendingPush set.
                if (response.actionId.toInt() == 170 && response.isSuccess) {
                    pendingPush?.let {
                        when (it.pushMode) {
                            // Any mode other than AUTOMATION and CLIENT_INVITE, DEVICES included,
                            // sends nothing in this branch.
                            PushMode.AUTOMATION -> activity.sendAction(GetAutomationAction(it.entityId.toInt()))
                            PushMode.CLIENT_INVITE -> activity.sendAction(GetClientsAction())
                            else -> { }
                        }
                    }
                }
            }
        }
    }

    /**
     * returns 0 if remote call is not needed (currently on that organization)
     * returns 1 if remote call is sent to switch organization
     * returns -1 if switch is needed, but organization switch is not supported
     */
    private fun resolveOrganization(orgId : Int): Int {
        // A push from fixedOrganizationId yields 0, so callers send the request without a switch.
        if (fixedOrganizationId == orgId) {
            return 0
        }

        // Example: selected organization 5, push from 7, switching supported: the shell shows
        // Loading, SetOrganizationAction(7) is sent and 1 is returned.
        if (orgId != activity.getApp().accountRepository.getSelectedOrganizationId()) {
            // Switch to another org where push came from
            return if (activity.getApp().accountRepository.isOrganizationSwitchSupported()) {
                // The loading state is set before the request, so the shell is covered until the
                // OrganizationResponse arrives.
                activity.shellViewModel.setState(ShellScreenState.Loading)
                activity.sendAction(SetOrganizationAction(orgId))
                1
            } else {
                -1
            }
        }

        // The push belongs to the current organization, so no switch is needed.
        return 0
    }

    /**
     * Returns before resolving when there is no ClientListTab, so no switch is made and no push is
     * stored.
     */
    override fun onClientInviteAction(entityId : Long, orgId : Int) {
        val tab = activity.shellViewModel.tabList.value?.firstOrNull { it is ClientListTab }
        if (tab == null) {
            return
        }

        val resolveStatus = resolveOrganization(orgId)

        // Stored for every status. With -1 nothing is sent, and the entry stays until a later
        // action replaces it.
        pendingPush = PushEntity(orgId, entityId, PushMode.CLIENT_INVITE)

        // On status 1, the OrganizationResponse branch sends GetClientsAction once the switch
        // succeeds.
        if (resolveStatus == 0) {
            activity.sendAction(GetClientsAction())
        }
    }

    override fun onAutomationAction(automationId : Int, orgId : Int) {
        val tab = activity.shellViewModel.tabList.value?.firstOrNull { it is AutomationListTab }
        if (tab == null) {
            return
        }

        val resolveStatus = resolveOrganization(orgId)

        // The Int id is widened to Long to fit PushEntity; the response handler narrows it back.
        pendingPush = PushEntity(orgId, automationId.toLong(), PushMode.AUTOMATION)

        if (resolveStatus == 0) {
            activity.sendAction(GetAutomationAction(automationId))
        }
    }

    /**
     * Stops the siren service first, whatever the intent. For a push it passes orgId to the
     * callback, or -1 when the extra is missing. Otherwise it may record an in-app campaign click.
     */
    fun handleNotificationIntent(intent : Intent, changeOrgId: (Int) -> Unit) {
        activity.stopService(SirenAlarmService.createStopIntent(activity))

        if (intent.action == "cc.zenbefen.ACTION_PUSH") {
            val orgId = intent.getIntExtra("orgId", -1)
            changeOrgId(orgId)
        } else {
            val trackId = intent.getLongExtra("trackId", -1)
            val trackEventId = intent.getIntExtra("trackEventId", -1)

            // Missing extras default to -1 and fail this check, so nothing is tracked.
            if (trackId > 0 && trackEventId > 0) {
                val cache = activity.getApp().appCache
                // The track event is sent only when the cache check returns true for this id pair.
                if (cache.checkInAppCampaignTrack(trackId, trackEventId, InAppCampaignTrackEventType.CLICK)) {
                    activity.sendAction(TrackInAppCampaignEventAction(trackId, trackEventId, InAppCampaignTrackEventType.CLICK, true))
                }
            }
        }
    }

    /**
     * Returns true when the intent led to a dialog, alert or navigation. The action or extras are
     * cleared so a second call does not repeat the work.
     */
    fun handleIntent() : Boolean {
        return when (activity.intent.action) {
            "cc.zenbefen.ACTION_PUSH" -> {
                // API 33 and later use the type-checked overload; older versions cast the untyped
                // result.
                val pushMode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    activity.intent.getSerializableExtra("pushMode", PushMode::class.java)
                } else {
                    activity.intent.getSerializableExtra("pushMode") as PushMode?
                }

                // The action is cleared even when no message could be read, but true is returned
                // only when the alert was shown.
                if (pushMode == PushMode.IN_APP_CAMPAIGN) {
                    val pushMessage = activity.intent.getParcelableFromIntent("pushMessage", PushMessage::class.java)
                    if (pushMessage != null) {
                        activity.showInAppCampaignAlert(pushMessage)
                    }
                    activity.intent.action = null
                    return pushMessage != null
                }

                val pushTitle = activity.intent.getStringExtra("pushTitle")
                val message = activity.intent.getStringExtra("message")

                // A dialog needs a push mode and at least one non-empty title or message.
                if (pushMode != null && ((pushTitle != null && pushTitle.isNotEmpty()) || (message != null && message.isNotEmpty()))) {
                    // Missing ids default to -1 and are passed on unchanged.
                    val entityId = activity.intent.getLongExtra("entityId", -1)
                    val orgId = activity.intent.getIntExtra("orgId", -1)
                    when (pushMode) {
                        PushMode.CLIENT_INVITE -> {
                            activity.intent.action = null
                            NotificationDialogFragment
                                    .newClientInviteInstance(pushTitle, message, entityId, orgId)
                                    .showDialog(activity.supportFragmentManager, activity, "alert_push")
                        }
                        PushMode.AUTOMATION -> {
                            activity.intent.action = null
                            // The Long entityId is narrowed to Int, and whether automation pushes
                            // are allowed is passed to the dialog.
                            NotificationDialogFragment
                                    .newAutomationInstance(pushTitle, message, entityId.toInt(), orgId, activity.getApp().isPushModeAllowed(PushMode.AUTOMATION))
                                    .showDialog(activity.supportFragmentManager, activity, "alert_push")
                        }
                        PushMode.DEVICES -> {
                            activity.intent.action = null
                            // pageId is -1 when the extra is absent.
                            val pageId = activity.intent.getIntExtra("pageId", -1)
                            NotificationDialogFragment
                                    .newDevicesInstance(pushTitle, message, entityId.toInt(), pageId, orgId, activity.getApp().isPushModeAllowed(PushMode.DEVICES))
                                    .showDialog(activity.supportFragmentManager, activity, "alert_push")
                        }
                        else -> {
                            activity.intent.action = null
                            NotificationDialogFragment.newInstance(pushTitle, message)
                                    .showDialog(activity.supportFragmentManager, activity, "alert_push")
                        }
                    }
                    // Every branch above sets the action to null, so this returns true once a
                    // dialog is shown.
                    return activity.intent.action == null
                }
                // A push with no mode or no text is cleared and reports false.
                activity.intent.action = null
                false
            }
            "cc.zenbefen.ACTION_NOTIFICATIONS" -> {
                // Cleared before the lookup, so the intent is consumed even when no
                // NotificationListTab exists and false is returned.
                activity.intent.action = null
                return activity.shellViewModel.findTab { it is NotificationListTab }?.let {
                    activity.shellViewModel.tabState.value = it
                    true
                } ?: false
            }
            "cc.zenbefen.ACTION_OPEN_FIRST_DEVICE" -> {
                activity.intent.action = null
                // A missing extra gives 0, which takes the first-tile path below.
                val key = activity.intent.getIntExtra("entityId", 0)
                val welteRa = activity.getApp().dashboardRepository.welteRa

                // The tile tab is selected even when there are no tiles; the result then is false.
                if (key <= 0) {
                    activity.shellViewModel.findTab { it is TileListTab }?.let { activity.shellViewModel.tabState.value = it }
                    return welteRa?.tiles?.firstOrNull()?.let { activity.handleAction(it); true } ?: false
                }

                // The key is matched to a template's productId, then that template's id to a
                // tile's templateId. Example: key 12 finds the template with productId 12 and id
                // 3, then the first tile with templateId 3. With no such template, false is
                // returned.
                val port = welteRa?.templates?.firstOrNull { it.productId == key }?.id ?: return false
                val tile = welteRa.tiles?.firstOrNull { it.templateId == port }
                return if (tile == null) {
                    // A template with no tile falls back to the notification list.
                    activity.shellViewModel.findTab { it is NotificationListTab }?.let {
                        activity.shellViewModel.tabState.value = it
                        true
                    } ?: false
                } else {
                    activity.shellViewModel.findTab { it is TileListTab }?.let { activity.shellViewModel.tabState.value = it }
                    activity.handleAction(tile)
                    true
                }
            }
            else -> {
                // Any other action shows a plain dialog when a title or message extra is present.
                val title = activity.intent.getStringExtra("title")
                val message = activity.intent.getStringExtra("message")

                if ((title == null || title.isEmpty()) && (message == null || message.isEmpty())) {
                    return false
                }

                val button = activity.intent.getStringExtra("button")
                val url = activity.intent.getStringExtra("url")

                // Here the extras are removed instead of the action, so a later call finds no text
                // and returns false.
                activity.intent.removeExtra("title")
                activity.intent.removeExtra("message")
                activity.intent.removeExtra("url")
                activity.intent.removeExtra("button")

                NotificationDialogFragment.newInstance(title, message, button, url)
                        .showDialog(activity.supportFragmentManager, activity, "alert_push")
                return true
            }
        }
    }

    /**
     * Unlike the other two actions, this does not check for a tab before resolving the
     * organization.
     */
    override fun onDeviceAction(tileId : Int, pageId : Int?, orgId : Int) {
        val resolveStatus = resolveOrganization(orgId)
        // Saved regardless of status, because the WelteRaResponse branch reads it later.
        pendingTileIndex = pageId

        // already on the push's organization
        if (resolveStatus == 0) {
            // A tile already in the repository opens at once. A missing one is stored as pending,
            // and GetWelteRaAction is sent so the WelteRaResponse branch can open it.
            val tile = activity.getApp().dashboardRepository.getTile(tileId)
            if (tile == null) {
                pendingPush = PushEntity(orgId, tileId.toLong(), PushMode.DEVICES)
                activity.sendAction(GetWelteRaAction(false))
            } else if (pageId != null && pageId > 0) {
                activity.handleAction(TilePage(tile, pageId))
            } else {
                activity.handleAction(tile)
            }
        } else if (resolveStatus == 1) {
            // On status 1 only the push is stored; on -1 nothing is stored and no request is sent.
            pendingPush = PushEntity(orgId, tileId.toLong(), PushMode.DEVICES)
        }
    }

    /**
     * Each method receives the server's error message, which may be null.
     */
    interface PushErrorListener {
        fun onDevicesError(message : String?)
        fun onClientInviteError(message : String?)
        fun onAutomationError(message : String?)
    }

}
