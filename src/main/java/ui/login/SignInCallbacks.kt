package ui.login

/**
 * What the sign-in screens ask of their host activity: sign in, reset the password, or, from the
 * lockout page, try again or reach support.
 */
interface SignInCallbacks {
    fun onLoginRequested(email: String, password: String)

    fun onPasswordResetRequested(email: String?)

    fun onSignInSuccess()

    fun onContactSupport()

    fun retry()
}
