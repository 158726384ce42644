/*
 * Decides which start screen to show by fetching app settings from the server and mapping them to
 * a LoginState kept in the SavedStateHandle. An observer registered for the ViewModel's whole
 * lifetime starts fetchSettings whenever the state becomes SettingsLoading, including the initial
 * value. A successful response is copied into the repository, published in settingsLiveData and
 * turned into SignInSignUp or SignInOnly, while any failure falls back to SignInSignUp. onCleared
 * removes the observer and cancels the outstanding call.
 */
package cc.zenbefen.login.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.auth.LoginState
import cc.zenbefen.model.core.AppSettings
import cc.zenbefen.model.repository.AccountRepository
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.remote.ServerApiClient

@Suppress("unused")
class StartViewModel(
    stateHandle: SavedStateHandle,
    private var repository: AccountRepository?,
    private var apiService: ServerApiClient?
) : ViewModel() {

    companion object {
        private const val STATE_KEY = "state"
        private const val SETTINGS_KEY = "app_settings"
    }

    private val settingsLiveData: MutableLiveData<AppSettings> = stateHandle.getLiveData(SETTINGS_KEY)
    private var pendingCall: Call<AppSettings>? = null

    private val stateData: MutableLiveData<LoginState> =
        stateHandle.getLiveData(STATE_KEY, LoginState.SettingsLoading)

    val stateLiveData: LiveData<LoginState>
        get() = stateData

    /**
     * observeForever delivers the current value at once, so a fresh state of SettingsLoading
     * triggers the first fetch during construction, while a restored non-loading state does not.
     */
    private val loadingObserver = Observer<LoginState> { t ->
        if (t is LoginState.SettingsLoading) {
            fetchSettings()
        }
    }

    init {
        // When the repository has cached settings, a copy of them replaces any settings value
        // restored from saved state.
        repository?.let { it.appSettings?.let{ settings ->
            settingsLiveData.value = settings.copy()
        } }

        // Entering the loading state starts a new settings request
        stateData.observeForever(loadingObserver)
    }

    private fun fetchSettings() {
        // Cancelling the previous call keeps an older response from landing after a newer request
        // has started.
        pendingCall?.cancel()
        pendingCall = apiService?.fetchImage()
        pendingCall?.enqueue(object : Callback<AppSettings> {
            override fun onFailure(call: Call<AppSettings>, t: Throwable) {
                postFailure()
            }

            override fun onResponse(call: Call<AppSettings>, response: Response<AppSettings>) {
                if (response.isSuccessful()) {
                    val result = response.body()
                    if (result != null) {
                        saveSettings(result)
                    } else {
                        postFailure()
                    }
                } else {
                    postFailure()
                }
            }
        })
    }

    private fun saveSettings(settings: AppSettings) {
        repository?.appSettings = settings.copy()
        settingsLiveData.value = settings
        updateNavigationState()
    }

    private fun postFailure() {
        stateData.value = LoginState.SignInSignUp
    }

    /**
     * Example: partnerSignUp false and clientSignUp true gives SignInSignUp, while both false or
     * null gives SignInOnly.
     */
    private fun updateNavigationState() {
        stateData.value =
            when {
                settingsLiveData.value?.partnerSignUp == true -> LoginState.SignInSignUp
                settingsLiveData.value?.clientSignUp == true -> LoginState.SignInSignUp
                else -> LoginState.SignInOnly
            }
    }

    override fun onCleared() {
        super.onCleared()
        stateData.removeObserver(loadingObserver)
        repository = null
        pendingCall?.cancel()
        pendingCall = null
        apiService = null
    }
}
