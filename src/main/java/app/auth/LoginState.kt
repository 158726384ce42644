/*
 * Three parcelable singleton login states: settings still loading, sign-in only, or sign-in with
 * sign-up.
 */
package app.auth

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class LoginState : Parcelable {
    @Parcelize
    data object SettingsLoading : LoginState()

    @Parcelize
    data object SignInOnly : LoginState()

    @Parcelize
    data object SignInSignUp : LoginState()
}
