/*
 * Robolectric tests of the App that the manifest declares, as Robolectric creates it fresh for
 * each test: they check that its injected cache, handlers and credentials store exist, that the
 * default device icon resolves to a drawable, that a created ZenbefenService holds the
 * application's own repositories, and that onLowMemory clears devices but keeps the account.
 */
package cloud.zenbefen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cc.zenbefen.model.core.Account;
import cc.zenbefen.model.core.Device;
import cc.zenbefen.service.ZenbefenService;
import cc.zenbefen.theme.utils.ThemeIcons;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The process start: the manifest's Application, injected by the hand-written component. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startInjectsTheApplication() {
        App app = (App) RuntimeEnvironment.getApplication();

        assertNotNull(app.getAppCache());
        assertNotNull(app.getAnalyticsHandler());
        assertNotNull(app.getCrashlyticsHandler());
        assertNotNull(app.getCredentialsStore());
    }

    @Test
    public void theDefaultDeviceIconDraws() {
        App app = (App) RuntimeEnvironment.getApplication();

        assertNotNull(ThemeIcons.getDrawable(app, ThemeIcons.getDefaultIcon()));
    }

    @Test
    public void serviceGetsTheAppsRepositoriesAndServerData() {
        App app = (App) RuntimeEnvironment.getApplication();
        // create() runs the service's onCreate, so the fields checked below are set; destroy() at
        // the end closes that lifecycle.
        ServiceController<ZenbefenService> controller = Robolectric.buildService(ZenbefenService.class).create();
        ZenbefenService service = controller.get();

        // assertSame checks identity: the service must share the application's repository objects
        // rather than hold copies.
        assertSame(app.getAccountRepository(), service.accountRepository);
        assertSame(app.getDeviceRepository(), service.deviceRepository);
        assertSame(app.getDashboardRepository(), service.dashboardRepository);
        assertNotNull(service.serverData);
        controller.destroy();
    }

    @Test
    public void lowMemoryDropsDevicesButKeepsTheAccount() {
        App app = (App) RuntimeEnvironment.getApplication();
        Account account = new Account();
        app.getAccountRepository().setAccount(account);
        app.getDeviceRepository().setDevice(new Device(), false);
        // The new Device is found under id 0, so a null below means onLowMemory removed it.
        assertNotNull(app.getDeviceRepository().getDevice(0));

        app.onLowMemory();

        assertNull(app.getDeviceRepository().getDevice(0));
        // The very same Account object must survive, not a reloaded equal one.
        assertSame(account, app.getAccountRepository().getAccount());
    }
}
