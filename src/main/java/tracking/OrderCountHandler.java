/*
 * Turns each outcome of a set-driver-mark request into a DriverMarkResponse: an error reply, a
 * reply taken without its body, a body that failed to parse and a parsed Tour. All four methods
 * build the same response type. They differ only in where the message id comes from, which code
 * they pass and whether a Tour is passed.
 */
package tracking;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;
import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.DeviceServerAction;
import cc.zenbefen.client.protocol.action.tracking.SetDriverMarkAction;
import cc.zenbefen.client.protocol.response.tracking.DriverMarkResponse;
import cc.zenbefen.model.core.tracking.Tour;

/**
 * Command 21: the reply to a driver's mark on a tour destination, carrying the updated Tour. The
 * device id, destination id and mark always come from the action.
 */
public class OrderCountHandler extends JsonBodyOperator implements ErrorResponseParser {

    /**
     * The message id comes in as msgId because this method receives no Response to read it from.
     */
    @Override
    public ServerResponse parseError(Error error, int msgId, short code, ServerAction action) {
        // A null error yields code -1 and a null message.
        return new DriverMarkResponse(msgId,
                error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(),
                DeviceServerAction.getDeviceId(action),
                SetDriverMarkAction.getDestinationId(action),
                SetDriverMarkAction.getDriverMark(action));
    }

    @Override
    public ServerResponse parseResponse(Response response, short code, ServerAction action) {
        // The server's own response code is passed on, with no Tour.
        return new DriverMarkResponse(response.getMessageId(), response.getResponseCode(),
                DeviceServerAction.getDeviceId(action),
                SetDriverMarkAction.getDestinationId(action),
                SetDriverMarkAction.getDriverMark(action));
    }

    @Override
    protected Class getBodyClass() {
        // onParsed casts the body to Tour, so the class named here must stay Tour or that cast
        // fails with ClassCastException.
        return Tour.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException e, ServerAction action) {
        // -2 marks an unparsable body, apart from the -1 of a null error. The RuntimeException
        // itself is not passed on.
        return new DriverMarkResponse(response.getMessageId(), (short) -2,
                DeviceServerAction.getDeviceId(action),
                SetDriverMarkAction.getDestinationId(action),
                SetDriverMarkAction.getDriverMark(action));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object body, ServerAction action) {
        return new DriverMarkResponse(response.getMessageId(), (Tour) body,
                DeviceServerAction.getDeviceId(action),
                SetDriverMarkAction.getDestinationId(action),
                SetDriverMarkAction.getDriverMark(action));
    }
}
