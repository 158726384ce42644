/*
 * Turns the server's redirect reply into a ConnectRedirectResponse. A reply with a body yields the
 * host text. A bare response packet keeps its own code and carries no host.
 */
package app.zenbefen.response;

import app.comm.parser.BodyResponseParser;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.app.ConnectRedirectResponse;

import com.google.gson.Gson;

/**
 * Command 41: the server names another host to connect to. The body is the host itself, not JSON.
 */
public class ConnectRedirectHandler implements BodyResponseParser {

    @Override
    public ServerResponse parse(ResponseWithBody bodyResponse, Gson gson, ServerAction action) {
        // A body reply gets the fixed code 200 and the whole body as the host.
        return new ConnectRedirectResponse(bodyResponse.getMessageId(), (short) 200, bodyResponse.getBodyAsString());
    }

    @Override
    public ServerResponse parseResponse(Response response, short actionId, ServerAction action) {
        // With no body there is no host, so null is passed.
        return new ConnectRedirectResponse(response.getMessageId(), response.getResponseCode(), null);
    }
}
