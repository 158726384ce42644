/*
 * Response to Action.EDIT_PROFILE_SETTINGS that keeps the ProfileSettings object in its own field
 * rather than as a response body. The second constructor also forwards a String to
 * AbstractErrorServerResponse alongside the status.
 */
package cc.zenbefen.client.protocol.response;

import cc.zenbefen.client.protocol.AbstractErrorServerResponse;
import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.model.core.ProfileSettings;

public class ProfileSettingsResponse extends AbstractErrorServerResponse {

    private final ProfileSettings profileSettings;

    public ProfileSettingsResponse(int msgId, short status, ProfileSettings profileSettings) {
        super(msgId, status, Action.EDIT_PROFILE_SETTINGS);
        this.profileSettings = profileSettings;
    }

    public ProfileSettings getProfileSettings() {
        return profileSettings;
    }

    public ProfileSettingsResponse(int msgId, short status, String body, ProfileSettings profileSettings) {
        super(msgId, status, Action.EDIT_PROFILE_SETTINGS, body);
        this.profileSettings = profileSettings;
    }
}
