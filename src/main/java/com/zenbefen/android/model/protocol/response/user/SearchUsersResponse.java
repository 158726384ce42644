/*
 * Wraps a user search reply under code 145 holding an array of matches. It stores the query text
 * and offset given at construction so they can be read from the reply in every form.
 */
package com.zenbefen.android.model.protocol.response.user;

import com.zenbefen.android.model.additional.UserSearchDTO;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class SearchUsersResponse extends BodyServerResponse<UserSearchDTO[]> {

    private final String query;
    private final int offset;

    public SearchUsersResponse(int messageId, short status, String query, int offset) {
        super(messageId, status, (short) 145);
        this.query = query;
        this.offset = offset;
    }

    /**
     * The error form takes errorMessage before query, and both are Strings, so swapping them still
     * compiles.
     */
    public SearchUsersResponse(int messageId, short status, String errorMessage, String query, int offset) {
        super(messageId, status, (short) 145, errorMessage);
        this.query = query;
        this.offset = offset;
    }

    public SearchUsersResponse(int messageId, UserSearchDTO[] dtos, String query, int offset) {
        super(messageId, (short) 145, dtos);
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
