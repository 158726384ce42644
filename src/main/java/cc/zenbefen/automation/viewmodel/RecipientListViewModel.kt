/*
 * Tracks which organization users are picked as recipients and exposes the picked users, the total
 * user count and the load state as LiveData. Organization id, picked ids and load state live in
 * the SavedStateHandle, so a restored view model can reuse a loaded list instead of fetching it
 * again. Two forever-observers rebuild the picked users whenever the ids or the state change.
 * Server responses for login and for the users request update the state, and init fetches users
 * only when no loaded list was restored.
 */
package cc.zenbefen.automation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.action.organization.GetOrganizationUsersAction
import cc.zenbefen.client.protocol.response.organization.OrganizationUsersResponse
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.model.core.organization.UserInfo
import cc.zenbefen.model.repository.AccountRepository
import app.protocol.ServerEventListener
import app.automation.state.AvailableRecipientListState
import app.automation.state.BaseState
import app.automation.state.ErrorRecipientListState
import app.automation.state.LoadingRecipientListState

class RecipientListViewModel(
    stateHandle: SavedStateHandle,
    accountRepository: AccountRepository,
    private var connection: ServerEventListener?
) : ViewModel() {

    companion object {
        private val EMPTY_USERS = arrayOf<UserInfo>()
        private val EMPTY_RECIPIENT_IDS = longArrayOf()
    }

    /**
     * Falls back to -1 when the repository has no organization; a login response overwrites it
     * before users are requested again.
     */
    private val orgIdLiveData: MutableLiveData<Int> =
        stateHandle.getLiveData("orgId", accountRepository.organization?.id ?: -1)
    private val mainOrgIdLiveData: MutableLiveData<Int> =
        stateHandle.getLiveData("mainOrgId", accountRepository.account?.orgId ?: -1)
    /**
     * Holds the picked ids as a LongArray; addRecipient does not check for duplicates, and
     * removeRecipient drops every copy of an id.
     */
    private val recipientIdsLiveData: MutableLiveData<LongArray> =
        stateHandle.getLiveData("recipients", EMPTY_RECIPIENT_IDS)
    /**
     * Saved with the handle, so if it comes back as AvailableRecipientListState the check at the
     * end of init skips the network request.
     */
    private val state: MutableLiveData<BaseState> =
        stateHandle.getLiveData("state", LoadingRecipientListState)
    private val users = MutableLiveData(EMPTY_USERS)
    private val usersCount = MutableLiveData(0)

    init {
        // observeForever delivers the current value at once, so users is filled during init; for
        // example, picked ids [3, 7] with loaded users 1, 3 and 5 give only user 3, and any state
        // other than Available gives an empty array.
        recipientIdsLiveData.observeForever {
            val list =
                (state.value as? AvailableRecipientListState)
                    ?.let { list ->
                        list.list.filter { userInfo ->
                            it.contains(userInfo.id)
                        }.toTypedArray()
                    } ?: EMPTY_USERS

            users.value = list
        }

        // Mirrors the ids observer so the picked users are also rebuilt when a new list arrives,
        // reading the current ids or an empty array if none are set.
        state.observeForever {
            val list =
                (it as? AvailableRecipientListState)
                    ?.let { list ->
                        val recipientIds = recipientIdsLiveData.value ?: EMPTY_RECIPIENT_IDS
                        list.list.filter { userInfo ->
                            recipientIds.contains(userInfo.id)
                        }.toTypedArray()
                    } ?: EMPTY_USERS

            users.value = list
        }

        // A login can move the account to another organization, so both ids are replaced and the
        // users list is fetched again for the new organization id.
        connection?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) { response ->
            (response as? LoginResponse)
                ?.loginDTO
                ?.let {
                    orgIdLiveData.value = it.organization.id
                    mainOrgIdLiveData.value = it.account.orgId
                    requestUsers()
                }
        }

        // A response without a body becomes an error state carrying its message, and the count
        // drops to 0 so it never shows a stale list size.
        connection?.onEventWithArray(
            this,
            shortArrayOf(Action.GET_ORG_USERS)
        ) { response ->
            (response as? OrganizationUsersResponse)
                ?.let { r ->
                    r.objectBody
                        ?.let { list ->
                            state.value = AvailableRecipientListState(list)
                            usersCount.value = list.size
                        }
                        ?: run {
                            state.value = ErrorRecipientListState(r.errorMessage)
                            usersCount.value = 0
                        }
                }
        }

        // Runs after both listeners are registered, so the answer to this request is received; a
        // restored list only needs its size copied into usersCount.
        if (state.value !is AvailableRecipientListState) {
            requestUsers()
        } else {
            usersCount.value = (state.value as AvailableRecipientListState).list.size
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Stops delivering server responses to this view model
        connection?.onEvent(this)
        connection = null
    }

    fun getRecipientIds(): LiveData<LongArray> {
        return recipientIdsLiveData
    }

    fun getUsersCount(): LiveData<Int> {
        return usersCount
    }

    fun getUsers(): LiveData<Array<UserInfo>> {
        return users
    }

    fun getState(): LiveData<BaseState> {
        return state
    }

    fun requestUsers() {
        state.value = LoadingRecipientListState
        // Passes 0 if the organization id is null, and the -1 default is sent as is.
        connection?.onServerAction(GetOrganizationUsersAction(orgIdLiveData.value ?: 0))
    }

    fun setRecipientIds(recipientIds: LongArray?) {
        recipientIdsLiveData.value = recipientIds ?: EMPTY_RECIPIENT_IDS
    }

    /**
     * Does nothing while the ids value is null; building a new array gives LiveData a new value
     * and triggers the users observer.
     */
    fun addRecipient(recipientId: Long) {
        recipientIdsLiveData.value?.let {
            recipientIdsLiveData.value = it + recipientId
        }
    }

    /**
     * Filters into a new array so observers are notified, and removing an id that is not present
     * still sets an equal copy.
     */
    fun removeRecipient(recipientId: Long) {
        recipientIdsLiveData.value?.let {
            recipientIdsLiveData.value =
                it
                    .filter { id -> id != recipientId }
                    .toLongArray()
        }
    }
}
