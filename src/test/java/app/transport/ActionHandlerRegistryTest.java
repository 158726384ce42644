package app.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import app.comm.parser.BodyResponseParser;
import app.comm.parser.ParserRegistry;
import cc.zenbefen.client.protocol.MessageBase;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.model.repository.AccountRepository;
import cc.zenbefen.model.repository.DashboardRepository;
import cc.zenbefen.model.utils.gson.GsonFactory;
import cc.zenbefen.service.ZenbefenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies parsed as the parser thread parses them and passed through the service's interceptors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ActionHandlerRegistryTest {

    private static final String LOGIN_REPLY = "{\"user\":{\"id\":7,\"email\":\"demo@example.com\",\"name\":\"Demo User\"},"
            + "\"role\":{\"id\":1,\"name\":\"Admin\"},\"organization\":{\"id\":3,\"name\":\"Demo\",\"type\":\"BUSINESS\"},"
            + "\"welteRa\":{\"type\":\"DEVICE_TILES\",\"tiles\":[{\"deviceId\":12,\"templateId\":1}],\"templates\":[]},"
            + "\"region\":\"localhost:9443\",\"isFirstLogin\":false,\"isPartnerUser\":true}";

    @Test
    public void loginReplyFillsTheRepositories() {
        ZenbefenService service = new ZenbefenService();
        service.accountRepository = new AccountRepository();
        service.dashboardRepository = new DashboardRepository();

        ServerResponse login = ((BodyResponseParser) new ParserRegistry().getParser((short) 2))
                .parse(MessageBase.obtain((short) 2, 0, LOGIN_REPLY), GsonFactory.createAppGson(), null);
        new ActionHandlerRegistry().getHandler(login.getActionId()).onTransportResponse(login, service);

        assertEquals("demo@example.com", service.accountRepository.getAccount().getEmail());
        assertEquals(true, service.accountRepository.getAccount().isPartnerUser());
        assertEquals(3, service.accountRepository.getOrganization().getId());
        assertEquals("localhost:9443", service.accountRepository.getRegion());
        assertEquals(12, service.dashboardRepository.getWelteRa().getTiles().get(0).getDeviceId());
    }

    @Test
    public void failedLoginLeavesTheRepositories() {
        ZenbefenService service = new ZenbefenService();
        service.accountRepository = new AccountRepository();
        service.dashboardRepository = new DashboardRepository();

        ServerResponse error = new ParserRegistry().getParser((short) 2)
                .parseResponse(cc.zenbefen.client.protocol.Response.obtain(0, 5), (short) 2, null);
        new ActionHandlerRegistry().getHandler((short) 2).onTransportResponse(error, service);

        assertNull(service.accountRepository.getAccount());
        assertNull(service.dashboardRepository.getWelteRa());
    }

    /**
     * A second interceptor for an id runs after the first; an action goes out only if both let it.
     */
    @Test
    public void interceptorsOfOneIdRunInOrder() {
        List<String> calls = new ArrayList<>();
        ActionHandlerRegistry registry = new ActionHandlerRegistry();
        registry.register((short) 200, new Recording("first", true, calls));
        registry.register((short) 200, new Recording("second", false, calls));

        ServerResponse response = ServerResponse.obtain(1, (short) 200, (short) 200);
        assertSame(response, registry.getHandler((short) 200).onTransportResponse(response, null));
        assertEquals(false, registry.getHandler((short) 200).onBeforeTransport(null, null));
        assertEquals(List.of("first response", "second response", "first action", "second action"), calls);
        assertNull(registry.getHandler((short) 201));
    }

    private static final class Recording implements TransportInterceptor {
        private final String name;
        private final boolean send;
        private final List<String> calls;

        Recording(String name, boolean send, List<String> calls) {
            this.name = name;
            this.send = send;
            this.calls = calls;
        }

        @Override
        public boolean onBeforeTransport(ServerAction action, ZenbefenService service) {
            calls.add(name + " action");
            return send;
        }

        @Override
        public ServerResponse onTransportResponse(ServerResponse response, ZenbefenService service) {
            calls.add(name + " response");
            return response;
        }
    }
}
