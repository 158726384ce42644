/*
 * Decodes map data for a device into a MapDataResponse. The inherited JsonTypeOperator reads the
 * body as a HashMap from Integer keys to LocationDataStreamRawData, and buildResponse wraps that
 * map in DeviceLocationDataStreamRawData. Every response, including failures, echoes the device id
 * and the data-stream id taken from the original action, so each result can be matched to the
 * stream that was requested.
 */
package app.device.response;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonTypeOperator;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.DeviceServerAction;
import cc.zenbefen.client.protocol.action.device.GetMapDataAction;
import cc.zenbefen.client.protocol.response.device.MapDataResponse;
import cc.zenbefen.model.core.device.DeviceLocationDataStreamRawData;
import cc.zenbefen.model.core.device.LocationDataStreamRawData;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class MapDataHandler extends JsonTypeOperator implements ErrorResponseParser {

    @Override
    protected Type getBodyType() {
        // The generic TypeToken keeps the Integer key type and the value type, so Gson converts
        // the JSON object's keys to Integer instead of leaving them as strings.
        return new TypeToken<HashMap<Integer, LocationDataStreamRawData>>(){}.getType();
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody body, Object bodyObject, ServerAction originalAction) {
        // This is a raw HashMap cast: the element types are not rechecked here and depend on
        // getBodyType.
        return buildResponse(body, (HashMap) bodyObject, originalAction);
    }

    protected ServerResponse buildResponse(ResponseWithBody body, HashMap stringLongHashMap, ServerAction originalAction) {
        // The decoded map is passed on as-is; the device id and stream id come from the action,
        // not the body.
        return new MapDataResponse(
                body.getMessageId(),
                new DeviceLocationDataStreamRawData(stringLongHashMap),
                DeviceServerAction.getDeviceId(originalAction),
                GetMapDataAction.getDataStreamId(originalAction)
        );
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody body, RuntimeException runtimeException, ServerAction originalAction) {
        // Status -2 for an undecodable body; no data wrapper is built.
        return new MapDataResponse(
                body.getMessageId(),
                (short) -2,
                DeviceServerAction.getDeviceId(originalAction),
                GetMapDataAction.getDataStreamId(originalAction)
        );
    }

    @Override
    public ServerResponse parseError(Error error, int messageId, short httpResponseCode, ServerAction action) {
        // A null Error gives status -1 and a null message.
        return new MapDataResponse(
                messageId, error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(),
                DeviceServerAction.getDeviceId(action),
                GetMapDataAction.getDataStreamId(action)
        );
    }

    @Override
    public ServerResponse parseResponse(Response response, short httpResponseCode, ServerAction originalAction) {
        // Replies without a body keep the server's response code and the echoed ids.
        return new MapDataResponse(
                response.getMessageId(),
                response.getResponseCode(),
                DeviceServerAction.getDeviceId(originalAction),
                GetMapDataAction.getDataStreamId(originalAction)
        );
    }
}
