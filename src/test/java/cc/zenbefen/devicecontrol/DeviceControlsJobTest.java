/*
 * Exercises the device-controls path against a local CloudServer. The first three tests sign in
 * with ZenbefenWebSocketClient and a WelteRaListener or WriteValueTilesListener that posts its
 * result through one shared main-looper Handler into posted. Each then waits with session.until
 * and checks what was posted and what the server store holds. The last two sign in through
 * SignIn.run, create ZenbefenControlsProviderService, and read Controls from its Flow publishers
 * through collect. They poll until the background load has reached them.
 */
package cc.zenbefen.devicecontrol;

import cc.zenbefen.constructor.ServerLink;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.service.controls.Control;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Flow;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import app.test.AppStartup;
import app.test.SignIn;
import app.websocket.SignInData;
import app.websocket.ZenbefenWebSocketClient;
import cc.zenbefen.model.additional.User;
import cc.zenbefen.model.core.billing.ClientType;
import cc.zenbefen.model.core.widget.weltera.Tile;
import controls.refresh.TileRefreshData;
import controls.refresh.ValueRefreshData;
import org.robolectric.Robolectric;
import standin.cloud.CloudServer;
import standin.cloud.Seed;
import tiles.WelteRaListener;
import tiles.WriteValueTilesListener;

