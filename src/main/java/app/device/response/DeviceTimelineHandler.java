/*
 * Turns replies to a device-timeline request into DeviceTimelineResponse objects. The JSON body is
 * decoded as TimelineData by the inherited JsonBodyOperator; the overridden onParsed and
 * onParseError build the result, while parseError and parseResponse handle error replies and
 * replies without a body. Every response echoes the device id and the offset read from the
 * original action, so replies for different offsets of one device stay distinguishable.
 */
package app.device.response;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.DeviceServerAction;
import cc.zenbefen.client.protocol.action.device.GetDeviceTimelineAction;
import cc.zenbefen.client.protocol.response.device.DeviceTimelineResponse;
import cc.zenbefen.model.core.device.TimelineData;

public class DeviceTimelineHandler  extends JsonBodyOperator implements ErrorResponseParser {

    @Override
    protected Class getBodyClass() {
        return TimelineData.class;
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody body, Object bodyObject, ServerAction originalAction) {
        // The cast depends on getBodyClass returning TimelineData.class.
        return buildResponse(body, (TimelineData) bodyObject, originalAction);
    }

    protected ServerResponse buildResponse(ResponseWithBody body, TimelineData timelineData, ServerAction originalAction) {
        // The offset comes from the request, not the body, so it is the value the caller asked
        // for.
        return new DeviceTimelineResponse(
                body.getMessageId(),
                timelineData,
                DeviceServerAction.getDeviceId(originalAction),
                GetDeviceTimelineAction.getOffset(originalAction));
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody body, RuntimeException runtimeException, ServerAction originalAction) {
        // Status -2 marks an undecodable body; the timeline data is left out, but the device id
        // and offset are kept.
        return new DeviceTimelineResponse(
                body.getMessageId(),
                (short) -2,
                DeviceServerAction.getDeviceId(originalAction),
                GetDeviceTimelineAction.getOffset(originalAction));
    }

    @Override
    public ServerResponse parseError(Error error, int messageId, short httpResponseCode, ServerAction originalAction) {
        // A null Error falls back to status -1 with no message.
        return new DeviceTimelineResponse(
                messageId,
                error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(),
                DeviceServerAction.getDeviceId(originalAction),
                GetDeviceTimelineAction.getOffset(originalAction));
    }

    @Override
    public ServerResponse parseResponse(Response response, short httpResponseCode, ServerAction originalAction) {
        // Replies without a body keep the server's response code and still echo the device id and
        // offset.
        return new DeviceTimelineResponse(
                response.getMessageId(),
                response.getResponseCode(),
                DeviceServerAction.getDeviceId(originalAction),
                GetDeviceTimelineAction.getOffset(originalAction));
    }
}
