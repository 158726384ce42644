/*
 * Wraps the result of a search-everything request, tagged with Action.SEARCH_ALL, as status only,
 * as a SearchAllResultDTO body, or as an error message with a null body. Each form keeps the query
 * text and document type the caller supplies.
 */
package cc.zenbefen.client.protocol.response.search;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.client.protocol.dto.SearchAllResultDTO;
import cc.zenbefen.model.core.enums.DocType;

/**
 * Search by query result
 *
 */
public final class SearchAllResponse extends BodyServerResponse<SearchAllResultDTO> {

    private final String query;
    private final DocType docType;

    public SearchAllResponse(int messageId, short statusCode, String query, DocType docType) {
        super(messageId, statusCode, Action.SEARCH_ALL);
        this.query = query;
        this.docType = docType;
    }

    public final DocType getDocType() {
        return docType;
    }

    public final String getQuery() {
        return query;
    }

    /**
     * Body form: takes no status-code argument, so only messageId, the action and the body are
     * passed up.
     */
    public SearchAllResponse(int messageId, SearchAllResultDTO body, String query, DocType docType) {
        super(messageId, Action.SEARCH_ALL, body);
        this.query = query;
        this.docType = docType;
    }

    public SearchAllResponse(int messageId, short statusCode, String errorMessage, String query, DocType docType) {
        super(messageId, statusCode, Action.SEARCH_ALL, errorMessage, null);
        this.query = query;
        this.docType = docType;
    }

}
