/*
 * Wraps the reply to a blueprint request under Action.BLUEPRINTS_CRUD. One constructor takes only
 * a code, one adds a Blueprint body, and one adds a message with a null body.
 */
package cc.zenbefen.client.protocol.response.blueprints;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.blueprint.Blueprint;

public final class BlueprintResponse extends BodyServerResponse<Blueprint> {

    public BlueprintResponse(int messageId, short code) {
        super(messageId, code, Action.BLUEPRINTS_CRUD);
    }

    public BlueprintResponse(int messageId, short code, Blueprint blueprint) {
        super(messageId, code, Action.BLUEPRINTS_CRUD, blueprint);
    }

    public BlueprintResponse(int messageId, short code, String message) {
        super(messageId, code, Action.BLUEPRINTS_CRUD, message, null);
    }

}
