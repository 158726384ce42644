/*
 * Holds the reply to a graph data request for either a device (GET_GRAPH_DATA) or a group
 * (GET_GROUP_GRAPH_DATA). It pairs the returned GraphData with context copied from the request
 * action: target id, widget id and period, plus page, list type, page id and page type for devices
 * only. Separate constructors cover the no-data flag and error messages, and all of them reach the
 * parent with a status of 200.
 */
package cc.zenbefen.client.protocol.response.widget;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.widget.graph.GetGraphDataAction;
import cc.zenbefen.client.protocol.action.widget.graph.GetGroupGraphDataAction;
import cc.zenbefen.client.protocol.dto.GraphData;
import cc.zenbefen.model.additional.WidgetListType;
import cc.zenbefen.model.core.enums.GraphPeriod;
import cc.zenbefen.model.core.enums.PageType;

public final class GraphDataResponse extends ServerResponse {

    private final boolean isNoData;

    /**
     * If this flag set - it means there is no measurements on server and no need to show any data.
     *
     * @return true if no measurements yet to show.
     */
    public boolean isNoData() {
        return isNoData;
    }

    private String message;
    private int targetId;
    private int widgetId;
    private GraphPeriod graphPeriod;
    /**
     * Stays 0 for group responses, which never copy a page from their request.
     */
    private int page = 0;
    private WidgetListType widgetListType;
    private int pageId;
    private PageType pageType;

    private GraphData data;

    /**
     * The device success form delegates with isNoData false, which already copies the request
     * fields, then stores data and copies the same request fields again.
     */
    public GraphDataResponse(int messageId, GetGraphDataAction requestDTO, GraphData data) {
        this(messageId, false, requestDTO);
        this.data = data;
        // A null request gives a target id of -1 and leaves widget id, page and page id at 0, and
        // period, list type and page type null.
        this.targetId = requestDTO == null ? -1 : requestDTO.getDeviceId();
        if (requestDTO != null) {
            this.widgetId = requestDTO.getWidgetId();
            this.graphPeriod = requestDTO.getGraphPeriod();
            this.page = requestDTO.getPage();
            this.widgetListType = requestDTO.getRequestType();
            this.pageId = requestDTO.getPageId();
            this.pageType = requestDTO.getPageType();
        }
    }

    public GraphDataResponse(int messageId, GetGroupGraphDataAction requestDTO, GraphData data) {
        // The null argument is the error message, so this call resolves to the group error
        // constructor. The result has action GET_GROUP_GRAPH_DATA, no message and isNoData false.
        this(messageId, false, null, requestDTO);
        this.data = data;
        this.targetId = requestDTO == null ? -1 : requestDTO.getGroupId();
        if (requestDTO != null) {
            this.widgetId = requestDTO.getWidgetId();
            this.graphPeriod = requestDTO.getGraphPeriod();
            // Group responses are marked GROUP, and their page id and page type are never set.
            this.widgetListType = WidgetListType.GROUP;
        }
    }

    public GraphDataResponse(int messageId, boolean isNoData, GetGraphDataAction requestDTO) {
        // The status is fixed at 200, and an empty result is signalled through isNoData instead.
        super(messageId, (short) 200, Action.GET_GRAPH_DATA);
        this.isNoData = isNoData;
        this.targetId = requestDTO == null ? -1 : requestDTO.getDeviceId();
        if (requestDTO != null) {
            this.widgetId = requestDTO.getWidgetId();
            this.graphPeriod = requestDTO.getGraphPeriod();
            this.page = requestDTO.getPage();
            this.widgetListType = requestDTO.getRequestType();
            this.pageId = requestDTO.getPageId();
            this.pageType = requestDTO.getPageType();
        }
    }

    /**
     * In the device error form, the message is readable through getMessage while the status still
     * stays 200.
     */
    public GraphDataResponse(int messageId, boolean isNoData, String errorMessage, GetGraphDataAction requestDTO) {
        super(messageId, (short) 200, Action.GET_GRAPH_DATA);
        this.isNoData = isNoData;
        this.message = errorMessage;
        this.targetId = requestDTO == null ? -1 : requestDTO.getDeviceId();
        if (requestDTO != null) {
            this.widgetId = requestDTO.getWidgetId();
            this.graphPeriod = requestDTO.getGraphPeriod();
            this.page = requestDTO.getPage();
            this.widgetListType = requestDTO.getRequestType();
            this.pageId = requestDTO.getPageId();
            this.pageType = requestDTO.getPageType();
        }
    }

    /**
     * The group counterpart of the error form takes targetId from the group id, or -1 for a null
     * request.
     */
    public GraphDataResponse(int messageId, boolean isNoData, String errorMessage, GetGroupGraphDataAction requestDTO) {
        super(messageId, (short) 200, Action.GET_GROUP_GRAPH_DATA);
        this.isNoData = isNoData;
        this.message = errorMessage;
        this.targetId = requestDTO == null ? -1 : requestDTO.getGroupId();
        if (requestDTO != null) {
            this.widgetId = requestDTO.getWidgetId();
            this.graphPeriod = requestDTO.getGraphPeriod();
            this.widgetListType = WidgetListType.GROUP;
        }
    }

    public GraphData getData() {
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

    public WidgetListType getWidgetListType() {
        return widgetListType;
    }
}
