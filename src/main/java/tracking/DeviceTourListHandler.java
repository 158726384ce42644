/*
 * Builds TourListResponse objects for one device's tour list from server replies, stamping each
 * with the fixed code 38 instead of the code argument, and with the device id read from the
 * action. getBodyType declares the body as Tour[]. onParsed casts the decoded body to that type
 * and hands it to createResponseWithBody, while onParseError, parseError and parseResponse build
 * responses without a body.
 */
package tracking;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonTypeOperator;
import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.DeviceServerAction;
import cc.zenbefen.client.protocol.response.tracking.TourListResponse;
import cc.zenbefen.model.core.tracking.Tour;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DeviceTourListHandler extends JsonTypeOperator implements ErrorResponseParser {
    @Override
    public ServerResponse parseError(Error error, int msgId, short code, ServerAction action) {
        // A null error falls back to code -1 and a null message rather than failing.
        return new TourListResponse(msgId,
                error == null ? (short) -1 : error.getCode(),
                (short) 38,
                error == null ? null : error.getMessage(),
                DeviceServerAction.getDeviceId(action));
    }

    @Override
    public ServerResponse parseResponse(Response response, short code, ServerAction action) {
        // Unlike parseError there is no null fallback here, so response must be non-null.
        return new TourListResponse(
                response.getMessageId(), response.getResponseCode(),
                (short) 38,
                DeviceServerAction.getDeviceId(action));
    }

    @Override
    protected Type getBodyType() {
        // The anonymous TypeToken subclass keeps the generic array type at runtime, which Gson
        // needs to build a Tour[].
        return new TypeToken<Tour[]>(){}.getType();
    }

    @Override
    protected ServerResponse onParseError(
            ResponseWithBody response, RuntimeException e, ServerAction action) {
        // A body that failed to decode is reported as code -2; the exception e is not carried into
        // the response.
        return new TourListResponse(response.getMessageId(),
                (short) -2,
                (short) 38,
                DeviceServerAction.getDeviceId(action));
    }

    @Override
    protected ServerResponse onParsed(
            ResponseWithBody response, Object body, ServerAction action) {
        // The cast holds only if the body was decoded with the Tour[] type from getBodyType.
        return createResponseWithBody(response, (Tour[]) body, action);
    }

    protected ServerResponse createResponseWithBody(
            ResponseWithBody response, Tour[] body, ServerAction action) {
        return new TourListResponse(response.getMessageId(),
                (short) 38, body,
                DeviceServerAction.getDeviceId(action));
    }
}
