/*
 * Turns the reply to a provisioning-token request into a ProvisionTokenResponse. The body is
 * decoded as a Device through the inherited JsonBodyOperator and handed to buildResponse. Decode
 * failures, error replies and replies without a body produce responses with only a status. The
 * deviceType fixed at construction goes into every response, and the original action is never
 * read.
 */
package app.device.response;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.response.device.ProvisionTokenResponse;
import cc.zenbefen.model.core.Device;

public class ProvisionTokenHandler extends JsonBodyOperator implements ErrorResponseParser {

    /**
     * Fixed per instance and copied into every response, whether decoding succeeded or not.
     */
    private final short deviceType;

    public ProvisionTokenHandler(short deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    protected Class getBodyClass() {
        return Device.class;
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody body, Object bodyObject, ServerAction originalAction) {
        // The cast depends on getBodyClass returning Device.class.
        return buildResponse(body, (Device) bodyObject, originalAction);
    }

    protected ServerResponse buildResponse(ResponseWithBody body, Device device, ServerAction originalAction) {
        // On success the decoded Device is passed with deviceType and no status code argument.
        return new ProvisionTokenResponse(
                body.getMessageId(),
                deviceType,
                device
        );
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody body, RuntimeException runtimeException, ServerAction originalAction) {
        // Status -2 marks an undecodable body; no Device is attached.
        return new ProvisionTokenResponse(
                body.getMessageId(),
                (short) -2,
                deviceType
        );
    }

    @Override
    public ServerResponse parseError(Error error, int messageId, short httpResponseCode, ServerAction originalAction) {
        // A null Error falls back to -1 and a null message; here deviceType comes before the
        // message in the argument list.
        return new ProvisionTokenResponse(
                messageId,
                error == null ? (short) -1 : error.getCode(),
                deviceType,
                error == null ? null : error.getMessage()
        );
    }

    @Override
    public ServerResponse parseResponse(Response response, short httpResponseCode, ServerAction originalAction) {
        // Replies without a body keep the server's response code and attach no Device.
        return new ProvisionTokenResponse(
                response.getMessageId(),
                response.getResponseCode(),
                deviceType
        );
    }
}
