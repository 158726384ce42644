package app.zenbefen.response;

import app.comm.parser.BodyResponseParser;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.OutdatedNotificationResponse;

import com.google.gson.Gson;

/**
 * Command 72, pushed when this app version is outdated. The body is the text to show, passed on
 * as it is.
 */
public class OutdatedNotificationHandler implements BodyResponseParser {

    @Override
    public ServerResponse parse(ResponseWithBody bodyResponse, Gson gson, ServerAction action) {
        return new OutdatedNotificationResponse(bodyResponse.getMessageId(), bodyResponse.getBodyAsString());
    }

    @Override
    public ServerResponse parseResponse(Response response, short actionId, ServerAction action) {
        return new OutdatedNotificationResponse(response.getMessageId(), response.getResponseCode());
    }
}
