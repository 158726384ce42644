/*
 * Returns a WelteRa body, or a status with an optional message, under the fixed command 56,
 * together with the withWidgets flag given by the caller.
 */
package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.widget.weltera.WelteRa;

public class WelteRaResponse extends BodyServerResponse<WelteRa> {

    /**
     * Stored as passed and returned unchanged by isWithWidgets; nothing here checks the body
     * against it.
     */
    private final boolean withWidgets;

    public WelteRaResponse(int messageId, WelteRa body, boolean withWidgets) {
        super(messageId, (short) 56, body);
        this.withWidgets = withWidgets;
    }

    public boolean isWithWidgets() {
        return withWidgets;
    }

    public WelteRaResponse(int messageId, short status, boolean withWidgets) {
        super(messageId, status, (short) 56);
        this.withWidgets = withWidgets;
    }

    public WelteRaResponse(int messageId, short status, String message, boolean withWidgets) {
        super(messageId, status, (short) 56, message);
        this.withWidgets = withWidgets;
    }

}
