/*
 * Drives the password reset flow as a state machine over AuthState, with the email, token and
 * password kept in saved state. Each user step stores its inputs, moves to a pending validation
 * state and sends a ResetPasswordRequest through the repository. Those steps are sending the
 * email, verifying a token from a deep link and submitting the new password. RESET_PASSWORD
 * replies are routed by type into success or failure states. A second handler turns whichever step
 * is pending into its failure state with a request-failed message. A token success is replaced at
 * once by PasswordEnter.
 */
package cc.zenbefen.login.viewmodel

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.auth.AuthState
import cc.zenbefen.client.protocol.Action
import cc.zenbefen.client.protocol.response.user.ResetPasswordResponse
import logging.logMessage
import app.prefs.AppPreferences
import app.protocol.ServerEventListener
import app.resources5.ResourceIds
import app.session.signInFailureTimestamp
import app.websocket.ResetPasswordRequest

class PasswordResetViewModel(
	stateHandle: SavedStateHandle,
	private var repository: ServerEventListener?
) : ViewModel() {

	private val stateLive = stateHandle.getLiveData<AuthState>("state", AuthState.EmailEnter())
	private val emailLive = stateHandle.getLiveData<String?>("email")
	private val passwordLive = stateHandle.getLiveData<String?>("password")
	private val tokenLive = stateHandle.getLiveData<String?>("token")

	val state: LiveData<AuthState>
		get() = stateLive

	override fun onCleared() {
		super.onCleared()
		// Passes the same owner object that init gave to both handlers, then drops the repository
		// reference.
		repository?.onEvent(this)
		repository = null
	}

	private fun postResetValues(email: String, token: String) {
		stateLive.value = AuthState.PasswordEnter(email, token)
	}

	fun requestReset(email: String? = null) {
		emailLive.value = email
		stateLive.value = AuthState.EmailEnter(email)
	}

	fun verifyLink(email: String?, token: String?) {
		// Both email and token must be non-empty to verify; a link without a token, for example,
		// restarts the flow at an empty email entry.
		if (token.isNullOrEmpty() || email.isNullOrEmpty()) {
			requestReset()
		} else {
			verifyToken(email, token)
		}
	}

	fun onDeepLink(uri: Uri) {
		var token = uri.getQueryParameter("token")
		var email = uri.getQueryParameter("email")
		email = if (email != null) email.replace(' ', '+') else null
		verifyLink(email, token)
	}

	fun sendResetEmail(email: String) {
		emailLive.value = email
		stateLive.value = AuthState.EmailValidation(email)
		repository?.onResetPassword(ResetPasswordRequest.Start(email))
	}

	fun verifyToken(email: String, token: String) {
		tokenLive.value = token
		emailLive.value = email
		stateLive.value = AuthState.TokenValidation(email, token)
		repository?.onResetPassword(ResetPasswordRequest.Verify(email, token))
	}

	fun submitNewPassword(email: String, token: String, password: String) {
		// A second submit while the previous one is still pending is dropped, so only one Complete
		// request goes out per attempt.
		if (stateLive.value is AuthState.PasswordValidation) return
		tokenLive.value = token
		emailLive.value = email
		passwordLive.value = password
		stateLive.value = AuthState.PasswordValidation(email, token, password)
		repository?.onResetPassword(ResetPasswordRequest.Complete(email, password, token))
	}

	init {
		// When a token check succeeds, the state moves straight on to PasswordEnter with the same
		// email and token, so the password form follows without another call.
		stateLive.observeForever {
			if (it is AuthState.TokenValidationSuccess) postResetValues(it.email, it.token)
		}

		repository?.onEventWithArray(this, shortArrayOf(Action.RESET_PASSWORD)) { serverResponse ->
			if (serverResponse is ResetPasswordResponse) {
				val resetResponse = serverResponse
				val type = resetResponse.getType()
				logMessage("response: " + resetResponse + " type=" + type)
				// Type 0 settles the email step, 1 the token step and 2 the password step; any
				// other type changes nothing. On failure, code 6 selects errorCode6 and every
				// other code errorGeneric.
				when (type) {
					0 -> if (serverResponse.isSuccess()) {
						stateLive.value = AuthState
							.EmailValidationSuccess(emailLive.value ?: "")
					} else {
						stateLive.value = AuthState.EmailValidationFailed(
							emailLive.value ?: "", serverResponse.getErrorMessage(),
							if (resetResponse.getCode() == 6.toShort()) ResourceIds.errorCode6
							else ResourceIds.errorGeneric
						)
					}
					1 -> if (serverResponse.isSuccess()) {
						stateLive.value = AuthState
							.TokenValidationSuccess(emailLive.value ?: "", tokenLive.value ?: "")
					} else {
						stateLive.value = AuthState.TokenValidationFailed(
							emailLive.value ?: "", serverResponse.getErrorMessage(),
							if (resetResponse.getCode() == 6.toShort()) ResourceIds.errorCode6
							else ResourceIds.errorGeneric
						)
					}
					2 -> if (serverResponse.isSuccess()) {
						// A completed reset also clears the stored sign-in failure timestamp,
						// which SignInViewModel reads for its lockout.
						AppPreferences.signInFailureTimestamp = 0L
						stateLive.value = AuthState
							.PasswordValidationSuccess(emailLive.value ?: "", passwordLive.value ?: "")
					} else {
						stateLive.value = AuthState.PasswordValidationFailed(
							emailLive.value ?: "", tokenLive.value ?: "", serverResponse.getErrorMessage(),
							if (resetResponse.getCode() == 6.toShort()) ResourceIds.errorCode6
							else ResourceIds.errorGeneric
						)
					}
				}
			}
		}

		// Only the three pending states react; the callback's argument is ignored and every other
		// state is left as it is.
		repository?.onEventWithCallback(this) {
			val currentState = stateLive.value
			if (currentState is AuthState.EmailValidation) {
				stateLive.value = AuthState
					.EmailValidationFailed(emailLive.value ?: "", errorResId = ResourceIds.errorRequestFailed)
			} else if (currentState is AuthState.TokenValidation) {
				stateLive.value = AuthState
					.TokenValidationFailed(emailLive.value ?: "", errorResId = ResourceIds.errorRequestFailed)
			} else if (currentState is AuthState.PasswordValidation) {
				stateLive.value = AuthState
					.PasswordValidationFailed(emailLive.value ?: "", tokenLive.value ?: "", errorResId = ResourceIds.errorRequestFailed)
			}
		}
	}

	companion object
}
