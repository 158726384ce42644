package app.invite

import android.content.Intent
import android.os.Bundle
import app.dialogs.MessageDialogFragment2
import app.drawer.model.ClientInvite
import app.drawer.model.ClientListTab
import app.drawer.model.NavigationTab
import app.drawer.model.ShellScreenState
import app.permission2.accountRepository
import app.permission2.app
import app.prefs.UserPreferences
import app.resources5.ResourceIds
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.organization.GetClientsAction
import cc.zenbefen.client.protocol.response.organization.ClientListResponse
import cc.zenbefen.shell.activity.MainActivity
import dc.ResourceStrings

/**
 * Opens the client named by an invite link once the account response arrives (at once when signed
 * in already, or once the shell is shown) and the client list is fetched.
 */
class ClientInviteController(private val activity: MainActivity) {

    private var pendingInvite: ClientInvite? = null

    init {
        /*
        Step 1: On a successful response, while an invite is pending and the organization supports partners,
        request the organization's clients
         */
        activity.addActionResponseListener(2) { response: ServerResponse ->
            if (response.isSuccess) {
                // Successful responses with no pending invite are ignored, so clients are fetched
                // only for an invite.
                if (pendingInvite != null) {
                    val organization = activity.accountRepository.organization
                    if (organization != null) {
                        val organizationType = organization.type
                        if (organizationType != null && organizationType.isPartnerSupported) {
                            activity.sendAction(GetClientsAction())
                        }
                    }
                }
            } else {
                // A failed response drops the invite, so a later client list will not open it.
                pendingInvite = null
            }
        }
        // On a cold start the service signs in as it is bound, before this activity listens: no
        // login answer comes here, so the clients are asked for once the shell is shown.
        activity.shellViewModel.screenState.observe(activity) {
            if (it is ShellScreenState.Shell && pendingInvite != null) activity.sendAction(GetClientsAction())
        }
        /*
        Step 2: We are trying to find if client exist in the list of organization's clients
         */
        activity.addActionResponseListener(102) { response: ServerResponse ->
            if (pendingInvite == null) return@addActionResponseListener

            // Responses of any other type leave the invite pending.
            if (response is ClientListResponse) {
                val tabs: Array<NavigationTab>? = activity.shellViewModel.tabList.value
                val clientsTab = tabs?.firstOrNull { it is ClientListTab }

                // Without a client list tab the client cannot be shown, so an error is shown
                // instead.
                if (clientsTab == null) {
                    MessageDialogFragment2.createWithTitleAndMessageRes(
                        ResourceIds.clientInviteErrorTitle,
                        ResourceIds.clientInviteErrorMessage
                    ).show(activity.supportFragmentManager, "client_invite_error")
                } else {
                    if (response.isSuccess) {
                        val list = response.objectBody
                        if (list != null) {
                            // If several clients match, the first one in the list is opened.
                            val client = list.firstOrNull { pendingInvite?.matchesClient(it) == true }

                            if (client == null) {
                                MessageDialogFragment2.createWithTitleAndMessageRes(
                                    ResourceIds.clientInviteErrorTitle,
                                    ResourceIds.clientInviteErrorMessage
                                ).show(activity.supportFragmentManager, "client_invite_error")
                            } else {
                                // The clients tab is selected before the client is opened.
                                activity.shellViewModel.tabState.value = clientsTab
                                activity.handleAction(client)
                            }
                        } else {
                            MessageDialogFragment2.createWithTitleAndMessageRes(
                                ResourceIds.clientInviteErrorTitle,
                                ResourceIds.clientInviteErrorMessage
                            ).show(activity.supportFragmentManager, "client_invite_error")
                        }
                    } else {
                        MessageDialogFragment2.createWithTitleAndMessageRes(
                            ResourceIds.clientInviteErrorTitle,
                            ResourceIds.clientInviteErrorMessage
                        ).show(activity.supportFragmentManager, "client_invite_error")
                    }
                }

                // Any client list response consumes the invite, whether it succeeded or failed, so
                // each invite is handled once.
                pendingInvite = null
            }
        }
    }

    fun handleDeepLink(intent: Intent?, bundle: Bundle? = null) {
        // A non-null bundle makes this a no-op, so the link is not processed twice.
        if (bundle != null) return

        if (intent != null && "android.intent.action.VIEW" == intent.action) {
            val data = intent.data

            if (data != null) {
                val url = intent.data.toString()
                val prefix = activity.getString(ResourceStrings.clientInviteLinkPrefix)
                if (url.startsWith(prefix)) {
                    val invite = ClientInvite(data)
                    // Links without credentials are not kept, but their action is still cleared
                    // below.
                    if (invite.hasCredentials()) {
                        pendingInvite = invite
                        // set correct state based on invitation.
                        UserPreferences.getInstance().setOrganizationId(-1)
                        // A link to the running app finds it signed in: no login answer follows,
                        // so the clients are asked for now.
                        if (activity.app.ready) activity.sendAction(GetClientsAction())
                    }
                    // Clearing the action makes the VIEW check fail on later calls with this same
                    // intent.
                    intent.action = null
                }
            }
        }
    }

}
