/*
 * Extends the organization reply with a tracked flag that every constructor must set, since the
 * field is final. The three constructors mirror those of OrganizationResponse (status-only,
 * organization body, error message) and forward all other arguments unchanged.
 */
package cc.zenbefen.client.protocol.response.organization;

import cc.zenbefen.model.core.organization.Organization;

public class EditOrganizationResponse extends OrganizationResponse {

    private final boolean tracked;

    public EditOrganizationResponse(int messageId, short statusCode, short command, boolean tracked) {
        super(messageId, statusCode, command);
        this.tracked = tracked;
    }

    public boolean isTracked() {
        return tracked;
    }

    public EditOrganizationResponse(int messageId, short statusCode, Organization organization, boolean tracked) {
        super(messageId, statusCode, organization);
        this.tracked = tracked;
    }

    public EditOrganizationResponse(int messageId, short statusCode, short command, String errorMessage, boolean tracked) {
        super(messageId, statusCode, command, errorMessage);
        this.tracked = tracked;
    }
}
