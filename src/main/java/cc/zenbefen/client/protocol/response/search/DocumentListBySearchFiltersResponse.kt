/*
 * Response message for command 147 that carries a DocumentByFilterResponseDTO body together with
 * the search parameters it answers: query text, document type, offset and two optional filter
 * maps. Each constructor stores those parameters the same way and differs only in what it hands to
 * BodyServerResponse: no body, a body object or a body string.
 */
package cc.zenbefen.client.protocol.response.search

import cc.zenbefen.client.protocol.BodyServerResponse
import cc.zenbefen.client.protocol.dto.DocumentByFilterResponseDTO
import cc.zenbefen.model.core.enums.DocType

class DocumentListBySearchFiltersResponse : BodyServerResponse<DocumentByFilterResponseDTO> {

    /**
     * Echo of the request's search parameters; offset defaults to 0 and both filter maps default
     * to null when they are not given.
     */
    val query: String?
    val docType: DocType?
    val offset: Int
    val exactFilters: Map<String, String>?
    val filters: Map<String, String>?

    constructor(
        messageId: Int,
        code: Short,
        query: String?,
        docType: DocType?,
        offset: Int = 0,
        exactFilters: Map<String, String>? = null,
        filters: Map<String, String>? = null,
    ) : super(messageId, code, COMMAND) {
        this.query = query
        this.docType = docType
        this.offset = offset
        this.exactFilters = exactFilters
        this.filters = filters
    }

    /**
     * Takes no status code, so the superclass receives only the message id, the command and the
     * body.
     */
    constructor(
        messageId: Int,
        body: DocumentByFilterResponseDTO,
        query: String?,
        docType: DocType?,
        offset: Int = 0,
        exactFilters: Map<String, String>? = null,
        filters: Map<String, String>? = null,
    ) : super(messageId, COMMAND, body) {
        this.query = query
        this.docType = docType
        this.offset = offset
        this.exactFilters = exactFilters
        this.filters = filters
    }

    constructor(
        messageId: Int,
        code: Short,
        bodyString: String?,
        query: String?,
        docType: DocType?,
        offset: Int = 0,
        exactFilters: Map<String, String>? = null,
        filters: Map<String, String>? = null,
    ) : super(messageId, code, COMMAND, bodyString, null) {
        this.query = query
        this.docType = docType
        this.offset = offset
        this.exactFilters = exactFilters
        this.filters = filters
    }

    companion object {
        const val COMMAND = 147.toShort()
    }
}
