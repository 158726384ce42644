/*
 * Builds WidgetResponse objects for group widget commands, taking the template id from
 * AbstractGroupTemplateAction and the widget id and widget from AbstractGroupWidgetAction. The
 * list type is always GROUP, and the slots after the template id are always -1 and null. It reads
 * no body, so it handles only error replies and plain replies.
 */
package app.zenbefen.response2;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.ResponseParser;

import cc.zenbefen.client.protocol.Error;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.widget.AbstractGroupWidgetAction;
import cc.zenbefen.client.protocol.action.widget.weltera.AbstractGroupTemplateAction;
import cc.zenbefen.client.protocol.response.widget.WidgetResponse;
import cc.zenbefen.model.additional.WidgetListType;

public final class WidgetHandler implements ResponseParser, ErrorResponseParser {
    @Override
    public ServerResponse parseError(Error error, int messageId, short event, ServerAction serverAction) {
        // A null error gives code 19 and a null message instead of the error's own code.
        return new WidgetResponse(messageId, error == null ? 19 : error.getCode(), event, error == null ? null : error.getMessage(), WidgetListType.GROUP, AbstractGroupTemplateAction.getTemplateId(serverAction), -1, null, AbstractGroupWidgetAction.getWidgetId(serverAction), AbstractGroupWidgetAction.getWidget(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response response, short event, ServerAction serverAction) {
        // A null response is accepted and gives message id 0 and code 19.
        return new WidgetResponse(response == null ? 0 : response.getMessageId(), response == null ? 19 : response.getResponseCode(), event, WidgetListType.GROUP, AbstractGroupTemplateAction.getTemplateId(serverAction), -1, null, AbstractGroupWidgetAction.getWidgetId(serverAction), AbstractGroupWidgetAction.getWidget(serverAction));
    }
}
