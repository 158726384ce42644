/*
 * Loads the app settings at start-up and turns them into the start screen state, kept in saved
 * state. Construction seeds the settings LiveData from the repository's cached copy and observes
 * the state forever. The state defaults to SettingsLoading, and observeForever delivers that value
 * at once, so a fetch starts immediately. A non-null successful response is cached and published.
 * The state then becomes SettingsLoaded if the connectivity provider is present and enabled, or is
 * resolved from the sign-up flags otherwise. Every failure falls back to SignInSignUp.
 */
package cc.zenbefen.login.viewmodel

import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.auth.SettingsState
import cc.zenbefen.model.core.AppSettings
import cc.zenbefen.model.repository.AccountRepository
import app.feature.FeatureProvider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.remote.ServerApiClient

class EnhancedStartViewModel(
	stateHandle: SavedStateHandle,
	private var accountRepository: AccountRepository?,
	private var startApi: ServerApiClient?,
	private var connectivity: FeatureProvider?
) : ViewModel() {

	private fun fetchSettings() {
		// At most one request is in flight: a new fetch cancels the previous call before replacing
		// it.
		currentCall?.cancel()
		currentCall = startApi?.fetchImage()
		currentCall?.enqueue(object : Callback<AppSettings> {
			override fun onFailure(call: Call<AppSettings>, t: Throwable) {
				showFailure()
			}
			override fun onResponse(call: Call<AppSettings>, response: Response<AppSettings>) {
				if (response.isSuccessful()) {
					val data = response.body()
					if (data != null) {
						onSettingsLoaded(data)
					} else {
						showFailure()
					}
				} else {
					showFailure()
				}
			}
		})
	}

	private fun onSettingsLoaded(settings: AppSettings) {
		accountRepository?.appSettings = settings.copy()
		appSettingsLive.value = settings
		val conn = connectivity
		if (conn != null && conn.isEnabled()) {
			stateLive.value = SettingsState.SettingsLoaded
		} else {
			resolveStartState()
		}
	}
	private var currentCall: Call<AppSettings>? = null
	private fun showFailure() {
		stateLive.value = SettingsState.SignInSignUp
	}

	private val appSettingsLive = stateHandle.getLiveData<AppSettings>("app_settings")

	private val stateLive = stateHandle.getLiveData<SettingsState>("state", SettingsState.SettingsLoading)

	override fun onCleared() {
		super.onCleared()
		// observeForever is not tied to any lifecycle, so the observer is detached here, and any
		// pending call is cancelled.
		stateLive.removeObserver(loadingObserver)
		accountRepository = null
		currentCall?.cancel()
		currentCall = null
		startApi = null
		connectivity = null
	}

	fun resolveStartState() {
		val settings = appSettingsLive.value
		// Either sign-up flag true gives SignInSignUp; both false, or no settings at all, gives
		// SignInOnly.
		stateLive.value =
			if (settings?.partnerSignUp == true || settings?.clientSignUp == true) SettingsState.SignInSignUp else SettingsState.SignInOnly
	}

	private val loadingObserver = Observer<SettingsState> {
		if (it is SettingsState.SettingsLoading) fetchSettings()
	}

	/**
	 * Runs after every property initializer above, because Kotlin initializes in declaration
	 * order, so loadingObserver and both LiveData fields exist before observeForever delivers the
	 * state.
	 */
	init {
		accountRepository?.appSettings?.let {
			appSettingsLive.value = it.copy()
		}
		stateLive.observeForever(loadingObserver)
	}

	companion object

}
