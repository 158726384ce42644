/*
 * Backs a profile screen by keeping two copies of the user's account in a SavedStateHandle: an
 * untouched original and a working copy. It publishes a ProfileState built from the working copy.
 * Accounts come from the repository at construction and later from login, account-fetch and
 * own-user-edit responses, and each one passes through storeAccount, which resets both copies.
 * Screen edits change the working copy in place and republish the state, and saveIfChanged sends
 * it to the server only when it no longer equals the original. Every response handler is given to
 * the connection together with this instance, the same object onCleared later passes to onEvent.
 */
package cc.zenbefen.profile.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import cc.zenbefen.client.protocol.AbstractErrorServerResponse
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.user.ChangePasswordAction
import cc.zenbefen.client.protocol.action.user.EditOwnUserAction
import cc.zenbefen.client.protocol.action.user.GetUserAccountAction
import cc.zenbefen.client.protocol.action.user.SelfDeleteUserAction
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.user.UserAccountResponse
import cc.zenbefen.model.additional.DeveloperMode
import cc.zenbefen.model.additional.SnackMessage
import cc.zenbefen.model.additional.User
import cc.zenbefen.model.core.Account
import cc.zenbefen.model.core.AppSettings
import cc.zenbefen.model.core.organization.OrgAddress
import cc.zenbefen.model.repository.AccountRepository
import app.meta.AppMetaField
import app.meta.IdentityMetaField
import app.model.profile.ProfileData
import app.model.profile.ProfileState
import app.protocol.ServerEventListener
import app.resources5.ResourceIds
import app.signup.SignUpFieldRules

/**
 * serverConnection is a nullable var so onCleared can drop it; every server call goes through ?.
 * and does nothing once it is null.
 */
