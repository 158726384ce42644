package app.comm.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import cc.zenbefen.client.protocol.ErrorServerResponse;
import cc.zenbefen.client.protocol.MessageBase;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.device.DeleteDeviceAction;
import cc.zenbefen.client.protocol.response.device.DeleteDeviceResponse;
import cc.zenbefen.model.utils.gson.GsonFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The registry's table: each command's parser answers with that command's response.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserRegistryTest {

    private final ParserRegistry registry = new ParserRegistry();

    /**
     * A status reply to any command the registry knows comes back as that command's response.
     * Sign-up, partner and invite logins answer as a register (1) or login (2) response.
     */
    @Test
    public void everyParserAnswersForItsOwnCommand() {
        ResponseParser fallback = registry.getParser((short) -100);
        List<String> wrong = new ArrayList<>();
        for (short id = 1; id < 256; id++) {
            ResponseParser parser = registry.getParser(id);
            // 4 and 71 are pushed with a body (a bare status is a plain response); a group graph's
            // bare status is answered as a graph reply (60).
            if (parser == fallback || id == 99 || id == 4 || id == 71 || id == 166) {
                continue;
            }
            ServerResponse response;
            try {
                response = parser.parseResponse(Response.obtain(7, 200), id, new Request(id));
            } catch (ClassCastException | NullPointerException e) {
                continue; // this parser reads its own request class, which a bare request is not
            }
            int expected = id == 18 || id == 125 ? 2 : id;
            if (response.getActionId() != expected) {
                wrong.add(id + " -> " + parser.getClass().getSimpleName() + " answers " + response.getActionId());
            }
        }
        assertTrue(String.join("\n", wrong), wrong.isEmpty());
    }

    /** The request a reply answers, as the parser thread hands it on. */
    private static final class Request extends ServerAction {
        Request(short actionId) {
            super(actionId);
        }
    }

    /** A login reply that comes while the parser thread is starting (a quick sign-in) is handed on, not dropped. */
    @Test
    public void aReplyWhileTheThreadStartsIsHandedOn() throws InterruptedException {
        CountDownLatch handedOn = new CountDownLatch(1);
        CommunicationParserThread worker = new CommunicationParserThread();
        worker.setResponseHandler(new ResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onResponse(int messageId, ServerResponse response) {
                handedOn.countDown();
            }
        });
        // HandlerThread.run publishes its looper under the thread's lock: held here, the reply comes first
        synchronized (worker) {
            worker.start();
            worker.postResponse(0, (short) 2, Response.obtain(0, 200), null);
        }
        assertTrue(handedOn.await(10, TimeUnit.SECONDS));
        worker.quitSafely();
    }

    @Test
    public void orderRepliesAreParsed() {
        assertTrue(registry.getParser((short) 39) != registry.getParser((short) -100));
    }

    /**
     * An error packet answering a request goes to that request's parser, which keeps the ids of the
     * request (CommunicationParserThread's path for action 99).
     */
    @Test
    public void errorPacketBecomesTheRequestsResponse() {
        cc.zenbefen.client.protocol.Error error = GsonFactory.createAppGson().fromJson(
                "{\"error\":{\"code\":6,\"message\":\"Not allowed.\"}}", cc.zenbefen.client.protocol.ErrorPacket.class).getError();
        DeleteDeviceResponse response = (DeleteDeviceResponse) ((ErrorResponseParser) registry.getParser((short) 103))
                .parseError(error, 3, (short) 103, new DeleteDeviceAction(42));

        assertEquals(ServerResponse.NOT_ALLOWED, response.getCode());
        assertEquals("Not allowed.", response.getErrorMessage());
        assertEquals(42, response.getDeviceId());
    }

    /**
     * An error packet for a command without its own parser is read by the packet parser (99).
     */
    @Test
    public void unknownCommandsErrorIsAnErrorResponse() {
        ServerResponse response = ((BodyResponseParser) registry.getParser((short) 99)).parse(
                MessageBase.obtain((short) 99, 5, "{\"error\":{\"code\":2,\"message\":\"Illegal command.\"}}"),
                GsonFactory.createAppGson(), null);

        assertTrue(response instanceof ErrorServerResponse);
        assertEquals(ServerResponse.ILLEGAL_COMMAND, response.getCode());
        assertEquals(99, response.getActionId());
    }
}
