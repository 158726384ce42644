/*
 * Turns server replies to a page-dashboard action into PageDashboardResponse objects, whether the
 * reply is an error, a bare response code or a JSON body read as a Page. Every variant copies the
 * template id, page id and page type through AbstractPageAction, and the device id through
 * GetPageDashboardAction. All four are read from the originating action, so each response carries
 * the identifiers of its request. The responseKind arguments are not used.
 */
package app.page;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.JsonBodyOperator;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ResponseWithBody;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.page.AbstractPageAction;
import cc.zenbefen.client.protocol.action.page.GetPageDashboardAction;
import cc.zenbefen.client.protocol.response.page.PageDashboardResponse;
import cc.zenbefen.model.core.Page;

public class PageDashboardResponseHandler extends JsonBodyOperator implements ErrorResponseParser {

    @Override
    public ServerResponse parseError(cc.zenbefen.client.protocol.Error error, int messageId, short responseKind, ServerAction action) {
        return new PageDashboardResponse(messageId,
                error == null ? (short) -1 : error.getCode(),
                error == null ? null : error.getMessage(),
                AbstractPageAction.getTemplateId(action),
                AbstractPageAction.getPageId(action),
                AbstractPageAction.getPageType(action),
                GetPageDashboardAction.getDeviceId(action));
    }

    @Override
    public ServerResponse parseResponse(Response response, short responseKind, ServerAction action) {
        return new PageDashboardResponse(response.getMessageId(),
                response.getResponseCode(),
                AbstractPageAction.getTemplateId(action),
                AbstractPageAction.getPageId(action),
                AbstractPageAction.getPageType(action),
                GetPageDashboardAction.getDeviceId(action));
    }

    @Override
    protected Class getBodyClass() {
        return Page.class;
    }

    @Override
    protected ServerResponse onParseError(ResponseWithBody response, RuntimeException e, ServerAction action) {
        return new PageDashboardResponse(response.getMessageId(),
                (short) -2,
                AbstractPageAction.getTemplateId(action),
                AbstractPageAction.getPageId(action),
                AbstractPageAction.getPageType(action),
                GetPageDashboardAction.getDeviceId(action));
    }

    @Override
    protected ServerResponse onParsed(ResponseWithBody response, Object body, ServerAction action) {
        return createResponse(response, (Page) body, action);
    }

    /**
     * Protected so a subclass can build a different response from the parsed Page.
     */
    protected ServerResponse createResponse(ResponseWithBody response, Page page, ServerAction action) {
        return new PageDashboardResponse(response.getMessageId(), page,
                AbstractPageAction.getTemplateId(action),
                AbstractPageAction.getPageId(action),
                AbstractPageAction.getPageType(action),
                GetPageDashboardAction.getDeviceId(action));
    }
}
