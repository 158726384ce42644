/*
 * Turns server replies to a get-terminal-messages action into TerminalMessagesResponse objects.
 * Every path copies the data stream id and the device id from the originating action through
 * GetTerminalMessagesAction. parseError and parseResponse cover replies that carry no decoded
 * body. getBodyType supplies the TerminalMessage array type for body decoding, and onParsed and
 * onParseError cover the decoded and failed outcomes.
 */
package app.zenbefen.response2;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonTypeOperator;

import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.widget.GetTerminalMessagesAction;
import cc.zenbefen.client.protocol.response.widget.TerminalMessagesResponse;
import cc.zenbefen.model.core.widget.displays.terminal.TerminalMessage;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class TerminalMessagesHandler extends JsonTypeOperator implements ErrorResponseParser {

    @Override
    public ServerResponse parseError(cc.zenbefen.client.protocol.Error error, int messageId, short status, ServerAction serverAction) {
        // A null error gives code -1 and a null message; otherwise the error's own code and
        // message are copied.
        return new TerminalMessagesResponse(messageId, error == null ? (short) -1 : error.getCode(), error == null ? null : error.getMessage(),
                GetTerminalMessagesAction.getDataStreamId(serverAction), GetTerminalMessagesAction.getDeviceId(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response response, short status, ServerAction serverAction) {
        return new TerminalMessagesResponse(response.getMessageId(), response.getResponseCode(), GetTerminalMessagesAction.getDataStreamId(serverAction), GetTerminalMessagesAction.getDeviceId(serverAction));
    }

    @Override
    protected Type getBodyType() {
        // The anonymous TypeToken subclass hands Gson the TerminalMessage[] type as a reflective
        // Type.
        return new TypeToken<TerminalMessage[]>(){}.getType();
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException e, ServerAction serverAction) {
        // Code -2 marks a body that failed to decode; the exception is dropped and no messages are
        // attached.
        return new TerminalMessagesResponse(response.getMessageId(), (short) -2, GetTerminalMessagesAction.getDataStreamId(serverAction), GetTerminalMessagesAction.getDeviceId(serverAction));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object body, ServerAction serverAction) {
        // The cast holds only while the body was decoded with the array type from getBodyType.
        return buildResponse(response, (TerminalMessage[]) body, serverAction);
    }

    /**
     * Subclasses may override this to shape the success response; no response code is passed, only
     * the decoded messages and the two ids.
     */
    protected ServerResponse buildResponse(ResponseWithBody response, TerminalMessage[] body, ServerAction serverAction) {
        return new TerminalMessagesResponse(response.getMessageId(),
                GetTerminalMessagesAction.getDataStreamId(serverAction),
                GetTerminalMessagesAction.getDeviceId(serverAction), body);
    }

}
