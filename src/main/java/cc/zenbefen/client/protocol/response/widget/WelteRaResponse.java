/*
 * Carries the reply to GET_TILES, whose body is a WelteRa object, together with the withWidgets
 * and withBlueprints flags. Every constructor stores both flags exactly as given.
 */
package cc.zenbefen.client.protocol.response.widget;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.widget.weltera.WelteRa;

public class WelteRaResponse extends BodyServerResponse<WelteRa> {

    private final boolean withWidgets;
    private final boolean withBlueprints;

    /**
     * The success form is the only one that sets a body, and it passes no status of its own.
     */
    public WelteRaResponse(int messageId, WelteRa welteRa,
                               boolean withWidgets, boolean withBlueprints) {
        super(messageId, Action.GET_TILES, welteRa);
        this.withWidgets = withWidgets;
        this.withBlueprints = withBlueprints;
    }

    /**
     * In the status-only form, the body is left to the parent.
     */
    public WelteRaResponse(int messageId, short status, boolean withWidgets, boolean withBlueprints) {
        super(messageId, status, Action.GET_TILES);
        this.withWidgets = withWidgets;
        this.withBlueprints = withBlueprints;
    }

    /**
     * The error form passes an explicit null body along with the message.
     */
    public WelteRaResponse(int messageId, short status, String errorMessage,
                               boolean withWidgets, boolean withBlueprints) {
        super(messageId, status, Action.GET_TILES, errorMessage, null);
        this.withWidgets = withWidgets;
        this.withBlueprints = withBlueprints;
    }

    public boolean isWithBlueprints() {
        return withBlueprints;
    }

    public boolean isWithWidgets() {
        return withWidgets;
    }
}
