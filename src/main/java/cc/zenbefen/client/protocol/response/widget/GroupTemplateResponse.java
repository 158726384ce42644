/*
 * Carries a reply whose body is a group template, tagged with a template id and a command chosen
 * by the caller. The success, error and status-plus-body forms differ in how the id is picked and
 * in what reaches the parent.
 */
package cc.zenbefen.client.protocol.response.widget;

import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.widget.weltera.GroupTemplate;

public class GroupTemplateResponse extends BodyServerResponse<GroupTemplate> {

    private final long templateId;

    public GroupTemplateResponse(int messageId, short command, GroupTemplate groupTemplate, long templateId) {
        super(messageId, command, groupTemplate);
        // A non-null template's own id takes precedence over the argument. For example, a template
        // with id 42 and an argument of 7 stores 42, while a null template stores 7.
        this.templateId = groupTemplate != null ? groupTemplate.getId() : templateId;
    }

    public GroupTemplateResponse(int messageId, short command, short status, String errorMessage, long templateId) {
        super(messageId, status, command, errorMessage, null);
        this.templateId = templateId;
    }

    /**
     * Unlike the first constructor, this form stores the templateId argument as given, even when
     * the template is non-null.
     */
    public GroupTemplateResponse(int messageId, short command, short status, long templateId, GroupTemplate groupTemplate) {
        super(messageId, status, command, groupTemplate);
        this.templateId = templateId;
    }

    public long getTemplateId() {
        return templateId;
    }
}
