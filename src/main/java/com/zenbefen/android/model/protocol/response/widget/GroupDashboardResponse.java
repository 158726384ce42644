/*
 * Answers a request for one group's dashboard: one form carries a GroupTemplate body, the other
 * two carry a status and optionally a message. Every constructor passes the fixed code 250 where
 * the command goes and keeps the group id.
 */
package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.protocol.BodyServerResponse;
import com.zenbefen.android.model.widget.weltera.GroupTemplate;

public class GroupDashboardResponse extends BodyServerResponse<GroupTemplate> {

    private final int groupId;

    public GroupDashboardResponse(int messageId, GroupTemplate body, int groupId) {
        super(messageId, (short) 250, body);
        this.groupId = groupId;
    }

    public int getGroupId() {
        return groupId;
    }

    /**
     * Bodiless form: the caller's status stands in for the template, and the group id is still
     * kept.
     */
    public GroupDashboardResponse(int messageId, short status, int groupId) {
        super(messageId, status, (short) 250);
        this.groupId = groupId;
    }

    public GroupDashboardResponse(int messageId, short status, String message, int groupId) {
        super(messageId, status, (short) 250, message);
        this.groupId = groupId;
    }
}