class ProfileViewModel(
    stateHandle: SavedStateHandle,
    accountRepository: AccountRepository,
    devMode: DeveloperMode,
    private var serverConnection: ServerEventListener?,
    private val metaFieldListProvider: SignUpFieldRules
) : ViewModel() {
    /**
     * Kept in the SavedStateHandle so it can be restored along with the account copies, and starts
     * as Idle when nothing was saved.
     */
    private val stateLive: MutableLiveData<ProfileState> = stateHandle.getLiveData(KEY_STATE, ProfileState.Idle)
    private val settingsLive: MutableLiveData<AppSettings?> = stateHandle.getLiveData(KEY_SETTINGS, AppSettings())
    /**
     * Kept out of the SavedStateHandle, so a message that is still pending is not restored.
     */
    private val snackLive: MutableLiveData<SnackMessage> = MutableLiveData(SnackMessage.None)
    /**
     * Holds the last account confirmed by the repository or the server, and is never edited
     * directly; saveIfChanged compares the working copy in accountLive against it.
     */
    private val accountOriginalLive: MutableLiveData<Account?> = stateHandle.getLiveData(KEY_ACCOUNT_ORIGINAL)
    private val accountLive: MutableLiveData<Account?> = stateHandle.getLiveData(KEY_ACCOUNT)
    private val nameReqLive: MutableLiveData<Boolean?> = stateHandle.getLiveData(KEY_NAME_REQ)
    private val developerModeEnabledLive: MutableLiveData<Boolean?> = stateHandle.getLiveData(KEY_DEV_MODE_ENABLED, false)
    private var developerMode: DeveloperMode = devMode
    private var passwordChanged = false
    /**
     * True from setDeveloper until the next UserAccountResponse on EDIT_OWN_USER is handled, so
     * saveHandler can tell a developer-flag toggle apart from an ordinary save.
     */
    private var developerUpdating = false

    val state: LiveData<ProfileState>
        get() = stateLive

    val snack: LiveData<SnackMessage>
        get() = snackLive

    /**
     * Settings, the name requirement and the developer-mode option must be set before
     * storeAccount, because buildProfileData reads all three.
     */
    init {
        settingsLive.value = accountRepository.appSettings?.copy()
        developerModeEnabledLive.value = developerMode.isProfileOptionEnabled(accountRepository)
        nameReqLive.value = metaFieldListProvider.hasRequiredField(accountRepository.account, accountRepository.appSettings)
        val account = accountRepository.account
        if (account != null) {
            val accountCopy = account.clone()
            storeAccount(accountCopy, false)
        }

        // Refreshes the same values from the login payload in the same order as the constructor,
        // then replaces both account copies with clones.
        val loginHandler = use@{ response: ServerResponse ->
            if (response !is LoginResponse) return@use
            val loginDTO = response.loginDTO ?: return@use
            settingsLive.value = loginDTO.signUpSettings?.copy()
            developerModeEnabledLive.value = developerMode.isProfileOptionEnabled(
                loginDTO.account, loginDTO.organization, loginDTO.signUpSettings)
            nameReqLive.value = metaFieldListProvider.hasRequiredField(loginDTO.account, loginDTO.signUpSettings)
            storeAccount(loginDTO.account.clone(), false)
        }
        serverConnection?.onEventWithArray(this, shortArrayOf(Action.LOGIN), loginHandler)

        val accountReceivedHandler = use@{ rawResponse: ServerResponse ->
            if (rawResponse !is UserAccountResponse) return@use
            val mailResponse = rawResponse
            val account = mailResponse.objectBody ?: return@use
            storeAccount(account.clone(), false)
        }
        serverConnection?.onEventWithArray(this, shortArrayOf(Action.GET_OWN_USER), accountReceivedHandler)

        // When the body is null and no developer toggle is pending, nothing changes, apart from
        // developerUpdating being cleared below.
        val saveHandler = use@{ rawResponse: ServerResponse ->
            if (rawResponse !is UserAccountResponse) return@use
            val mailResponse = rawResponse
            val mail = mailResponse.objectBody
            if (mail == null) {
                if (developerUpdating) {
                    // The developer flag change was rejected, so restore the previous value
                    val account = accountLive.value
                    if (account != null) {
                        account.isDeveloper = !account.isDeveloper
                        postAccountState(account)
                    }
                    showSnack(SnackMessage.Warning(
                        null, mailResponse.errorMessage, emptyArray(), null))
                }
            } else if (developerUpdating) {
                storeAccount(mail, true)
                if (mail.isDeveloper) {
                    val okE = ResourceIds.ok
                    val titleE = ResourceIds.developerModeEnabledTitle
                    showSnack(SnackMessage.Positive(titleE, null, emptyArray(), okE))
                }
            } else {
                // The saved account replaces the working copy and the original, and is shown as
                // Changed.
                storeAccount(mail, true)
            }
            // Reached by every UserAccountResponse, successful or not; other response types return
            // early and leave the flag set.
            developerUpdating = false
        }
        serverConnection?.onEventWithArray(this, shortArrayOf(Action.EDIT_OWN_USER), saveHandler)

        serverConnection?.onEventWithArray(this, shortArrayOf(Action.CHANGE_PASSWORD), { rawResponse: ServerResponse ->
            if (rawResponse.isSuccess) {
                showSnack(SnackMessage.Positive(ResourceIds.actionSuccessMessage, null, emptyArray(), null));
            } else {
                val titleE = ResourceIds.actionErrorTitle
                showSnack(SnackMessage.Alert(titleE, ResourceIds.actionErrorMessage, null, emptyArray()));
            }
        })

        // Attached to SELF_DELETE_ACCOUNT below. On success it sets passwordChanged and moves the
        // state to Empty; on failure it uses the server's error text when the response carries
        // one, or else the fixed resource message.
        val changePasswordHandler = use@{ rawResponse: ServerResponse ->
            if (rawResponse.isSuccess) {
                passwordChanged = true
                stateLive.value = ProfileState.Empty
            } else if (rawResponse is AbstractErrorServerResponse) {
                showSnack(SnackMessage.Alert(ResourceIds.changePasswordErrorTitle, null, rawResponse.errorMessage, emptyArray()))
            } else {
                val messageE = ResourceIds.changePasswordErrorMessage
                showSnack(SnackMessage.Alert(ResourceIds.changePasswordErrorTitle, messageE, null, emptyArray()))
            }
        }
        serverConnection?.onEventWithArray(this, shortArrayOf(Action.SELF_DELETE_ACCOUNT), changePasswordHandler)
    }

    /**
     * Pending edits are pushed first so that the account fetched next does not overwrite them
     * unsent.
     */
    fun requestAccount() {
        saveIfChanged()
        serverConnection?.onServerAction(GetUserAccountAction())
    }

    /**
     * Marks the state as Loaded, not Changed, because local edits have not been saved yet.
     */
    private fun postAccountState(account: Account) {
        stateLive.value = ProfileState.ProfileDataState.Loaded(buildProfileData(account))
    }

    // Deliver the message once, then reset to None
    private fun showSnack(message: SnackMessage) {
        snackLive.value = message
        snackLive.postValue(SnackMessage.None)
    }

    /**
     * The id picks the account field to update, and unknown ids are ignored. For example, ids 32
     * and 13 both set the title from the label. Ids with no dedicated setter are stored in custom
     * fields under the meta field's name.
     */
    fun applyMetaField(metaField: AppMetaField) {
        when (metaField.id) {
            32, 13 -> applyToAccount { account ->
                account.setTitle(metaField.label?.toString())
            }
            33 -> {
                applyToAccount { account ->
                    account.setNickname(metaField.label?.toString())
                }
            }
            18, 40 -> applyToAccount { account ->
                account.setPhoneNumber(metaField.label?.toString())
            }
            // An address is created and attached when missing. The values map out of order: first
            // to full address, second to city, third to country, fourth to state and fifth to zip.
            111 -> applyToAccount { account ->
                val address: OrgAddress = account.address ?: OrgAddress()
                account.setAddress(address)
                if (metaField is IdentityMetaField) {
                    address.setCity(metaField.getSecondValue())
                    address.setState(metaField.getFourthValue())
                    address.setCountry(metaField.getThirdValue())
                    address.setFullAddress(metaField.getFirstValue())
                    address.setZip(metaField.getFifthValue())
                }
            }
            41, 15, 16, 17, 42, 43 -> applyToAccount { account ->
                account.getCustomFields().put(metaField.name, metaField.label?.toString())
            }
        }
    }

    /**
     * Changes the working account in place and republishes the state; accountLive keeps the same
     * instance, and nothing happens when no account is loaded.
     */
    private inline fun applyToAccount(apply: (Account) -> Unit) {
        val account = accountLive.value
        account?.let {
            apply(account)
            postAccountState(account)
        }
    }

    /**
     * The flag is changed locally before the request goes out, so the screen already shows the new
     * value; saveHandler reverts it if the server returns no account.
     */
    fun setDeveloper(isDev: Boolean) {
        developerUpdating = true
        val account = accountLive.value
        account?.let {
            account.isDeveloper = isDev

            serverConnection?.onServerAction(EditOwnUserAction(account))
        }
    }

    fun setName(name: String) {
        applyToAccount { account -> account.name = name }
    }

    /**
     * Passes this instance, the same owner used for every registration in init, to onEvent, then
     * nulls the connection.
     */
    override fun onCleared() {
        super.onCleared()
        serverConnection?.onEvent(this)
        serverConnection = null
    }

    /**
     * Sends the account id with two hashes of the new password, the first of which also uses the
     * account's email. The result is shown by the CHANGE_PASSWORD handler.
     */
    fun changePassword(newPassword: String) {
        val account = accountLive.value
        account?.let {
            serverConnection?.onServerAction(ChangePasswordAction(
                it.id,
                User.createPasswordHash(newPassword, it.email),
                User.createPassword2Hash(newPassword)
            ))
        }
    }

    /**
     * Unlike changePassword, sends no account id, only the two password hashes. An account must
     * still be loaded, because the first hash needs its email.
     */
    fun deleteAccount(password: String) {
        val account = accountLive.value
        account?.let {
            serverConnection?.onServerAction(
                SelfDeleteUserAction(
                    User.createPasswordHash(password, it.email),
                    User.createPassword2Hash(password)
                )
            )
        }
    }

    /**
     * Only runs once profile data is showing (Loaded or Changed), and sends only when both copies
     * exist and are not equal.
     */
    fun saveIfChanged() {
        if (stateLive.value !is ProfileState.ProfileDataState) return
        val account = accountLive.value
        val originalAccount = accountOriginalLive.value
        if (account != null && originalAccount != null) {
            if (originalAccount != account) {
                serverConnection?.onServerAction(EditOwnUserAction(account))
            }
        }
    }

    /**
     * account.email must be non-null, or the !! throws. Missing settings and flags fall back to
     * default AppSettings and false.
     */
    private fun buildProfileData(account: Account): ProfileData {
        return ProfileData(
            account.email!!,
            account.name,
            nameReqLive.value ?: false,
            metaFieldListProvider.getSignUpFields(account, settingsLive.value ?: AppSettings()),
            account.isDeveloper,
            developerModeEnabledLive.value ?: false
        )
    }

    /**
     * Stores two separate clones so later in-place edits to the working copy never change the
     * original, which keeps the comparison in saveIfChanged meaningful.
     */
    private fun storeAccount(account: Account, isAccountChanged: Boolean) {
        accountOriginalLive.value = account.clone()
        accountLive.value = account.clone()
        stateLive.value = if (isAccountChanged) ProfileState.ProfileDataState.Changed(buildProfileData(account)) else ProfileState.ProfileDataState.Loaded(buildProfileData(account))
    }

    /**
     * Searches the meta fields of the profile data currently shown and returns the first one with
     * a matching id, or null when no profile data is loaded.
     */
    fun findMetaField(metaId: Int): AppMetaField? {
        val state = stateLive.value
        if (state !is ProfileState.ProfileDataState) return null
        for (mf in state.profileData.metaFields) {
            if (mf.id == metaId) return mf
        }
        return null
    }

    /**
     * Keys for the SavedStateHandle entries; changing one means a previously saved value under the
     * old key will no longer be found.
     */
    companion object {
        private const val KEY_ACCOUNT = "account"
        private const val KEY_SETTINGS = "settings"
        private const val KEY_ACCOUNT_ORIGINAL = "accountOriginal"
        private const val KEY_NAME_REQ = "nameReq"
        private const val KEY_DEV_MODE_ENABLED = "developerModeEnabled"
        private const val KEY_STATE = "state"
    }

}
