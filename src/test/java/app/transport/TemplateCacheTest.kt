/*
 * Runs a local CloudServer on its default port, seeds it with the demo account, signs the app in
 * and loads the tiles model. It then deletes one template through the service and waits until both
 * the cached model and the organization's template count reflect the delete.
 */
package app.transport

import app.test.AppStartup
import app.test.AppStartup.until
import app.websocket.SignInData
import cc.zenbefen.client.protocol.action.widget.GetWelteRaAction
import cc.zenbefen.client.protocol.action.widget.weltera.DeleteTileTemplateAction
import cc.zenbefen.model.additional.User
import cc.zenbefen.service.ZenbefenService
import dc.BaseApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import standin.cloud.CloudServer
import standin.cloud.Seed

/**
 * The service's interceptors keep the cached tiles model in step with the constructor's edits: a
 * template deleted on the cloud server stand-in leaves the cached model, and the organization
 * counts one template less.
 */
@RunWith(RobolectricTestRunner::class)
class TemplateCacheTest {

    private val server = CloudServer.start(CloudServer.DEFAULT_PORT)
    private lateinit var service: ServiceController<ZenbefenService>

    @After
    fun stop() {
        // If the test failed before AppStartup.run, reading the lateinit service would throw here
        // and server.close would never run, leaving the port taken for the next test.
        if (::service.isInitialized) {
            service.destroy()
        }
        server.close()
    }

    @Test
    fun aDeletedTemplateLeavesTheCachedTiles() {
        val app = RuntimeEnvironment.getApplication() as BaseApplication
        // Stores the demo account with a hash of PASSWORD for the demo email, holding the store's
        // lock while it writes.
        synchronized(server.store()) { Seed.demo(server.store(), User.createPasswordHash(PASSWORD, Seed.DEMO_EMAIL)) }
        service = AppStartup.run()
        service.get().client.onSignIn(SignInData(Seed.DEMO_EMAIL, PASSWORD, null, null))
        until { app.accountRepository.organization != null }
        service.get().sendAction(GetWelteRaAction(true, false))
        until { !app.dashboardRepository.welteRa?.templates.isNullOrEmpty() }
        val template = app.dashboardRepository.welteRa!!.templates.first()
        // Taken before the delete, so the last assert can compare against it.
        val count = app.accountRepository.organization!!.templatesCount

        service.get().sendAction(DeleteTileTemplateAction(template.id, template.productId))

        // The first lambda builds the failure message: the template ids still cached if the wait
        // gives up.
        until({ "templates: " + app.dashboardRepository.welteRa?.templates?.map { it.id } }) {
            app.dashboardRepository.welteRa!!.getTemplateById(template.id) == null
        }
        assertEquals(count - 1, app.accountRepository.organization!!.templatesCount)
    }

    private companion object {
        const val PASSWORD = "secret"
    }
}
