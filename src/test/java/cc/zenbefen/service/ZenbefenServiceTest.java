package cc.zenbefen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.prefs.UserPreferences;
import app.websocket.SignInData;
import cc.zenbefen.client.protocol.AbstractErrorServerResponse;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.device.DeleteDeviceAction;
import cc.zenbefen.client.protocol.action.device.GetDevicesAction;
import cc.zenbefen.client.protocol.action.widget.WriteValueAction;
import cc.zenbefen.client.protocol.response.device.DevicesResponse;
import cc.zenbefen.model.additional.User;
import cc.zenbefen.model.core.Device;
import cc.zenbefen.model.core.datastream.BaseDataStream;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.utils.gson.GsonFactory;
import com.google.firebase.provider.FirebaseInitProvider;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import standin.cloud.CloudServer;
import standin.cloud.Seed;
import standin.cloud.Store;

/**
 * The session service as the screens use it, against the cloud server stand-in at the app's own
 * host setting: what a screen hands the app's bus (ResponseDispatcher) goes out through the
 * service, and the replies come back to the screen's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenbefenServiceTest {

    private static final String PASSWORD = "secret";

    private CloudServer server;
    private int plug;
    private ServiceController<ZenbefenService> controller;
    private ZenbefenService service;
    /** What the screen heard, read while the reply is live (the service releases it after). */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void bindService() {
        // as the process start does: the manifest's provider sets up Firebase (the push token)
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.zenbefen.android.firebaseinitprovider");
        server = CloudServer.start(CloudServer.DEFAULT_PORT);
        Store.User user = Seed.demo(server.store(), User.createPasswordHash(PASSWORD, Seed.DEMO_EMAIL));
        plug = server.store().addDevice(user, "Test plug", Seed.PLUG_PRODUCT, "plug").get("id").getAsInt();

        controller = Robolectric.buildService(ZenbefenService.class).create().bind();
        service = controller.get();
        service.client.onEventWithArray(this, new short[] {2, 25, 45, 103}, response -> {
            heard.add(describe(response));
            return Unit.INSTANCE;
        });
    }

    @After
    public void stop() {
        controller.unbind().destroy();
        server.close();
    }

    @Test
    public void demoUserSignsInAndTheScreenHearsItsDevices() {
        // as the sign-in screen does: the typed password, hashed by the service before it goes out
        service.client.onSignIn(new SignInData(Seed.DEMO_EMAIL, PASSWORD, null, null));
        await("2 200"::equals);
        assertEquals(Seed.DEMO_EMAIL, service.accountRepository.getAccount().getEmail());
        assertEquals(true, UserPreferences.getInstance().isLogged());

        service.client.onServerAction(new GetDevicesAction());
        await(s -> s.startsWith("45 200") && s.contains(" device " + plug));
    }

    @Test
    public void writtenValueReachesTheServerAndItsUpdateComesBack() {
        service.client.onSignIn(new SignInData(Seed.DEMO_EMAIL, PASSWORD, null, null));
        await("2 200"::equals);

        // the plug's dashboard, as the screen has it loaded: one switch on V0
        service.dashboardRepository.onDeviceDashboardLoaded(GsonFactory.createAppGson().fromJson(
                "{\"id\":7,\"widgets\":[{\"type\":\"SWITCH\",\"id\":5,\"deviceId\":" + plug
                        + ",\"value\":\"0\",\"pinType\":\"VIRTUAL\",\"pin\":0,\"dataStreamId\":0}]}",
                TileTemplate.class), plug);

        service.client.onServerAction(WriteValueAction.obtain(plug, 5, new BaseDataStream(0, PinType.VIRTUAL), "1"));
        await("25 200"::equals);
        assertEquals("1", server.store().value(plug, 'v', 0));
        OnePinWidget widget = (OnePinWidget) service.dashboardRepository.getDeviceDashBoardArray().get(plug).getWidgets().get(5);
        assertEquals("1", widget.getValue());
    }

    @Test
    public void errorReplyReachesTheScreenAsAnError() {
        service.client.onSignIn(new SignInData(Seed.DEMO_EMAIL, PASSWORD, null, null));
        await("2 200"::equals);

        service.client.onServerAction(new DeleteDeviceAction(plug + 1000));
        await(("103 " + ServerResponse.NOT_ALLOWED + " Device " + (plug + 1000) + " not found.")::equals);
    }

    private static String describe(ServerResponse response) {
        String text = response.getActionId() + " " + response.getCode();
        if (response instanceof DevicesResponse && response.isSuccess()) {
            for (Device device : ((DevicesResponse) response).getObjectBody()) {
                text += " device " + device.getId();
            }
        } else if (!response.isSuccess()) {
            text += " " + AbstractErrorServerResponse.getErrorMessage(response);
        }
        return text;
    }

    /** Runs the main looper until the screen has heard this, for at most twenty seconds. */
    private void await(Predicate<String> expected) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (heard.stream().anyMatch(expected)) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("the screen heard only " + heard);
    }
}
