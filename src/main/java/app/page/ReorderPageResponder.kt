/*
 * Builds a ReorderPageResponse for a page-reorder request from three kinds of server reply: one
 * with a body, an error, and a bare response. On every path the template id, page type, page ids
 * and blueprint flag are read back from the originating action, not from the reply. So the result
 * describes what was requested, and only the message id, status code and error message differ
 * between the paths.
 */
package app.page

import app.comm.parser.BodyResponseParser
import app.comm.parser.ErrorResponseParser
import cc.zenbefen.client.protocol.Error
import cc.zenbefen.client.protocol.Response
import cc.zenbefen.client.protocol.ResponseWithBody
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.page.AbstractPageAction
import cc.zenbefen.client.protocol.action.page.ReorderPageListAction
import cc.zenbefen.client.protocol.response.page.ReorderPageResponse
import com.google.gson.Gson

class ReorderPageResponder : BodyResponseParser, ErrorResponseParser {

    /**
     * The body and the Gson instance are not read; a reply with a body is reported with a fixed
     * status of 200.
     */
    override fun parse(response: ResponseWithBody<*>, gson: Gson, action: ServerAction?): ServerResponse {
        return ReorderPageResponse(
            response.messageId,
            200,
            ReorderPageListAction.getTemplateId(action),
            ReorderPageListAction.getPageType(action),
            ReorderPageListAction.getPageIds(action),
            AbstractPageAction.isBlueprint(action)
        )
    }

    /**
     * When error is null, the code falls back to -1 and the message to null; the responseCode
     * argument is not used.
     */
    override fun parseError(error: Error?, messageId: Int, responseCode: Short, action: ServerAction?): ServerResponse {
        return ReorderPageResponse(
            messageId,
            (error?.code ?: -1),
            (error?.message),
            ReorderPageListAction.getTemplateId(action),
            ReorderPageListAction.getPageType(action),
            ReorderPageListAction.getPageIds(action),
            AbstractPageAction.isBlueprint(action)
        )
    }

    /**
     * The status comes from response.responseCode, not from the code argument.
     */
    override fun parseResponse(response: Response, code: Short, action: ServerAction?): ServerResponse {
        return ReorderPageResponse(
            response.messageId,
            response.responseCode,
            ReorderPageListAction.getTemplateId(action),
            ReorderPageListAction.getPageType(action),
            ReorderPageListAction.getPageIds(action),
            AbstractPageAction.isBlueprint(action)
        )
    }
}
