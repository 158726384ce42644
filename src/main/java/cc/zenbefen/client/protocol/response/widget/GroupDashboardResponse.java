/*
 * Carries the reply to GET_GROUP_DASHBOARD, holding a group template and the group id. On success,
 * the template's widgets are stamped with the group id and NOT_SUPPORTED widgets are dropped; the
 * status and error forms carry only the id.
 */
package cc.zenbefen.client.protocol.response.widget;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.weltera.GroupTemplate;

public class GroupDashboardResponse extends BodyServerResponse<GroupTemplate> {

    private final int groupId;

    public GroupDashboardResponse(int messageId, GroupTemplate groupTemplate, int groupId) {
        super(messageId, Action.GET_GROUP_DASHBOARD, groupTemplate);
        this.groupId = groupId;
        // A null template skips the widget preparation and leaves the body null, while groupId is
        // still stored.
        if (groupTemplate != null) {
            groupTemplate.getWidgets().forceTargetId(groupId);
            groupTemplate.getWidgets().removeByType(WidgetType.NOT_SUPPORTED);
        }
    }

    public GroupDashboardResponse(int messageId, short status, int groupId) {
        super(messageId, status, Action.GET_GROUP_DASHBOARD);
        this.groupId = groupId;
    }

    public GroupDashboardResponse(int messageId, short status, String errorMessage, int groupId) {
        super(messageId, status, Action.GET_GROUP_DASHBOARD, errorMessage, null);
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }

}
