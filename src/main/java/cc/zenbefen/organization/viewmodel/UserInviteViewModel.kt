/*
 * Keeps an invite-user form's draft credentials, the organization's roles and id, and the invite
 * status in a SavedStateHandle so they survive recreation. Roles and organization id are seeded
 * from the account repository and then refreshed by server events. Forever-observers fold each new
 * role list or id into the draft. prepareInvite puts the state into Granted with defaults,
 * submitInvite moves it to Progress and sends an InviteUserAction, and the INVITE_USER event ends
 * it in Success or Failure.
 */
package cc.zenbefen.organization.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import app.protocol.ServerEventListener

import app.action2.AccessState
import app.action2.InviteCredentials

import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.organization.InviteUserAction
import cc.zenbefen.client.protocol.response.organization.OrganizationResponse
import cc.zenbefen.client.protocol.response.organization.UserInfoResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.model.core.permissions.Role
import cc.zenbefen.model.repository.AccountRepository

class UserInviteViewModel(
    state: SavedStateHandle,
    accountRepository: AccountRepository,
    connection: ServerEventListener?,
) : ViewModel() {
    private var connection: ServerEventListener? = connection

    private val credentialsState = state.getLiveData("credentials", InviteCredentials())
    /**
     * The default is used only when nothing was saved; it wraps the saved draft, and the roles
     * observer below then fills in the role list.
     */
    private val invite = state.getLiveData<AccessState>(
        "invite",
        AccessState.Granted(credentialsState.value ?: InviteCredentials()),
    )
    private val roles = state.getLiveData("roles", ArrayList<Role>())
    private val orgId = state.getLiveData("orgId", -1)
    /**
     * Builds a fresh draft with the role whose id is 3 (null if the list lacks it) and the known
     * organization id, or -1 when none is known.
     */
    private val defaultCredentials: InviteCredentials
        get() {
            val orgId = orgId.value ?: -1
            val employee = rolesList.firstOrNull { it.id == 3 }
            return InviteCredentials(role = employee, organizationId = orgId)
        }

    private val credentials: InviteCredentials
        get() = credentialsState.value ?: defaultCredentials

    init {
        val organization = accountRepository.organization
        if (organization != null) {
            roles.value = organization.roles.map(Role::clone).toCollection(ArrayList())
            orgId.value = organization.id
        }

        // observeForever delivers the current value on registration, so this runs at once. A
        // chosen role is swapped for the same-id instance from the new list and kept as-is if the
        // list no longer has it. With no role chosen, a clone of the id-3 role is picked.
        roles.observeForever { list ->
            updateCredentials { credentials ->
                val selectedRole = credentials.role
                if (selectedRole == null) {
                    val fallback = list.firstOrNull { it.id == 3 }
                    credentials.copy(role = fallback?.clone())
                } else {
                    val matched = list.firstOrNull { it.id == selectedRole.id }
                    if (matched != null) {
                        credentials.copy(role = matched)
                    } else {
                        credentials
                    }
                }
            }

            // Only a Granted state takes the new list; Progress, Success and Failure are left
            // untouched.
            invite.value?.apply {
                if (this is AccessState.Granted) {
                    invite.value = copy(roles = list)
                }
            }
        }

        // Also fires immediately, so -1 reaches the draft when no organization is known.
        orgId.observeForever { id ->
            updateCredentials { credentials ->
                credentials.copy(organizationId = id)
            }
        }

        // Roles and organization id are refreshed from login and organization responses
        connection?.onEventWithArray(
            this,
            shortArrayOf(Action.LOGIN),
        ) { response ->
            if (response is LoginResponse) {
                response.loginDTO?.organization?.let { organization ->
                    roles.value = organization.roles.map(Role::clone).toCollection(ArrayList())
                    orgId.value = organization.id
                }
            }
        }

        connection?.onEventWithArray(
            this,
            shortArrayOf(Action.GET_ORG, Action.TRACK_ORG),
        ) { response ->
            if (response is OrganizationResponse) {
                response.objectBody?.let { organization ->
                    roles.value = organization.roles.map(Role::clone).toCollection(ArrayList())
                    orgId.value = organization.id
                }
            }
        }

        connection?.onEventWithArray(
            this,
            shortArrayOf(Action.INVITE_USER),
        ) { response ->
            invite.value = if (response.isSuccess) {
                // The draft is reset to just the organization id. Because the state becomes
                // Success rather than Granted, the next prepareInvite rebuilds full defaults.
                credentialsState.value = InviteCredentials(
                    organizationId = orgId.value ?: -1,
                )
                AccessState.Success
            } else {
                AccessState.Failure(
                    (response as? UserInfoResponse)?.errorMessage,
                    response.code,
                )
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        connection?.onEvent(this)
        // Once cleared, submitInvite still returns true for a valid draft but sends nothing.
        connection = null
    }

    val rolesList: ArrayList<Role>
        get() = roles.value ?: ArrayList()

    fun getInvite(): LiveData<AccessState> = invite

    /**
     * Returning early while Granted keeps a draft in progress; from any other state the draft and
     * state reset to defaults.
     */
    fun prepareInvite() {
        val current = invite.value
        if (current is AccessState.Granted) {
            return
        }
        val defaults = defaultCredentials
        credentialsState.value = defaults
        invite.value = AccessState.Granted(defaults, rolesList)
    }

    /**
     * Returns false with no state change for a null or invalid draft. A missing role is sent as id
     * 3.
     */
    fun submitInvite(): Boolean {
        val submitted = credentialsState.value
        return if (submitted != null && submitted.isValid()) {
            invite.value = AccessState.Progress
            connection?.onServerAction(
                InviteUserAction(
                    submitted.email,
                    submitted.name,
                    submitted.role?.id ?: 3,
                    submitted.organizationId,
                ),
            )
            true
        } else {
            false
        }
    }

    /**
     * The transform gets the saved draft, or defaults if none is saved, and its result replaces
     * the saved draft.
     */
    fun updateCredentials(transform: (InviteCredentials) -> InviteCredentials) {
        credentialsState.value = transform(credentials)
    }
}
