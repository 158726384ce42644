/*
 * Feeds login replies for message code 2 through the parser that ParserRegistry holds for that
 * code, then through the handler ActionHandlerRegistry holds for it, and reads the result back
 * from the service's repositories. Each test builds a bare service and assigns fresh repositories
 * to its fields, so what the handler writes can be checked directly and nothing carries over
 * between tests.
 */
package app.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.comm.parser.BodyResponseParser;
import app.comm.parser.ParserRegistry;
import cc.zenbefen.client.protocol.MessageBase;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.model.repository.AccountRepository;
import cc.zenbefen.model.repository.DashboardRepository;
import cc.zenbefen.model.utils.gson.GsonFactory;
import cc.zenbefen.service.ZenbefenService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Replies parsed as the parser thread parses them and passed through the service's interceptors.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionHandlerRegistryTest {

    /**
     * The asserts below read five values out of this reply: the email, the partner flag,
     * organization id 3, the region and the first tile's device id 12.
     */
    private static final String LOGIN_REPLY = "{\"user\":{\"id\":7,\"email\":\"demo@example.com\",\"name\":\"Demo User\"},"
            + "\"role\":{\"id\":1,\"name\":\"Admin\"},\"organization\":{\"id\":3,\"name\":\"Demo\",\"type\":\"BUSINESS\"},"
            + "\"welteRa\":{\"type\":\"DEVICE_TILES\",\"tiles\":[{\"deviceId\":12,\"templateId\":1}],\"templates\":[]},"
            + "\"region\":\"localhost:9443\",\"isFirstLogin\":false,\"isPartnerUser\":true}";

    @Test
    public void loginReplyFillsTheRepositories() {
        ZenbefenService service = new ZenbefenService();
        service.accountRepository = new AccountRepository();
        service.dashboardRepository = new DashboardRepository();

        // The body parser turns the JSON into a response with the app's own Gson. The response's
        // action id then picks the handler, so the test also fails if parser and handler disagree
        // on the code.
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

        // An error reply carries no body: the parser builds it from a bare Response, and the
        // handler must then write nothing.
        ServerResponse error = new ParserRegistry().getParser((short) 2)
                .parseResponse(cc.zenbefen.client.protocol.Response.obtain(0, 5), (short) 2, null);
        new ActionHandlerRegistry().getHandler((short) 2).onTransportResponse(error, service);

        assertNull(service.accountRepository.getAccount());
        assertNull(service.dashboardRepository.getWelteRa());
    }
}
