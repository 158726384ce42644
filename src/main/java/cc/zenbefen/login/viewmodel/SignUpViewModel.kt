/*
 * Runs a sign-up flow as a state machine: every screen change is a new SignUpState posted to
 * LiveData kept in a SavedStateHandle, together with the settings, the typed or invited
 * credentials and the meta-field list. Settings come from the repository or from apiClient; with
 * no token invite they choose a start screen, and with a token invite they lead to the password
 * step. setPassword turns the token invite into a MetaInvite; updateMetaField then steps through
 * the meta fields until the invite is sent through connection.onSignUp. Server LOGIN and REGISTER
 * events and the error callback move the state on to success, inbox waiting or an error.
 * handleDeepLink or handleCredentials must run first, since they trigger the settings load.
 */
package cc.zenbefen.login.viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.auth.InviteParams
import app.auth.SignUpState
import app.filter.ListFilterFactory
import app.meta.AppMetaField
import app.meta.ProviderData
import app.misc.ResponseErrorMessages
import cc.zenbefen.client.protocol.Action
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.protocol.ServerEventListener
import app.remote.ServerApiClient
import app.session.toActionModel
import app.session.toAutomationModel
import app.session.toPropertyMap
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.client.protocol.response.user.RegisterResponse
import cc.zenbefen.model.additional.AppLinksData
import cc.zenbefen.model.additional.ServerData
import cc.zenbefen.model.core.AppSettings
import cc.zenbefen.model.core.organization.OrganizationType
import cc.zenbefen.model.repository.AccountRepository

/**
 * The repository, listener and client are nullable vars so onCleared can drop them, and every use
 * goes through a safe call, so work after clearing does nothing.
 */
