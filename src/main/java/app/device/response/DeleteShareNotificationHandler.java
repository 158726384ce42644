/*
 * Reads a delete-share notification whose text body HardwareMessage.split breaks into exactly two
 * fields, a kind and a number, and builds a DeleteShareNotificationResponse from them. Any other
 * field count, and any reply without a body, yields status 11 with id -1 and a false flag.
 */
package app.device.response;

import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.device.DeleteShareNotificationResponse;
import cc.zenbefen.model.core.HardwareMessage;

import com.google.gson.Gson;

import app.comm.parser.BodyResponseParser;
import app.util2.NumberParser;

public class DeleteShareNotificationHandler implements BodyResponseParser {

    @Override
    public ServerResponse parse(ResponseWithBody response, Gson gson, ServerAction originalAction) {
        String[] ticks = HardwareMessage.split(response.getBodyAsString());
        if (ticks.length == 2) {
            // The flag is true only when the first field equals "share" in any case, and a
            // non-numeric second field becomes -1; e.g. ["SHARE","42"] gives id 42 and true.
            return new DeleteShareNotificationResponse(response.getMessageId(), (short) 200,
                    NumberParser.parseInt(ticks[1], -1), "share".equalsIgnoreCase(ticks[0]));
        }
        return new DeleteShareNotificationResponse(response.getMessageId(), (short) 11, -1, false);
    }

    @Override
    public ServerResponse parseResponse(Response response, short i, ServerAction onDeleteDeviceAction) {
        return new DeleteShareNotificationResponse(response.getMessageId(), (short) 11, -1, false);
    }
}
