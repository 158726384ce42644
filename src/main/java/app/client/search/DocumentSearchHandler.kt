/*
 * Turns server replies to a get-document-list-by-search-filters action into
 * DocumentListBySearchFiltersResponse objects. parseBody decodes the JSON body with Gson into the
 * DocumentByFilterResponseDTO subtype that matches the action's DocType. onParsed then wraps that
 * DTO together with the query, doc type, offset, exact filters and filters read back from the
 * action. The failure paths build the same response type with a code instead of a DTO, so every
 * response built here carries the request's search parameters.
 */
package app.client.search

import app.comm.parser.ErrorResponseParser
import app.comm.parser.JsonStringOperator
import cc.zenbefen.client.protocol.Error
import cc.zenbefen.client.protocol.Response
import cc.zenbefen.client.protocol.ResponseWithBody
import cc.zenbefen.client.protocol.ServerAction
import cc.zenbefen.client.protocol.ServerResponse
import cc.zenbefen.client.protocol.action.search.GetDocumentListBySearchFiltersAction
import cc.zenbefen.client.protocol.dto.DocumentByFilterResponseDTO
import cc.zenbefen.client.protocol.response.search.DocumentListBySearchFiltersResponse
import cc.zenbefen.model.core.enums.DocType
import com.google.gson.Gson

/**
 * ResponseOperator handler that handles [cc.zenbefen.client.protocol.response.search.DocumentListBySearchFiltersResponse].
 */
class DocumentSearchHandler :
    JsonStringOperator(),
    ErrorResponseParser {
    /**
     * The target class depends on the doc type stored in the action. For example, a DEVICE search
     * decodes the body as DocumentByFilterResponseDTO.Devices. Any doc type other than the six
     * listed returns null instead of decoding.
     */
    override fun parseBody(
        bodyAsString: String,
        gson: Gson,
        action: ServerAction,
    ): DocumentByFilterResponseDTO? {
        return when (GetDocumentListBySearchFiltersAction.getDocType(action)) {
            DocType.USER -> gson.fromJson(bodyAsString, DocumentByFilterResponseDTO.Users::class.java)
            DocType.DEVICE -> gson.fromJson(bodyAsString, DocumentByFilterResponseDTO.Devices::class.java)
            DocType.ORG -> gson.fromJson(bodyAsString, DocumentByFilterResponseDTO.Organizations::class.java)
            DocType.LOCATION -> gson.fromJson(bodyAsString, DocumentByFilterResponseDTO.OrgLocations::class.java)
            DocType.ORDER -> gson.fromJson(bodyAsString, DocumentByFilterResponseDTO.Orders::class.java)
            DocType.TOUR -> gson.fromJson(bodyAsString, DocumentByFilterResponseDTO.Tours::class.java)
            else -> null
        }
    }

    /**
     * messageId comes from the reply, while every search parameter is re-read from the action, so
     * the result carries the parameters of the request it answers.
     */
    protected fun createParsedResponse(
        response: ResponseWithBody<*>,
        parsed: DocumentByFilterResponseDTO,
        action: ServerAction,
    ): ServerResponse {
        return DocumentListBySearchFiltersResponse(
            response.messageId,
            parsed,
            GetDocumentListBySearchFiltersAction.getQuery(action),
            GetDocumentListBySearchFiltersAction.getDocType(action),
            GetDocumentListBySearchFiltersAction.getOffset(action),
            GetDocumentListBySearchFiltersAction.getExactFilters(action),
            GetDocumentListBySearchFiltersAction.getFilters(action),
        )
    }

    override fun parseError(
        error: Error?,
        messageId: Int,
        code: Short,
        action: ServerAction,
    ): ServerResponse {
        // When error is null, the code falls back to 19 and the message is null. Otherwise both
        // come from the server's error object.
        return DocumentListBySearchFiltersResponse(
            messageId,
            // Code 19 is used when no error was given
            error?.code ?: 19.toShort(),
            error?.message,
            GetDocumentListBySearchFiltersAction.getQuery(action),
            GetDocumentListBySearchFiltersAction.getDocType(action),
            GetDocumentListBySearchFiltersAction.getOffset(action),
            GetDocumentListBySearchFiltersAction.getExactFilters(action),
            GetDocumentListBySearchFiltersAction.getFilters(action),
        )
    }

    /**
     * Builds a response carrying the reply's responseCode but neither a DTO nor an error message.
     */
    override fun parseResponse(
        response: Response,
        code: Short,
        action: ServerAction,
    ): ServerResponse {
        return DocumentListBySearchFiltersResponse(
            response.messageId,
            response.responseCode,
            GetDocumentListBySearchFiltersAction.getQuery(action),
            GetDocumentListBySearchFiltersAction.getDocType(action),
            GetDocumentListBySearchFiltersAction.getOffset(action),
            GetDocumentListBySearchFiltersAction.getExactFilters(action),
            GetDocumentListBySearchFiltersAction.getFilters(action),
        )
    }

    /**
     * A body that could not be parsed is reported with code -2 and a null message. The exception
     * itself is not passed into the response.
     */
    override fun onParseError(
        response: ResponseWithBody<*>,
        exception: RuntimeException,
        action: ServerAction,
    ): ServerResponse {
        return DocumentListBySearchFiltersResponse(
            response.messageId,
            (-2).toShort(),
            null,
            GetDocumentListBySearchFiltersAction.getQuery(action),
            GetDocumentListBySearchFiltersAction.getDocType(action),
            GetDocumentListBySearchFiltersAction.getOffset(action),
            GetDocumentListBySearchFiltersAction.getExactFilters(action),
            GetDocumentListBySearchFiltersAction.getFilters(action),
        )
    }

    override fun onParsed(
        response: ResponseWithBody<*>,
        parsed: Any,
        action: ServerAction,
    ): ServerResponse {
        // The cast throws ClassCastException if parsed is not a DocumentByFilterResponseDTO.
        return createParsedResponse(response, parsed as DocumentByFilterResponseDTO, action)
    }
}
