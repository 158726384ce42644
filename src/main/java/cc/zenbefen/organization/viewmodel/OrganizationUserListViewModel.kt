/*
 * Keeps the user list of the current organization in step with server events and exposes it to the
 * UI as a state value. The organization id and role come from the account repository at creation,
 * and are replaced when a login or organization response arrives. Each of those triggers a fresh
 * users request. The users response alone decides the list state. Delete and invite results also
 * lead to a refetch. Selection is a one-shot id: it is set by the UI and cleared when a delete is
 * sent or the id is taken.
 */
package cc.zenbefen.organization.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

import app.protocol.ServerEventListener
import app.misc.hasPermission
import app.resources5.ResourceIds
import app.action2.AvailableUserListState
import app.action2.DefaultUserListState
import app.action2.EmptyTab
import app.action2.ErrorUserListState

import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.organization.DeleteUserAction
import cc.zenbefen.client.protocol.action.organization.GetOrganizationUsersAction
import cc.zenbefen.client.protocol.response.organization.OrganizationResponse
import cc.zenbefen.client.protocol.response.organization.OrganizationUsersResponse
import cc.zenbefen.client.protocol.response.organization.UserInfoResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.model.core.permissions.Permission
import cc.zenbefen.model.core.permissions.Role
import cc.zenbefen.model.repository.AccountRepository

class OrganizationUserListViewModel(
    stateHandle: SavedStateHandle,
    accountRepository: AccountRepository,
    private var client: ServerEventListener?
) : ViewModel() {

    /**
     * Restored from saved state with 0 as default, then overwritten in init when the repository
     * has an organization.
     */
    private val organizationId: MutableLiveData<Int> = stateHandle.getLiveData("id", 0)
    private val role: MutableLiveData<Role?> = stateHandle.getLiveData("role")
    private val selectedUserId: MutableLiveData<Long?> = MutableLiveData()
    /**
     * Typed as Any because it holds EmptyTab or one of the user-list state objects.
     */
    private val usersState: MutableLiveData<Any> = stateHandle.getLiveData("state", EmptyTab)
    private val snackMessage: MutableLiveData<SnackMessage> = MutableLiveData(SnackMessage.None)

    init {
        // When the repository has no organization or role, the saved-state values are kept.
        accountRepository.organization?.let {
            organizationId.value = it.id
        }
        accountRepository.role?.let {
            role.value = it.clone()
        }
        // Each of the following registrations passes this view model together with the action
        // codes its callback reacts to.
        client?.onEventWithArray(
            this,
            shortArrayOf(
                Action.LOGIN,
            )
        ) {
            // A login without a DTO changes nothing, so the old role and organization stay in
            // effect.
            if (it is LoginResponse) {
                val loginDTO = it.loginDTO
                if (loginDTO != null) {
                    role.value = loginDTO.role.clone()
                    organizationId.value = loginDTO.organization.id
                    reloadUsers()
                }
            }
        }

        client?.onEventWithArray(
            this,
            shortArrayOf(
                Action.TRACK_ORG,
                Action.GET_ORG,
            )
        ) {
            if (it is OrganizationResponse) {
                val objectBody = it.objectBody
                if (objectBody != null) {
                    organizationId.value = objectBody.id
                    reloadUsers()
                }
            }
        }

        client?.onEventWithArray(
            this,
            shortArrayOf(
                Action.GET_ORG_USERS,
            )
        ) {
            // The list state is chosen from the body. For example, a null body gives
            // ErrorUserListState with the server message, an empty array gives
            // DefaultUserListState, and three users give AvailableUserListState with those three.
            if (it is OrganizationUsersResponse) {
                val arr = it.objectBody
                if (arr == null) {
                    usersState.value = ErrorUserListState(it.errorMessage)
                } else if (arr.isEmpty()) {
                    usersState.value = DefaultUserListState
                } else {
                    usersState.value =
                        AvailableUserListState(
                            arr,
                            accountRepository.role.hasPermission(Permission.ORG_DELETE_USERS)
                        )
                }
            }
        }

        client?.onEventWithArray(
            this,
            shortArrayOf(
                Action.INVITE_USER,
            )
        ) {
            // Refetches without the ORG_VIEW_USERS check that reloadUsers applies.
            if (it is UserInfoResponse) {
                if (it.isSuccess) {
                    organizationId.value?.let { orgId ->
                        client?.onServerAction(GetOrganizationUsersAction(orgId))
                    }
                }
            }
        }

        client?.onEventWithArray(
            this,
            shortArrayOf(
                Action.DELETE_USERS,
            )
        ) {
            // Shows a snack for every event with this code, whatever its response type. Failure
            // shows the warning; success fetches the list again, without the removed user.
            this.showSnack(
                if (it.isSuccess)
                    SnackMessage.Positive(ResourceIds.successMessage)
                else
                    SnackMessage.Warning(ResourceIds.warningMessage)
            )
            if (it.isSuccess) reloadUsers()
        }
        // Runs after all callbacks are registered, so the first users response is already handled.
        this.loadUsers()
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing the client afterwards turns every later client?.call in this class into a
        // no-op.
        client?.onEvent(this)
        client = null
    }

    private fun showSnack(message: SnackMessage) {
        this.snackMessage.value = message
        // The posted None reaches observers on a later main-thread pass, so the message is seen
        // once and a new observer does not get it again.
        this.snackMessage.postValue(SnackMessage.None)
    }

    /**
     * Does nothing without a selection. Clearing the id right after sending stops a second call
     * from deleting the same user twice.
     */
    fun deleteSelectedUser() {
        selectedUserId.value?.let {
            client?.onServerAction(DeleteUserAction(it))
            selectedUserId.value = null
        }
    }

    fun getSnackMessage(): LiveData<SnackMessage> {
        return this.snackMessage
    }

    fun getUsersState(): LiveData<Any> {
        return this.usersState
    }

    /**
     * Unlike reloadUsers, this resets the state to EmptyTab before requesting.
     */
    fun loadUsers() {
        if (role.value.hasPermission(Permission.ORG_VIEW_USERS)) {
            organizationId.value?.let {
                usersState.value = EmptyTab
                client?.onServerAction(GetOrganizationUsersAction(it))
            }
        }
    }

    fun setSelectedUserId(userId: Long) {
        selectedUserId.value = userId
    }

    /**
     * Leaves the current state in place until the new response replaces it.
     */
    fun reloadUsers() {
        if (role.value.hasPermission(Permission.ORG_VIEW_USERS)) {
            organizationId.value?.let {
                client?.onServerAction(GetOrganizationUsersAction(it))
            }
        }
    }

    /**
     * Read-and-clear: a second call without a new selection returns null.
     */
    fun takeSelectedUserId(): Long? {
        val value = selectedUserId.value
        selectedUserId.value = null
        return value
    }

}
