/*
 * Reply to Action.GET_ORG_LOCATIONS whose body is a LocationsList. Callers pick the constructor by
 * outcome: status alone, the list itself, or a status with an error message, in which case the
 * body is explicitly null.
 */
package cc.zenbefen.client.protocol.response.organization;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.organization.LocationsList;

public class OrganizationLocationListResponse extends BodyServerResponse<LocationsList> {

    public OrganizationLocationListResponse(int messageId, short statusCode) {
        super(messageId, statusCode, Action.GET_ORG_LOCATIONS);
    }

    public OrganizationLocationListResponse(int messageId, LocationsList locationsList) {
        super(messageId, Action.GET_ORG_LOCATIONS, locationsList);
    }

    public OrganizationLocationListResponse(int messageId, short statusCode, String errorMessage) {
        super(messageId, statusCode, Action.GET_ORG_LOCATIONS, errorMessage, null);
    }
}
