/*
 * Builds HeaderResponse objects for header commands, one instance per command code. Every response
 * copies the template id, page id, page type and blueprint flag out of the action through
 * AbstractHeaderAction. Error replies and plain replies take the event passed in, while parse
 * failures and parsed Header bodies take the stored commandCode. Only the parsed case replaces the
 * action's header with the decoded one.
 */
package app.zenbefen.response2;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.widget.AbstractHeaderAction;
import cc.zenbefen.client.protocol.response.widget.HeaderResponse;
import cc.zenbefen.model.core.widget.header.Header;

public class HeaderHandler extends JsonBodyOperator implements ErrorResponseParser {

    /**
     * Fills the event slot for responses built from a body, since onParseError and onParsed
     * receive no event.
     */
    private final short commandCode;

    public HeaderHandler(short commandCode) {
        this.commandCode = commandCode;
    }

    @Override
    public ServerResponse parseError(Error error, int messageId, short event, ServerAction serverAction) {
        // HeaderResponse takes the event before the message id, the reverse of GroupResponse; a
        // null error gives code -1 and a null message.
        return new HeaderResponse(event, messageId, error == null ? -1 : error.getCode(), error == null ? null : error.getMessage(), AbstractHeaderAction.getTemplateId(serverAction), AbstractHeaderAction.getPageId(serverAction), AbstractHeaderAction.getPageType(serverAction), AbstractHeaderAction.getHeader(serverAction), AbstractHeaderAction.isBlueprint(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response response, short event, ServerAction serverAction) {
        return new HeaderResponse(event, response.getMessageId(), response.getResponseCode(), AbstractHeaderAction.getTemplateId(serverAction), AbstractHeaderAction.getPageId(serverAction), AbstractHeaderAction.getPageType(serverAction), AbstractHeaderAction.getHeader(serverAction), AbstractHeaderAction.isBlueprint(serverAction));
    }

    @Override
    protected Class getBodyClass() {
        return Header.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException runtimeException, ServerAction serverAction) {
        // A body that fails to parse gets code -2 and keeps the header from the action.
        return new HeaderResponse(commandCode, response.getMessageId(), (short) -2, AbstractHeaderAction.getTemplateId(serverAction), AbstractHeaderAction.getPageId(serverAction), AbstractHeaderAction.getPageType(serverAction), AbstractHeaderAction.getHeader(serverAction), AbstractHeaderAction.isBlueprint(serverAction));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object object, ServerAction serverAction) {
        return buildHeaderResponse(response, (Header) object, serverAction);
    }

    protected ServerResponse buildHeaderResponse(ResponseWithBody response, Header header, ServerAction serverAction) {
        // A parsed body gets the fixed code 200 and the decoded header.
        return new HeaderResponse(commandCode, response.getMessageId(), (short) 200, AbstractHeaderAction.getTemplateId(serverAction), AbstractHeaderAction.getPageId(serverAction), AbstractHeaderAction.getPageType(serverAction), header, AbstractHeaderAction.isBlueprint(serverAction));
    }
}
