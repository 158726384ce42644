/*
 * Carries the reply to a SEARCH_USERS action whose body is an array of user search results. Every
 * constructor also keeps the query string and offset it is given, alongside the results or the
 * error.
 */
package cc.zenbefen.client.protocol.response.user;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.client.protocol.dto.UserSearchDTO;

public class SearchUsersResponse extends BodyServerResponse<UserSearchDTO[]> {

    private final String query;

    private final int offset;

    /**
     * The success form is the only one that sets a body, and it passes no status of its own.
     */
    public SearchUsersResponse(int messageId, UserSearchDTO[] body, String query, int offset) {
        super(messageId, Action.SEARCH_USERS, body);
        this.query = query;
        this.offset = offset;
    }

    public SearchUsersResponse(int messageId, short status, String query, int offset) {
        super(messageId, status, Action.SEARCH_USERS);
        this.query = query;
        this.offset = offset;
    }

    /**
     * The error form hands the parent an explicit null body.
     */
    public SearchUsersResponse(int messageId, short status, String errorMessage, String query, int offset) {
        super(messageId, status, Action.SEARCH_USERS, errorMessage, null);
        this.query = query;
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public String getQuery() {
        return query;
    }
}
