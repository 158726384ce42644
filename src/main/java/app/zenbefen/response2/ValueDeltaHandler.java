/*
 * Maps server replies to value delta requests into ValueDeltaResponse objects. Every path copies
 * the same five fields from the action: device id, data stream id, dashboard type, page type and
 * page id. Error and plain replies carry a numeric code. A body decoded as ValueDelta through
 * getBodyClass goes to onParsed, and a failed decode goes to onParseError with code -2.
 */
package app.zenbefen.response2;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;

import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.DeviceServerAction;
import cc.zenbefen.client.protocol.action.widget.GetValueDeltaAction;
import cc.zenbefen.client.protocol.dto.ValueDelta;
import cc.zenbefen.client.protocol.response.widget.ValueDeltaResponse;

/**
 * Response parser for value delta responses.
 */
public class ValueDeltaHandler extends JsonBodyOperator implements ErrorResponseParser {

    @Override
    public ServerResponse parseError(cc.zenbefen.client.protocol.Error error, int messageId, short status, ServerAction serverAction) {
        // A null error gives code -1 and a null message. The device id is read through
        // DeviceServerAction; the other four fields are read through GetValueDeltaAction.
        return new ValueDeltaResponse(messageId, error == null ? (short) -1 : error.getCode(), error == null ? null : error.getMessage(),
                DeviceServerAction.getDeviceId(serverAction), GetValueDeltaAction.getDataStreamId(serverAction),
                GetValueDeltaAction.getDashBoardType(serverAction), GetValueDeltaAction.getPageType(serverAction), GetValueDeltaAction.getPageId(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response response, short status, ServerAction serverAction) {
        // A reply without a body carries only the server's response code alongside the five action
        // fields.
        return new ValueDeltaResponse(response.getMessageId(), response.getResponseCode(), DeviceServerAction.getDeviceId(serverAction), GetValueDeltaAction.getDataStreamId(serverAction)
                , GetValueDeltaAction.getDashBoardType(serverAction), GetValueDeltaAction.getPageType(serverAction), GetValueDeltaAction.getPageId(serverAction));
    }

    @Override
    protected Class getBodyClass() {
        return ValueDelta.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException e, ServerAction serverAction) {
        // Code -2 marks a body that could not be decoded; the exception itself is not stored in
        // the response.
        return new ValueDeltaResponse(response.getMessageId(), (short) -2,
                DeviceServerAction.getDeviceId(serverAction), GetValueDeltaAction.getDataStreamId(serverAction), GetValueDeltaAction.getDashBoardType(serverAction),
                GetValueDeltaAction.getPageType(serverAction), GetValueDeltaAction.getPageId(serverAction));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object body, ServerAction serverAction) {
        // The cast holds only while the body was decoded with ValueDelta.class from getBodyClass.
        return buildResponse(response, (ValueDelta) body, serverAction);
    }

    protected ServerResponse buildResponse(ResponseWithBody response, ValueDelta body, ServerAction serverAction) {
        // No code is passed on success; the decoded ValueDelta travels with the five action
        // fields.
        return new ValueDeltaResponse(response.getMessageId(), body, DeviceServerAction.getDeviceId(serverAction), GetValueDeltaAction.getDataStreamId(serverAction),
                GetValueDeltaAction.getDashBoardType(serverAction), GetValueDeltaAction.getPageType(serverAction), GetValueDeltaAction.getPageId(serverAction));
    }

}
