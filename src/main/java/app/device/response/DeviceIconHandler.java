/*
 * Builds a SetDeviceDataStreamAliasResponse for each outcome of an alias change. Replies with a
 * body and bare replies go through build, which copies the device id, data stream id and alias
 * name from the action; errors add the code and message but leave the alias out. If the original
 * action is not a SetDeviceDataStreamAliasAction, both ids fall back to -1.
 */
package app.device.response;

import app.comm.parser.BodyResponseParser;
import app.comm.parser.ErrorResponseParser;
import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.device.SetDeviceDataStreamAliasAction;
import cc.zenbefen.client.protocol.response.device.SetDeviceDataStreamAliasResponse;

import com.google.gson.Gson;

/**
 * Command 83: the reply to a data stream alias change. The body is not read; the device, data
 * stream and alias come from the original action, so a failed reply still names its stream.
 */
public class DeviceIconHandler implements BodyResponseParser, ErrorResponseParser {

    /**
     * Any reply with a body is reported as code 200.
     */
    @Override
    public ServerResponse parse(ResponseWithBody response, Gson gson, ServerAction originalAction) {
        return build(response.getMessageId(), (short) 200, originalAction);
    }

    @Override
    public ServerResponse parseResponse(Response response, short actionId, ServerAction originalAction) {
        return build(response.getMessageId(), response.getResponseCode(), originalAction);
    }

    @Override
    public ServerResponse parseError(Error error, int messageId, short actionId, ServerAction originalAction) {
        // A missing error object gives code -1 and no message.
        short code = error == null ? (short) -1 : error.getCode();
        String message = error == null ? null : error.getMessage();
        if (originalAction instanceof SetDeviceDataStreamAliasAction) {
            SetDeviceDataStreamAliasAction action = (SetDeviceDataStreamAliasAction) originalAction;
            return new SetDeviceDataStreamAliasResponse(messageId, code, message,
                    action.getDeviceId(), action.getDataStreamId());
        }
        // Both ids are -1 when the action carries none.
        return new SetDeviceDataStreamAliasResponse(messageId, code, message, -1, -1);
    }

    /**
     * Shared by parse and parseResponse so both read the action the same way; in the fallback the
     * alias is null as well as the ids being -1.
     */
    private static ServerResponse build(int messageId, short code, ServerAction originalAction) {
        if (originalAction instanceof SetDeviceDataStreamAliasAction) {
            SetDeviceDataStreamAliasAction action = (SetDeviceDataStreamAliasAction) originalAction;
            return new SetDeviceDataStreamAliasResponse(messageId, code,
                    action.getDeviceId(), action.getDataStreamId(), action.getAliasName());
        }
        return new SetDeviceDataStreamAliasResponse(messageId, code, -1, -1, null);
    }
}
