/*
 * Wraps the reply to creating an organization location, with the code 208 fixed in every
 * constructor and an optional location body.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class CreateOrgLocationResponse extends BodyServerResponse<OrgLocation> {

    public CreateOrgLocationResponse(int messageId, short status) {
        super(messageId, status, (short) 208);
    }

    public CreateOrgLocationResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 208, errorMessage);
    }

    public CreateOrgLocationResponse(int messageId, OrgLocation body) {
        super(messageId, (short) 208, body);
    }

    /**
     * Reads the id from the body when there is one. A reply built without a body, such as a
     * status-only or error reply, yields -1 instead.
     */
    public int getOrgLocationId() {
        OrgLocation body = getObjectBody();
        return body != null ? body.getId() : -1;
    }
}
