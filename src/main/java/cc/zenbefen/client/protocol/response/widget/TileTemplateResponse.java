/*
 * Response whose body is a tile template, together with the template id it concerns. Its
 * constructors cover three cases: an explicit status, no status, and an error text with a null
 * body.
 */
package cc.zenbefen.client.protocol.response.widget;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;

public class TileTemplateResponse extends BodyServerResponse<TileTemplate> {

    private final long templateId;

    public TileTemplateResponse(int messageId, short command, short status, long templateId, TileTemplate template) {
        super(messageId, status, command, template);
        this.templateId = templateId;
    }

    public long getTemplateId() {
        return templateId;
    }

    /**
     * The template's own id wins over the argument. For example, a template with id 42 and
     * templateId 7 gives 42, while a null template gives 7.
     */
    public TileTemplateResponse(int messageId, short command, TileTemplate template, long templateId) {
        super(messageId, command, template);
        this.templateId = template != null ? template.getId() : templateId;
    }

    public TileTemplateResponse(int messageId, short command, short status, String text, long templateId) {
        super(messageId, status, command, text, null);
        this.templateId = templateId;
    }

}
