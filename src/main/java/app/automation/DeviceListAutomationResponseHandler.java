/*
 * Builds DeviceListForAutomationResponse objects for replies that carry a JSON array of devices.
 * The ErrorResponseParser methods cover error and plain replies. The JsonTypeOperator hooks cover
 * a body: getBodyType names Device[], and onParsed casts to it and passes it to
 * createDeviceResponse. An unparsable body becomes code -2.
 */
package app.automation;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonTypeOperator;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.device.DeviceListForAutomationResponse;
import cc.zenbefen.model.core.Device;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DeviceListAutomationResponseHandler extends JsonTypeOperator
        implements ErrorResponseParser {

    @Override
    public ServerResponse parseError(Error error,
                                     int messageId,
                                     short responseCode,
                                     ServerAction serverAction) {
        // This constructor takes the code before the message; with no Error these are -1 and null.
        return new DeviceListForAutomationResponse(
                messageId,
                error == null ? -1 : error.getCode(),
                error == null ? null : error.getMessage()
        );
    }

    @Override
    public ServerResponse parseResponse(Response response,
                                        short responseCode,
                                        ServerAction serverAction) {
        // Only the message id and response code are kept, with no devices.
        return new DeviceListForAutomationResponse(response.getMessageId(), response.getResponseCode());
    }

    @Override
    protected Type getBodyType() {
        // Must agree with the Device[] cast in onParsed, or parsing succeeds but the cast throws.
        return new TypeToken<Device[]>() {}.getType();
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response,
                                          RuntimeException e,
                                          ServerAction serverAction) {
        // Code -2 marks a body that failed to parse.
        return new DeviceListForAutomationResponse(response.getMessageId(), (short) -2);
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response,
                                      Object body,
                                      ServerAction serverAction) {
        return createDeviceResponse(response, (Device[]) body, serverAction);
    }

    protected ServerResponse createDeviceResponse(ResponseWithBody response,
                                                  Device[] body,
                                                  ServerAction serverAction) {
        // Devices are passed through unfiltered, unlike the template and data-stream handlers.
        return new DeviceListForAutomationResponse(response.getMessageId(), body);
    }
}
