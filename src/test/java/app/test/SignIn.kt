package app.test

import app.websocket.SignInData
import cc.zenbefen.client.protocol.response.user.LoginResponse
import cc.zenbefen.constructor.ServerLink
import cc.zenbefen.service.ZenbefenService
import dc.BaseApplication
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController

/**
 * Signs a user in as the app does: the process start ([AppStartup.run]), then the session
 * service signs in with the e-mail and password; done once the login's organization is in the
 * app's account repository. A test that talks to the server through its own [ServerLink] session
 * signs the app in with that session's login instead ([from]).
 */
object SignIn {
    @JvmStatic
    fun run(email: String, password: String): ServiceController<ZenbefenService> {
        val service = AppStartup.run()
        service.get().client.onSignIn(SignInData(email, password, null, null))
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        AppStartup.until({ "not signed in as $email" }) { app.accountRepository.organization != null }
        return service
    }

    @JvmStatic
    fun from(link: ServerLink) {
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        app.accountRepository.set((link.responses.first { it is LoginResponse } as LoginResponse).loginDTO)
    }
}
