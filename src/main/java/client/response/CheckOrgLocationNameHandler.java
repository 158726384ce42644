/*
 * Turns server replies to a location-name check into CheckOrgLocationNameResponse objects, with
 * one path for error payloads and one for replies without a body; neither path reads a JSON body.
 */
package client.response;

import app.comm.parser.ErrorResponseParser;
import app.comm.parser.ResponseParser;
import cc.zenbefen.client.protocol.Response;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.organization.CheckOrgLocationNameAction;
import cc.zenbefen.client.protocol.response.organization.CheckOrgLocationNameResponse;

public class CheckOrgLocationNameHandler implements ResponseParser, ErrorResponseParser {
    @Override
    public ServerResponse parseError(final cc.zenbefen.client.protocol.Error error, final int messageId, final short responseCode, final ServerAction action) {
        // A null error maps to code -1 with no message; the responseCode argument is not used.
        return new CheckOrgLocationNameResponse(messageId, (error == null) ? -1 : error.getCode(), (error == null) ? null : error.getMessage());
    }

    @Override
    public ServerResponse parseResponse(final Response response, final short orgId, final ServerAction action) {
        short responseCode = response.getResponseCode();
        // Only status 200 counts as success; the name is echoed from the originating action rather
        // than read from the reply, and is null when the action is not a
        // CheckOrgLocationNameAction.
        if (responseCode == 200) {
            String name = (action instanceof CheckOrgLocationNameAction) ? ((CheckOrgLocationNameAction)action).getName() : null;
            return new CheckOrgLocationNameResponse(response.getMessageId(), name);
        } else {
            return new CheckOrgLocationNameResponse(response.getMessageId(), response.getResponseCode(), null);
        }
    }
}
