/*
 * Turns server replies to a search-all action into SearchAllResponse objects, each echoing the
 * action's query and doc type. Unlike the document search handler, the body type does not depend
 * on the doc type: getBodyClass always names SearchAllResultDTO, and onParsed wraps that result.
 * On failure, a server error gives its own code, or 19 when absent, plus its message. A body parse
 * failure gives -2 with no message, and a plain response passes its responseCode.
 */
package app.client.search

import app.comm.parser.ErrorResponseParser
import app.comm.parser.JsonBodyOperator
import cc.zenbefen.client.protocol.Error
import cc.zenbefen.client.protocol.Response
import cc.zenbefen.client.protocol.ResponseWithBody
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.search.SearchAllAction
import cc.zenbefen.client.protocol.dto.SearchAllResultDTO
import cc.zenbefen.client.protocol.response.search.SearchAllResponse

class SearchAllHandler : JsonBodyOperator(), ErrorResponseParser {

    /**
     * The body class is fixed and does not change with the action's doc type.
     */
    override fun getBodyClass(): Class<*> = SearchAllResultDTO::class.java

    protected fun createParsedResponse(
        response: ResponseWithBody<*>,
        parsed: SearchAllResultDTO,
        action: ServerAction
    ): ServerResponse {
        // The offset and filters are not echoed here; only the query and doc type are read from
        // the action.
        return SearchAllResponse(
            response.messageId,
            parsed,
            SearchAllAction.getQuery(action),
            SearchAllAction.getDocType(action)
        )
    }

    override fun parseError(
        error: Error?,
        messageId: Int,
        code: Short,
        action: ServerAction
    ): ServerResponse {
        // A missing error yields code 19 and a null message.
        return SearchAllResponse(
            messageId,
            // Code 19 is used when no error was given
            error?.code ?: 19.toShort(),
            error?.message,
            SearchAllAction.getQuery(action),
            SearchAllAction.getDocType(action)
        )
    }

    override fun parseResponse(response: Response, code: Short, action: ServerAction): ServerResponse {
        return SearchAllResponse(response.messageId, response.responseCode, SearchAllAction.getQuery(action), SearchAllAction.getDocType(action))
    }

    override fun onParseError(
        response: ResponseWithBody<*>,
        exception: RuntimeException,
        action: ServerAction
    ): ServerResponse {
        // Code -2 with a null message reports that the body could not be parsed. The exception is
        // dropped.
        return SearchAllResponse(
            response.messageId,
            (-2).toShort(),
            null,
            SearchAllAction.getQuery(action),
            SearchAllAction.getDocType(action)
        )
    }

    override fun onParsed(response: ResponseWithBody<*>, parsed: Any, action: ServerAction): ServerResponse {
        // The cast throws ClassCastException if parsed is not a SearchAllResultDTO.
        return createParsedResponse(response, parsed as SearchAllResultDTO, action)
    }
}
