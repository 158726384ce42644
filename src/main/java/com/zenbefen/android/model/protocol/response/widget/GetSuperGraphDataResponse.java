/*
 * Returns graph data for one widget, either of a single device or of a group. It copies the
 * widget, period and page details from the action that asked for it, so the reply can be matched
 * to that request. The two data constructors delegate to a no-data constructor with isNoData false
 * and then attach the raw bytes; the other constructors leave data null and can carry a message.
 * Device replies use command 60 and group replies command 166, all with status 200. A null action
 * leaves targetId at -1 and the other copied fields at their defaults.
 */
package com.zenbefen.android.model.protocol.response.widget;

import com.zenbefen.android.model.enums.DashBoardType;
import com.zenbefen.android.model.enums.GraphPeriod;
import com.zenbefen.android.model.enums.PageType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.widget.graph.GetGroupSuperGraphDataAction;
import com.zenbefen.android.model.protocol.action.widget.graph.GetSuperGraphDataAction;

public final class GetSuperGraphDataResponse extends ServerResponse {

    private DashBoardType dashBoardType;
    private GraphPeriod graphPeriod;
    private byte[] data;
    /**
     * Fixed at construction; the constructors that take a byte array always set it to false.
     */
    private final boolean isNoData;
    private int targetId;
    private int widgetId;
    private String message;
    /**
     * Stays 0 for group replies, because the group constructor never copies a page from its
     * action.
     */
    private int page = 0;
    private int pageId;
    private PageType pageType;

    public GetSuperGraphDataResponse(int messageId, GetSuperGraphDataAction action, byte[] data) {
        this(messageId, false, action);
        this.data = data;
        this.targetId = action == null ? -1 : action.getDeviceId();
    }

    public DashBoardType getDashBoardType() {
        return dashBoardType;
    }

    public byte[] getData() {
        return data;
    }

    public GraphPeriod getGraphPeriod() {
        return graphPeriod;
    }

    public String getMessage() {
        return message;
    }

    public int getPage() {
        return page;
    }

    public int getPageId() {
        return pageId;
    }

    public PageType getPageType() {
        return pageType;
    }

    public int getTargetId() {
        return targetId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public boolean isNoData() {
        return isNoData;
    }

    public GetSuperGraphDataResponse(int messageId, GetGroupSuperGraphDataAction action, byte[] data) {
        // The null message, together with the group action type, selects the command-166
        // constructor, so this reply gets DashBoardType.GROUP and its targetId from getGroupId.
        this(messageId, false, null, action);
        this.data = data;
        this.targetId = action == null ? -1 : action.getGroupId();
    }

    public GetSuperGraphDataResponse(int messageId, boolean isNoData, GetSuperGraphDataAction action) {
        super(messageId, (short) 200, (short) 60);
        this.isNoData = isNoData;
        // -1 marks a reply that has no action to take the device id from.
        this.targetId = action == null ? -1 : action.getDeviceId();

        if (action != null) {
            this.widgetId = action.getWidgetId();
            this.graphPeriod = action.getGraphPeriod();
            this.page = action.getPage();
            this.dashBoardType = action.getDashBoardType();
            this.pageId = action.getPageId();
            this.pageType = action.getPageType();
        }
    }

    public GetSuperGraphDataResponse(int messageId, boolean isNoData, String message, GetSuperGraphDataAction action) {
        super(messageId, (short) 200, (short) 60);
        this.isNoData = isNoData;
        this.message = message;
        this.targetId = action == null ? -1 : action.getDeviceId();

        if (action != null) {
            this.widgetId = action.getWidgetId();
            this.graphPeriod = action.getGraphPeriod();
            this.page = action.getPage();
            this.dashBoardType = action.getDashBoardType();
            this.pageId = action.getPageId();
            this.pageType = action.getPageType();
        }
    }

    public GetSuperGraphDataResponse(int messageId, boolean isNoData, String message, GetGroupSuperGraphDataAction action) {
        super(messageId, (short) 200, (short) 166);
        this.isNoData = isNoData;
        this.message = message;
        this.targetId = action == null ? -1 : action.getGroupId();

        if (action != null) {
            this.widgetId = action.getWidgetId();
            this.graphPeriod = action.getGraphPeriod();
            // Group actions supply no dashboard type, so GROUP is set here; page, pageId and
            // pageType are not copied and keep 0, 0 and null.
            this.dashBoardType = DashBoardType.GROUP;
        }
    }
}
