/*
 * Wraps a server reply holding a list of organization locations under code 207. It is built from
 * the list on success, or from a status and an optional error message when no list is sent.
 */
package com.zenbefen.android.model.protocol.response.organization;

import com.zenbefen.android.model.organization.LocationsList;
import com.zenbefen.android.model.protocol.BodyServerResponse;

public class OrganizationLocationListResponse extends BodyServerResponse<LocationsList> {

    public OrganizationLocationListResponse(int messageId, short status) {
        super(messageId, status, (short) 207);
    }

    public OrganizationLocationListResponse(int messageId, short status, String errorMessage) {
        super(messageId, status, (short) 207, errorMessage);
    }

    public OrganizationLocationListResponse(int messageId, LocationsList body) {
        super(messageId, (short) 207, body);
    }
}