/**
 * Android device controls: the controls service's own session lists the account's devices as
 * controls, and toggling one writes its value to the server. From the program's start, signed in:
 * the system's controls service lists the user's devices, and publishes them as live controls.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceControlsJobTest {

    /**
     * The handler appends here on the main looper while the until conditions read it; a
     * CopyOnWriteArrayList lets those reads iterate while appends happen.
     */
    private final List<Object> posted = new CopyOnWriteArrayList<>();
    /**
     * Only msg.obj is kept, so posted holds each listener's result object, or null as the
     * no-template test expects; add returns true, which marks the message handled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> posted.add(msg.obj));

    private void connect(ServerLink session, app.websocket.ServerResponseListener listener) {
        connect(session, listener, "secret");
    }

    /**
     * Each call opens its own client on the session's host. The password is hashed with the email
     * before sign-in, and the failure test relies on a wrong password failing.
     */
    private void connect(ServerLink session, app.websocket.ServerResponseListener listener, String password) {
        ZenbefenWebSocketClient client = new ZenbefenWebSocketClient("test-app", ClientType.ANDROID,
                session.server.host(), null, Looper.getMainLooper(), listener, true);
        client.signInAndSync(new SignInData(Seed.DEMO_EMAIL, User.createPasswordHash(password, Seed.DEMO_EMAIL), null, null));
    }

    @Test
    public void controlsListTheDevicesAndAToggleWritesItsValue() {
        try (ServerLink session = new ServerLink()) {
            Context context = RuntimeEnvironment.getApplication();
            // Ids are read from the server's store, so the listener asks for every device the user
            // owns.
            int[] deviceIds = session.server.store().devices(session.user).stream()
                    .mapToInt(device -> device.get("id").getAsInt()).toArray();
            connect(session, new WelteRaListener(deviceIds, handler, ZenbefenControlsProviderService.WHAT_TILES_REFRESH));
            // Waits until the handler has posted something; that first object is then taken as the
            // tiles refresh.
            session.until(() -> !posted.isEmpty());

            TileRefreshData data = (TileRefreshData) posted.remove(0);
            // An empty anonymous subclass is enough to call the base class's statefullControl.
            DeviceControlProvider provider = new AbstractDeviceControlProvider() {
            };
            PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
            // Every tile becomes a control built with the first template. The titles are sorted so
            // the comparison does not depend on the server's order.
            String[] titles = Arrays.stream(data.getTiles())
                    .map(tile -> provider.statefullControl(context, data.getOrganization().getId(), tile,
                            data.getTemplates()[0], data.getOrganization(), intent, null))
                    .map(control -> control.getTitle().toString()).sorted().toArray(String[]::new);
            assertArrayEquals(new String[]{"Desk lamp", "Kitchen plug"}, titles);

            Tile kitchen = Arrays.stream(data.getTiles()).filter(t -> t.getDeviceName().equals("Kitchen plug")).findFirst().get();
            connect(session, new WriteValueTilesListener(kitchen.getDeviceId(), kitchen.getFirstDataStream(), "0", handler,
                    ZenbefenControlsProviderService.WHAT_VALUE_UPDATE, ZenbefenControlsProviderService.WHAT_VALUE_REFRESH));
            // Both parts are needed: the store must hold "0" on virtual pin 0, and the listener
            // must have posted its refresh.
            session.until(() -> "0".equals(session.server.store().value(kitchen.getDeviceId(), 'v', 0)) && !posted.isEmpty());

            ValueRefreshData refreshed = (ValueRefreshData) posted.get(0);
            Control control = provider.statefullControl(context, data.getOrganization().getId(), refreshed.getTile(),
                    refreshed.getTemplate(), data.getOrganization(), intent, null);
            assertEquals("Kitchen plug", control.getTitle().toString());
            assertEquals(Control.STATUS_OK, control.getStatus());
        }
    }

    @Test
    public void aToggleWhoseSignInFailsWritesNothingAndReportsTheFailure() {
        try (ServerLink session = new ServerLink()) {
            // The first device's value on virtual pin 0 is kept. The toggle asks for the other
            // value ("0" becomes "1", anything else becomes "0"), so an unchanged value shows that
            // nothing was written.
            int kitchen = session.server.store().devices(session.user).get(0).get("id").getAsInt();
            String before = session.server.store().value(kitchen, 'v', 0);
            cc.zenbefen.model.core.datastream.DataStream power = new cc.zenbefen.model.core.datastream.DataStream();
            power.setPinType(cc.zenbefen.model.core.enums.PinType.VIRTUAL);
            power.setPinIndex(0);
            connect(session, new WriteValueTilesListener(kitchen, power, "0".equals(before) ? "1" : "0", handler,
                    ZenbefenControlsProviderService.WHAT_VALUE_UPDATE, ZenbefenControlsProviderService.WHAT_VALUE_REFRESH),
                    "wrong");
            session.until(() -> !posted.isEmpty());

            controls.refresh.ValueRefreshResult result = (controls.refresh.ValueRefreshResult) posted.get(0);
            assertEquals(false, result.getSuccess());
            assertEquals(before, session.server.store().value(kitchen, 'v', 0));
        }
    }

    @Test
    public void aToggleOfADeviceWithoutATemplateWritesItsValueAndRefreshesNoTile() {
        try (ServerLink session = new ServerLink()) {
            int garage;
            // The store is changed under its own lock, as the other setup blocks here do.
            synchronized (session.server.store()) {
                // This device has no template: the write should still reach the store, while the
                // listener is expected to post null instead of a refresh.
                garage = session.server.store().addDevice(session.user, "Garage sensor", 7, "\u26a1").get("id").getAsInt();
            }
            cc.zenbefen.model.core.datastream.DataStream power = new cc.zenbefen.model.core.datastream.DataStream();
            power.setPinType(cc.zenbefen.model.core.enums.PinType.VIRTUAL);
            power.setPinIndex(0);
            connect(session, new WriteValueTilesListener(garage, power, "1", handler,
                    ZenbefenControlsProviderService.WHAT_VALUE_UPDATE, ZenbefenControlsProviderService.WHAT_VALUE_REFRESH));
            session.until(() -> "1".equals(session.server.store().value(garage, 'v', 0)) && !posted.isEmpty());

            assertEquals(null, posted.get(0));
        }
    }

    @Test
    public void theControlsServiceListsTheUsersDevices() {
        CloudServer server = CloudServer.start(CloudServer.DEFAULT_PORT);
        try {
            synchronized (server.store()) {
                Seed.demo(server.store(), User.createPasswordHash("secret", Seed.DEMO_EMAIL));
            }
            SignIn.run(Seed.DEMO_EMAIL, "secret");
            ZenbefenControlsProviderService service =
                    Robolectric.buildService(ZenbefenControlsProviderService.class).create().get();

            // the sign-in's devices reach the controls' cache in the background: listed once there
            AtomicReference<List<Control>> listed = new AtomicReference<>(List.of());
            // Each poll collects the full list again until it holds two controls, returning false
            // meanwhile. The message supplier reports the titles last seen if the wait times out.
            AppStartup.INSTANCE.until(() -> "listed " + titles(listed.get()), () -> {
                if (listed.get().size() == 2) {
                    return true;
                }
                listed.set(collect(service.createPublisherForAllAvailable()));
                return false;
            });
            assertEquals(List.of("Desk lamp", "Kitchen plug"), titles(listed.get()));

            // Control ids are taken from the listed controls, so the live publisher is asked for
            // exactly those devices.
            List<Control> live = collect(service.createPublisherFor(
                    listed.get().stream().map(Control::getControlId).collect(Collectors.toList())));
            // collect fills live later, so this waits for at least one control; each one must then
            // be OK and among the listed titles.
            AppStartup.INSTANCE.until(() -> "live " + titles(live), () -> !live.isEmpty());
            for (Control control : live) {
                assertEquals(Control.STATUS_OK, control.getStatus());
                assertTrue(titles(listed.get()).contains(control.getTitle().toString()));
            }
        } finally {
            server.close();
        }
    }

    @Test
    public void aDeviceWhoseTemplateIsMissingLeavesTheOtherControlsLive() {
        CloudServer server = CloudServer.start(CloudServer.DEFAULT_PORT);
        try {
            List<String> ids;
            synchronized (server.store()) {
                Seed.demo(server.store(), User.createPasswordHash("secret", Seed.DEMO_EMAIL));
                // a device of a product that has no template: its tile names a template the list lacks
                standin.cloud.Store.User owner = server.store().user(Seed.DEMO_EMAIL);
                server.store().addDevice(owner, "Garage sensor", 7, "\u26a1");
                // Ids are built as orgId-deviceId for every device the owner has, the garage
                // sensor included.
                ids = server.store().devices(owner).stream()
                        .map(device -> owner.orgId() + "-" + device.get("id").getAsInt()).collect(Collectors.toList());
            }
            SignIn.run(Seed.DEMO_EMAIL, "secret");
            ZenbefenControlsProviderService service =
                    Robolectric.buildService(ZenbefenControlsProviderService.class).create().get();

            // The request includes the template-less device; the test expects only controls titled
            // with the other two devices, each OK.
            List<Control> live = collect(service.createPublisherFor(ids));
            AppStartup.INSTANCE.until(() -> "live " + titles(live), () -> !live.isEmpty());
            for (Control control : live) {
                assertEquals(Control.STATUS_OK, control.getStatus());
                assertTrue(List.of("Desk lamp", "Kitchen plug").contains(control.getTitle().toString()));
            }
        } finally {
            server.close();
        }
    }

    /**
     * Requests Long.MAX_VALUE up front so the publisher is never held back, and returns the list
     * at once. Items arrive later, which is why callers poll it. Errors and completion are
     * ignored, so a failing publisher just leaves the list short.
     */
    private static List<Control> collect(Flow.Publisher<Control> publisher) {
        List<Control> controls = new CopyOnWriteArrayList<>();
        publisher.subscribe(new Flow.Subscriber<Control>() {
            @Override public void onSubscribe(Flow.Subscription subscription) { subscription.request(Long.MAX_VALUE); }
            @Override public void onNext(Control control) { controls.add(control); }
            @Override public void onError(Throwable error) { }
            @Override public void onComplete() { }
        });
        return controls;
    }

    /**
     * Sorted titles make comparisons independent of the order in which controls were emitted.
     */
    private static List<String> titles(List<Control> controls) {
        return controls.stream().map(control -> control.getTitle().toString()).sorted().collect(Collectors.toList());
    }
}
