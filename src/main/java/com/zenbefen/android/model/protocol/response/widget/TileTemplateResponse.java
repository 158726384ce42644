/*
 * Carries a TileTemplate reply, or a status with an optional message, under a command chosen by
 * the caller, keyed by a template id.
 */
package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.widget.weltera.TileTemplate;

public class TileTemplateResponse extends BodyServerResponse<TileTemplate> {

    private final int templateId;

    public TileTemplateResponse(int messageId, short command, short status, int templateId) {
        super(messageId, status, command);
        this.templateId = templateId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public TileTemplateResponse(int messageId, short command, TileTemplate body, int templateId) {
        super(messageId, command, body);
        // The body's own id wins over the argument: a body with id 7 and templateId 3 gives 7, and
        // a null body falls back to the argument.
        this.templateId = body != null ? body.getId() : templateId;
    }

    public TileTemplateResponse(int messageId, short command, short status, String message, int templateId) {
        super(messageId, status, command, message);
        this.templateId = templateId;
    }
}
