/*
 * Runs the sign-in screen as a SignInState kept in saved state, with the entered credentials
 * stored alongside. signIn saves the credentials, shows SignInLoading and sends SignInData. The
 * LOGIN reply handler maps success, code 26, code 25 and all other codes to states, and a second
 * handler maps request errors that arrive while loading. Code 25 starts a lockout recorded as a
 * timestamp in AppPreferences. A main-looper Handler message ends it by clearing the timestamp and
 * restoring the saved credentials. Construction calls checkLockout, so a lockout still running
 * from an earlier timestamp resumes with only its remaining delay.
 */
package cc.zenbefen.login.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.auth.SignInCredentials
import app.auth.SignInState
import app.auth.SignInState.EnterCredentials
import app.auth.SignInState.OutdatedApp
import app.auth.SignInState.SignInError
import app.auth.SignInState.SignInLoading
import app.auth.SignInState.SignInSuccess
import app.auth.SignInState.TooManyFailures
import cc.zenbefen.client.protocol.AbstractErrorServerResponse
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.response.user.LoginResponse
import app.misc.ResponseErrorMessages
import app.prefs.AppPreferences
import app.protocol.ServerEventListener
import app.session.signInFailureTimestamp
import app.websocket.SignInData

class SignInViewModel(
	stateHandle: SavedStateHandle,
	private var repository: ServerEventListener?) : ViewModel() {

	private val credentialsLive =
        stateHandle.getLiveData("credentials", SignInCredentials("", ""))

	private val stateLive =
        stateHandle.getLiveData<SignInState>("state", EnterCredentials(SignInCredentials("", "")))

	/**
	 * Created on first use; it handles only MSG_UNLOCK and returns false for any other message.
	 */
	private val handler by lazy {
		val looper = Looper.getMainLooper()
		Handler(looper) { msg ->
			if (msg.what == MSG_UNLOCK) {
				clearLockout()
				stateLive.value = EnterCredentials(
                    SignInCredentials(getStoredEmail() ?: "", getStoredPassword() ?: "")
                )
				true
			} else false
		}
	}
	private fun getStoredEmail(): String? = credentialsLive.value?.email
	private fun getStoredPassword(): String? = credentialsLive.value?.password
	private fun postError(errorMsg: String?) {
		stateLive.value = OutdatedApp(errorMsg)
	}

	private fun setIdle() {
		stateLive.value = SignInSuccess
	}

	private fun startLockout() {
		val timestamp = System.currentTimeMillis()
		AppPreferences.signInFailureTimestamp = timestamp
		stateLive.value = TooManyFailures(timestamp)
		// Earlier unlocks are removed first, so only one unlock message is queued and the full
		// duration runs from now.
		handler.removeMessages(MSG_UNLOCK)
		handler.sendEmptyMessageDelayed(MSG_UNLOCK, LOCKOUT_DURATION)
	}

	private fun clearLockout() {
		AppPreferences.signInFailureTimestamp = 0L
	}

	val state: LiveData<SignInState>
		get() = stateLive

	override fun onCleared() {
		super.onCleared()
		// Dropping the queued unlock keeps the Handler from changing state after the view model is
		// cleared.
		handler.removeMessages(MSG_UNLOCK)
		if (repository != null) repository?.onEvent(this)
		repository = null
	}

	fun restoreCredentials(email: String?, password: String?) {
		clearLockout()
		stateLive.value = EnterCredentials(SignInCredentials(email ?: "", password ?: ""))
	}

	fun signIn(email: String, password: String) {
        saveCredentials(email, password)
		stateLive.value = SignInLoading
		repository?.onSignIn(SignInData(email, password))
	}

	fun checkLockout() {
		val timeout = AppPreferences.signInFailureTimestamp
		// This is the time since the last failure. With a timestamp of 1,000,000 and now at
		// 1,200,000 it is 200,000, so the lockout stays and the unlock fires after 400,000 ms. A
		// cleared timestamp of 0 gives a large difference and goes straight to EnterCredentials.
		val remainingTime = System.currentTimeMillis() - timeout
		if (remainingTime > 599995L) {
			clearLockout()
			stateLive.value = EnterCredentials(
                SignInCredentials(getStoredEmail() ?: "", getStoredPassword() ?: "")
            )
		} else {
			stateLive.value = TooManyFailures(timeout)
			handler.removeMessages(MSG_UNLOCK)
			handler.sendEmptyMessageDelayed(MSG_UNLOCK, LOCKOUT_DURATION - remainingTime)
		}
	}

	fun saveCredentials(email: String, password: String) {
		credentialsLive.value = SignInCredentials(email, password)
	}
	init {
        repository?.onEventWithArray(this, shortArrayOf(Action.LOGIN)) {
            when {
                // A successful reply also clears any lockout timestamp.
                it.isSuccess() -> {
                    clearLockout()
                    setIdle()
                }
                it.getCode() == 26.toShort() -> {
                    // The cast is safe: for any other response type the error message passed on is
                    // null.
                    val response = it as? LoginResponse
                    postError(response?.getErrorMessage())
                }
                it.getCode() == 25.toShort() -> startLockout()
                else -> {
                    stateLive.value = SignInError(
                        errorMessage = AbstractErrorServerResponse.getErrorMessage(it),
                        errorCode = it.getCode()
                    )
                }
            }
        }
        repository?.onEventWithCallback(this) {
            // Codes 1005 and 1004 are ignored, and errors outside SignInLoading change nothing, so
            // a late error cannot overwrite a result already shown.
            if (stateLive.value is SignInLoading && it != 1005.toShort() && it != 1004.toShort()) {
                stateLive.value = SignInError(
                    errorResId = ResponseErrorMessages.shortErrorResId(it)
                )
            }
        }
		checkLockout()
	}

	companion object {
        private const val MSG_UNLOCK = 100
        private const val LOCKOUT_DURATION = 600000L
    }
}
