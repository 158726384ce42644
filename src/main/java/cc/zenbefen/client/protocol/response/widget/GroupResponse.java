/*
 * Carries a group, its id and an optional error message for whatever command the caller passes.
 * The parameters take command before status, but the parent receives status before command, so
 * call sites must keep that order.
 */
package cc.zenbefen.client.protocol.response.widget;

import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.model.core.widget.weltera.Group;

public class GroupResponse extends ServerResponse {

    private String errorMessage;

    private final int groupId;

    private final Group group;

    public GroupResponse(int messageId, short command, short status, String errorMessage, int groupId, Group group) {
        super(messageId, status, command);
        this.errorMessage = errorMessage;
        this.groupId = groupId;
        this.group = group;
    }

    /**
     * The form without an error message leaves errorMessage null.
     */
    public GroupResponse(int messageId, short command, short status, int groupId, Group group) {
        super(messageId, status, command);
        this.groupId = groupId;
        this.group = group;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Group getGroup() {
        return group;
    }

    public int getGroupId() {
        return groupId;
    }
}