class SignUpViewModel(
    stateHandle: SavedStateHandle,
    private var accountRepository: AccountRepository?,
    private val serverData: ServerData,
    private var connection: ServerEventListener?,
    private var apiClient: ServerApiClient?,
    private val profiler: ListFilterFactory,
) : ViewModel() {

    /**
     * Each of these is kept under a fixed SavedStateHandle key, so a restored instance finds its
     * earlier value only while the key strings stay the same.
     */
    private val appSettingsState = stateHandle.getLiveData<AppSettings?>("appSettings")
    private val userMetaFieldsState = stateHandle.getLiveData<ArrayList<AppMetaField>?>("userMetaFields")
    private val startPartnerCredentialsState = stateHandle.getLiveData<InviteParams.EmailInvite.EmailPartnerInvite?>("startCredentialsPartner")
    private val startUserCredentialsState = stateHandle.getLiveData<InviteParams.EmailInvite.EmailUserInvite?>("startCredentialsUser")
    private val invitedCredentialsState = stateHandle.getLiveData<InviteParams.TokenInvite?>("invitedCredentials")
    private val profiledCredentialsState = stateHandle.getLiveData<InviteParams.MetaInvite?>("profiledCredentials")
    /**
     * Held only so a newer fetch, or onCleared, can cancel the request still in flight.
     */
    private var signUpCall: Call<AppSettings>? = null

    /**
     * SettingsLoading is used only when the handle holds nothing yet under "state"; a restored
     * state is kept as it was.
     */
    private val signUpState = stateHandle.getLiveData<SignUpState>("state", SignUpState.SettingsLoading)
    val appSettings: LiveData<AppSettings?> = appSettingsState
    val state: LiveData<SignUpState> = signUpState

    init {
        // A non-null repository value replaces any restored settings, so loadSettings can skip the
        // network fetch.
        accountRepository?.appSettings?.let { settings ->
            appSettingsState.value = settings.copy()
        }

        // Listeners are registered with this view model as the owner, and onCleared passes the
        // same object to connection.onEvent.
        connection?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) {
            if (it is LoginResponse) {
                if (it.isSuccess) {
                    signUpState.value = SignUpState.SignUpSuccess
                    it.loginDTO?.let { loginDTO ->
                        appSettingsState.value = loginDTO.signUpSettings.copy()
                    }
                } else {
                    // The failure keeps the current profiled invite inside the error state next to
                    // the server message.
                    signUpState.value = SignUpState.SignUpError(profiledCredentialsState.value, it.errorMessage)
                }
            }
        }

        connection?.onEventWithArray(this, shortArrayOf(Action.REGISTER, Action.REGISTER_PARTNER)) {
            if (it is RegisterResponse) {
                if (it.isSuccess) {
                    // actionId chooses which saved start credentials go into InboxAwaiting; when
                    // none were saved, an empty invite of the matching kind is used, so the state
                    // never holds null.
                    val invite = if (it.actionId == Action.REGISTER) {
                        this.startUserCredentialsState.value
                            ?: InviteParams.EmailInvite.EmailUserInvite("")
                    } else {
                        this.startPartnerCredentialsState.value
                            ?: InviteParams.EmailInvite.EmailPartnerInvite("", "")
                    }
                    signUpState.value = SignUpState.InboxAwaiting(invite, System.currentTimeMillis())
                } else {
                    // The error kind depends on the stored token invite, not on actionId: only a
                    // stored PartnerInvite gives PartnerSignUpError.
                    val invited = this.invitedCredentialsState.value
                    signUpState.value = if (invited is InviteParams.TokenInvite.PartnerInvite) {
                        SignUpState.PartnerSignUpError(errorMessage = it.errorMessage, errorCode = it.code)
                    } else {
                        SignUpState.UserSignUpError(errorMessage = it.errorMessage, errorCode = it.code)
                    }
                }
            }
        }

        // Maps a failure code to the error state that matches the step in progress, checking
        // UserSigningUp, then PartnerSigningUp, then SigningUp, and the first match wins; in any
        // other state the code is ignored.
        connection?.onEventWithCallback(this) { code ->
            val value = this.signUpState.value
            if (value is SignUpState.UserSigningUp) {
                signUpState.value = SignUpState.UserSignUpError(errorResId = ResponseErrorMessages.shortErrorResId(code))
            } else if (value is SignUpState.PartnerSigningUp) {
                signUpState.value = SignUpState.PartnerSignUpError(errorResId = ResponseErrorMessages.shortErrorResId(code))
            } else if (value is SignUpState.SigningUp) {
                signUpState.value = SignUpState.SignUpError(profiledCredentialsState.value, errorResId = ResponseErrorMessages.shortErrorResId(code))
            }
        }
    }

    /**
     * Without settings it shows SettingsLoading and fetches, and the reply goes through
     * storeSettings into applySettings; with settings it applies them at once.
     */
    private fun loadSettings() {
        val settings = this.appSettingsState.value
        if (settings == null) {
            signUpState.value = SignUpState.SettingsLoading
            fetchSettings()
        } else {
            applySettings(settings)
        }
    }

    /**
     * With no token invite, createState chooses the start screen from the settings flags; with
     * one, the meta fields are filtered and the password step is shown.
     */
    private fun applySettings(settings: AppSettings) {
        val invited = this.invitedCredentialsState.value
        if (invited == null) {
            signUpState.value = createState(settings, this.startUserCredentialsState.value, serverData)
        } else {
            // Partner invites get the organization fields, filled with the company name and type
            // of the invite. User invites use the settings filter.
            val filter = if (invited is InviteParams.TokenInvite.PartnerInvite) {
                profiler.createOrganizationFilter(invited.companyName, invited.companyType)
            } else {
                profiler.createSettingsFilter()
            }

            val providerData = ProviderData(appSettings = settings)
            // The fields pass through the invite-specific filter and then the list processor; the
            // result must be an ArrayList or null, or the cast fails at run time.
            val filteredAppMetaFields = filter.filter(providerData)

            val processor = profiler.createListProcessor()
            @Suppress("UNCHECKED_CAST")
            this.userMetaFieldsState.value = processor.filter(filteredAppMetaFields) as ArrayList<AppMetaField>?
            // isFinish tells the password screen that no meta-field step follows.
            signUpState.value = SignUpState.SignUpPasswordSetUp(invited, isFinish = userMetaFieldsState.value.isNullOrEmpty())
        }
    }

    /**
     * Returns null when no field list is stored; otherwise it returns the processed list. Both
     * branches drop id 44 in the same way, and removeIf is used only from API level N. Example:
     * ids [10, 44, 12] with a non-register invite give [10, 12].
     */
    private fun filterMetaFields(metaInvite: InviteParams.MetaInvite?): ArrayList<AppMetaField>? {
        var metaFields = userMetaFieldsState.value ?: return null
        metaFields = profiler.processList(metaFields)

        if (metaInvite == null || !metaInvite.isRegister) {
            // meta field 44 is only kept for register invites
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                metaFields.removeIf { it.id == 44 }
            } else {
                val tmp = ArrayList<AppMetaField>()
                for (x in metaFields) {
                    if (x.id != 44) tmp.add(x)
                }
                metaFields = tmp
            }
        }
        return metaFields
    }

    /**
     * Cancelling the earlier call lets only the newest request report back. A null apiClient
     * leaves signUpCall null and the state at SettingsLoading.
     */
    private fun fetchSettings() {
        signUpCall?.cancel()
        signUpCall = apiClient?.fetchImage()?.apply {
            enqueue(object : Callback<AppSettings> {
                override fun onFailure(call: Call<AppSettings>, t: Throwable) {
                    // A cancelled call, whether replaced or cleared, posts no SettingsFailure.
                    if (call.isCanceled) return
                    signUpState.value = SignUpState.SettingsFailure(t)
                }

                override fun onResponse(call: Call<AppSettings>, response: Response<AppSettings>) {
                    // A non-2xx reply and an empty body both become SettingsFailure(null); only a
                    // thrown error carries its Throwable.
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null) {
                            storeSettings(body)
                        } else {
                            signUpState.value = SignUpState.SettingsFailure(null)
                        }
                    } else {
                        signUpState.value = SignUpState.SettingsFailure(null)
                    }
                }
            })
        }
    }

    /**
     * Settings go into the live state before applySettings runs, so later loadSettings calls skip
     * the fetch.
     */
    private fun storeSettings(settings: AppSettings) {
        this.accountRepository?.appSettings = settings.copy()
        this.appSettingsState.value = settings
        applySettings(settings)
    }

    /**
     * The links data is built from the current settings, which may still be null here.
     */
    fun showSignUpOptions() {
        signUpState.value = SignUpState.StartUserOrPartnerSignUp(startUserCredentialsState.value, AppLinksData(this.appSettingsState.value, serverData))
    }

    fun showClientSignUp() {
        signUpState.value = SignUpState.StartUserSignUp(startUserCredentialsState.value, AppLinksData(this.appSettingsState.value, serverData))
    }

    /**
     * Credentials are stored and the signing-up state is set before the request goes out, so a
     * later REGISTER success can find them for InboxAwaiting.
     */
    fun saveCredentials(credentials: InviteParams.EmailInvite) {
        when (credentials) {
            is InviteParams.EmailInvite.EmailPartnerInvite -> {
                this.startPartnerCredentialsState.value = credentials
                signUpState.value = SignUpState.PartnerSigningUp(credentials)
            }
            is InviteParams.EmailInvite.EmailUserInvite -> {
                this.startUserCredentialsState.value = credentials
                signUpState.value = SignUpState.UserSigningUp(credentials)
            }
        }
        connection?.onSignUp(credentials.toActionModel())
    }

    fun handleDeepLink(uri: Uri?) {
        // Clearing the old invite first means a null or unparseable link leads to the plain start
        // screen, not to a stale invite.
        this.invitedCredentialsState.value = null
        if (uri == null) {
            loadSettings()
        } else {
            val credentials = InviteParams.TokenInvite.factory.fromUri(uri)
            if (credentials == null) {
                loadSettings()
            } else {
                handleCredentials(credentials)
            }
        }
    }

    /**
     * Storing the invite before loadSettings makes applySettings take the invited path.
     */
    fun handleCredentials(credentials: InviteParams.TokenInvite) {
        this.invitedCredentialsState.value = credentials
        loadSettings()
    }

    /**
     * Switches to partner sign-up only from the combined start screen or after a user sign-up
     * error, and returns whether it switched. Partner types fall back to PARTNER_TYPES when the
     * settings or their list are missing.
     */
    fun proceedToSignUp(): Boolean {
        val value = this.signUpState.value
        if (value is SignUpState.StartUserOrPartnerSignUp
            || value is SignUpState.UserSignUpError
        ) {
            val settings = this.appSettingsState.value
            val partnerCredentials = startPartnerCredentialsState.value
            val appLinks = AppLinksData(settings, serverData)
            val copyTextLink = settings?.copyTextLink
            val types = settings?.allowedPartnerTypes ?: OrganizationType.PARTNER_TYPES
            signUpState.value = SignUpState.PartnerSignUp(partnerCredentials, appLinks, copyTextLink, types)
            return true
        }
        return false
    }

    /**
     * Saves one edited meta field and moves to the next one, or sends the sign-up after the last.
     * A missing list or invite gives SignUpError. An id that is not in the list goes straight to
     * SigningUp without calling onSignUp. Example: with three fields, saving index 1 shows index
     * 2, and saving index 2 sends the invite.
     */
    fun updateMetaField(appMetaField: AppMetaField) {
        val metaInvite = this.profiledCredentialsState.value
        val originalList = this.userMetaFieldsState.value
        if (originalList == null || originalList.isEmpty() || metaInvite == null) {
            signUpState.value = SignUpState.SignUpError(metaInvite, null)
        } else {
            val index = originalList.indexOfFirst { it.id == appMetaField.id }
            if (index < 0) {
                val current = signUpState.value
                if (current is SignUpState.SigningUp) return
                signUpState.value = SignUpState.SigningUp(metaInvite)
            } else {
                // The copy goes into the stored list, and the property map on the invite is
                // rebuilt from the list that attachMetaField returns.
                val appMetaFields = AppMetaField.copy(appMetaField)
                originalList[index] = appMetaFields

                val filteredAppMetaFields = this.profiler.attachMetaField(originalList, appMetaField, index)
                metaInvite.metaFields = filteredAppMetaFields.toPropertyMap()

                // On partner invites, field 132 sets the company name from its label (a null label
                // gives an empty name), and field 133 sets the company type; a label that
                // OrganizationType.find does not match gives PARTNER_DEFAULT.
                if (appMetaField.id == 132) {
                    if (metaInvite is InviteParams.MetaInvite.MetaPartnerInvite) {
                        metaInvite.companyName = appMetaField.label?.toString() ?: ""
                    }
                } else if (appMetaField.id == 133) {
                    if (metaInvite is InviteParams.MetaInvite.MetaPartnerInvite) {
                        metaInvite.companyType = OrganizationType.find(appMetaField.label?.toString()) ?: OrganizationType.PARTNER_DEFAULT
                    }
                }

                if (index == filteredAppMetaFields.lastIndex) {
                    val current = signUpState.value
                    // The SigningUp check keeps repeated saves of the last field from sending the
                    // invite twice.
                    if (current is SignUpState.SigningUp) return
                    connection?.onSignUp(metaInvite.toAutomationModel())
                    signUpState.value = SignUpState.SigningUp(metaInvite)
                } else {
                    val current = signUpState.value
                    // With a list of the same size, the current state object is changed in place
                    // and the LiveData value is not reassigned, so observers see the new index
                    // only when they next read the state.
                    if (current is SignUpState.SignUpMetaFieldsSetUp && current.metaFields.size == filteredAppMetaFields.size) {
                        current.apply {
                            currentMetaField = filteredAppMetaFields[index + 1]
                            metaFieldIndex = index + 1
                        }
                    } else {
                        signUpState.value = SignUpState.SignUpMetaFieldsSetUp(metaInvite, filteredAppMetaFields, index + 1, filteredAppMetaFields[index + 1])
                    }
                }
            }
        }
    }

    fun saveStartPartnerCredentials(credentials: InviteParams.EmailInvite.EmailPartnerInvite) {
        startPartnerCredentialsState.value = credentials
    }

    /**
     * Builds the MetaInvite from the token invite and the typed password; a partner invite without
     * company data gets an empty name and PARTNER_DEFAULT. No token invite gives SignUpError(null,
     * null). With fields left, the first field step opens; with none, the invite is sent at once.
     */
    fun setPassword(password: String) {
        val current = signUpState.value
        if (current is SignUpState.SigningUp) return
        val value = this.invitedCredentialsState.value
        val metaInvite = when (value) {
            is InviteParams.TokenInvite.PartnerInvite -> InviteParams.MetaInvite.MetaPartnerInvite(value.email, value.token, value.host, value.isRegister, password, value.companyName ?: "", value.companyType ?: OrganizationType.PARTNER_DEFAULT)
            is InviteParams.TokenInvite.UserInvite -> InviteParams.MetaInvite.MetaUserInvite(value.email, value.token, value.host, value.isRegister, password)
            else -> null
        }
        if (metaInvite == null) {
            signUpState.value = SignUpState.SignUpError(null, null)
        } else {
            this.profiledCredentialsState.value = metaInvite
            val metaFields = filterMetaFields(metaInvite)
            signUpState.value = if (metaFields != null && metaFields.isNotEmpty()) {
                SignUpState.SignUpMetaFieldsSetUp(metaInvite, metaFields, 0, metaFields.first())
            } else {
                connection?.onSignUp(metaInvite.toAutomationModel())
                SignUpState.SigningUp(metaInvite)
            }
        }
    }

    fun saveStartUserCredentials(credentials: InviteParams.EmailInvite.EmailUserInvite) {
        this.startUserCredentialsState.value = credentials
    }

    /**
     * The listeners are handed to onEvent before connection is set to null, and cancelling the
     * fetch makes its onFailure return early.
     */
    override fun onCleared() {
        super.onCleared()
        accountRepository = null
        connection?.onEvent(this)
        connection = null
        signUpCall?.cancel()
        apiClient = null
    }

    /**
     * Sends the stored MetaInvite as it is; like the other senders, it returns when a sign-up is
     * already in progress.
     */
    fun confirmProfiledCredentials() {
        val metaInvite = this.profiledCredentialsState.value
        if (metaInvite == null) {
            signUpState.value = SignUpState.SignUpError(null, null)
        } else {
            val current = signUpState.value
            if (current is SignUpState.SigningUp) return
            connection?.onSignUp(metaInvite.toAutomationModel())
            signUpState.value = SignUpState.SigningUp(metaInvite)
        }
    }

    fun reloadSettings() {
        loadSettings()
    }

    /**
     * The list is filtered again on each call, so the last index matches the processed list, not
     * the raw stored one.
     */
    fun selectLastMetaField(): Boolean {
        val metaInvite = this.profiledCredentialsState.value
        val metaFields = filterMetaFields(metaInvite)
        return if (metaFields == null || metaFields.isEmpty() || metaInvite == null) {
            false
        } else {
            signUpState.value = SignUpState.SignUpMetaFieldsSetUp(metaInvite, metaFields, metaFields.lastIndex, metaFields.last())
            true
        }
    }

    /**
     * Returns false for an index past the end or for the step already shown, so callers can tell
     * whether the state changed.
     */
    fun selectMetaField(i: Int): Boolean {
        val metaInvite = this.profiledCredentialsState.value
        val metaFields = filterMetaFields(metaInvite)

        return if (metaFields == null || metaFields.isEmpty() || i >= metaFields.size || metaInvite == null) {
            false
        } else {
            val current = signUpState.value
            if (current is SignUpState.SignUpMetaFieldsSetUp && current.metaFieldIndex == i) {
                false
            } else {
                signUpState.value = SignUpState.SignUpMetaFieldsSetUp(metaInvite, metaFields, i, metaFields[i])
                true
            }
        }
    }

    /**
     * The password already stored in the profiled invite is passed back in, so a return to this
     * step shows it again.
     */
    fun showCredentialsPrompt(): Boolean {
        val credentials = this.invitedCredentialsState.value
        return if (credentials != null) {
            val metaInvite = this.profiledCredentialsState.value
            signUpState.value = SignUpState.SignUpPasswordSetUp(credentials, metaInvite?.password, this.userMetaFieldsState.value.isNullOrEmpty())
            true
        } else {
            false
        }
    }

    fun showPartnerSignUp() {
        signUpState.value = SignUpState.StartPartnerSignUp(AppLinksData(this.appSettingsState.value, serverData))
    }

    companion object {
        /**
         * The flags count only when exactly true, so null counts as off. Example: partner true and
         * client true give StartUserOrPartnerSignUp, partner only gives StartPartnerSignUp, client
         * only gives StartUserSignUp, and neither gives OnlyInvitedUserSignUp.
         */
        private fun createState(
            settings: AppSettings?,
            startCredentialsUser: InviteParams.EmailInvite.EmailUserInvite?,
            linksData: ServerData
        ): SignUpState {
            return if (settings == null) {
                SignUpState.OnlyInvitedUserSignUp
            } else {
                val supportsPartnerSignUp = settings.partnerSignUp == true
                val supportsClientSignUp = settings.clientSignUp == true
                if (supportsPartnerSignUp && supportsClientSignUp) {
                    SignUpState.StartUserOrPartnerSignUp(
                        startCredentialsUser,
                        AppLinksData(settings, linksData)
                    )
                } else if (supportsPartnerSignUp) {
                    SignUpState.StartPartnerSignUp(AppLinksData(settings, linksData))
                } else if (supportsClientSignUp) {
                    SignUpState.StartUserSignUp(startCredentialsUser, AppLinksData(settings, linksData))
                } else {
                    SignUpState.OnlyInvitedUserSignUp
                }
            }
        }
    }
}
