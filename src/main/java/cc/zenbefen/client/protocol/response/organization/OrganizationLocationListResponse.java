package cc.zenbefen.client.protocol.response.organization;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.organization.LocationsList;

/**
 * Every form uses command 207. The error form passes a null body, so check the status before
 * reading the locations list.
 */
public class OrganizationLocationListResponse extends BodyServerResponse<LocationsList> {

    public OrganizationLocationListResponse(int messageId, short statusCode) {
        super(messageId, statusCode, (short) 207);
    }

    public OrganizationLocationListResponse(int messageId, LocationsList locationsList) {
        super(messageId, (short) 207, locationsList);
    }

    public OrganizationLocationListResponse(int messageId, short statusCode, String errorMessage) {
        super(messageId, statusCode, (short) 207, errorMessage, null);
    }
}
