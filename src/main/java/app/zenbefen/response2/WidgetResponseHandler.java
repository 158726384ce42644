/*
 * Builds WidgetResponse objects for widget actions, copying dashboard type, template id, page id,
 * page type, widget id, widget and blueprint flag from the action through AbstractWidgetAction. It
 * decodes no body and implements ResponseParser directly, so error and plain replies are its only
 * paths.
 */
package app.zenbefen.response2;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.ResponseParser;

import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.widget.AbstractWidgetAction;
import cc.zenbefen.client.protocol.response.widget.WidgetResponse;

/**
 * Parses widget responses
 *
 */
public final class WidgetResponseHandler implements ResponseParser, ErrorResponseParser {

    @Override
    public ServerResponse parseError(cc.zenbefen.client.protocol.Error error, int messageId, short status, ServerAction serverAction) {
        // A null error falls back to code 19 and a null message; the passed status is kept in
        // either case.
        return new WidgetResponse(messageId, error != null ? error.getCode() : (short) 19,
                status, error != null ? error.getMessage() : null, AbstractWidgetAction.getDashBoardType(serverAction),
                AbstractWidgetAction.getTemplateId(serverAction), AbstractWidgetAction.getPageId(serverAction), AbstractWidgetAction.getPageType(serverAction),
                AbstractWidgetAction.getWidgetId(serverAction), AbstractWidgetAction.getWidget(serverAction), AbstractWidgetAction.isBlueprint(serverAction));
    }

    @Override
    public ServerResponse parseResponse(Response response, short status, ServerAction serverAction) {
        // A null response gives message id 0 and code 19 instead of throwing a
        // NullPointerException, so a WidgetResponse is built even without a reply.
        return new WidgetResponse(response != null ? response.getMessageId() : 0,
                response != null ? response.getResponseCode() : (short) 19,
                status, AbstractWidgetAction.getDashBoardType(serverAction), AbstractWidgetAction.getTemplateId(serverAction), AbstractWidgetAction.getPageId(serverAction), AbstractWidgetAction.getPageType(serverAction),
                AbstractWidgetAction.getWidgetId(serverAction), AbstractWidgetAction.getWidget(serverAction), AbstractWidgetAction.isBlueprint(serverAction));
    }

}
