/*
 * Builds GroupTemplateResponse objects for group template commands, one instance per command code.
 * Every response carries the template id that AbstractGroupTemplateAction.getTemplateId reads from
 * the action. Error replies and plain replies take the event passed in, while parse failures and
 * parsed GroupTemplate bodies take the stored commandCode instead.
 */
package app.zenbefen.response2;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.widget.weltera.AbstractGroupTemplateAction;
import cc.zenbefen.client.protocol.action.widget.weltera.GroupTemplateAction;
import cc.zenbefen.client.protocol.response.widget.GroupTemplateResponse;
import cc.zenbefen.model.core.widget.weltera.GroupTemplate;

public class GroupTemplateHandler extends JsonBodyOperator implements ErrorResponseParser {

    /**
     * Used as the event for responses built from a body, because onParseError and onParsed are not
     * given one.
     */
    private final short commandCode;

    public GroupTemplateHandler(short commandCode) {
        this.commandCode = commandCode;
    }

    @Override
    public ServerResponse parseError(Error error, int messageId, short event, ServerAction serverAction) {
        // Error responses get code -1 and a null message when the error object is null, and they
        // carry no template.
        return new GroupTemplateResponse(messageId, event, error == null ? -1 : error.getCode(), error == null ? null : error.getMessage(), AbstractGroupTemplateAction.getTemplateId(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response response, short event, ServerAction serverAction) {
        // The template comes from GroupTemplateAction.getTemplate, while the template id comes
        // from AbstractGroupTemplateAction.
        return new GroupTemplateResponse(response.getMessageId(), event, response.getResponseCode(), AbstractGroupTemplateAction.getTemplateId(serverAction), GroupTemplateAction.getTemplate(serverAction));
    }

    @Override
    protected Class getBodyClass() {
        return GroupTemplate.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException runtimeException, ServerAction serverAction) {
        // Parse failures get code -2 and keep the action's template.
        return new GroupTemplateResponse(response.getMessageId(), commandCode, (short) -2, AbstractGroupTemplateAction.getTemplateId(serverAction), GroupTemplateAction.getTemplate(serverAction));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object object, ServerAction serverAction) {
        return buildGroupTemplateResponse(response, (GroupTemplate) object, serverAction);
    }

    protected ServerResponse buildGroupTemplateResponse(ResponseWithBody response, GroupTemplate template, ServerAction serverAction) {
        // A successful reply passes the decoded template and no code.
        return new GroupTemplateResponse(response.getMessageId(), commandCode, template, AbstractGroupTemplateAction.getTemplateId(serverAction));
    }
}
