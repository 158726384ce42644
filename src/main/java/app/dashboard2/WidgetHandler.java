/*
 * Base class for a handler serving one widget type on one dashboard, identified by device, session
 * and dashboard type and, for page dashboards, by page type and index. WidgetManager builds one
 * per widget type, calls onAttach, routes bindWidget and unbindWidget for each matching widget,
 * and passes handleResponse every server response whose action id appears in getActionIds. The
 * four hooks do nothing here, so subclasses override only what they need.
 */
package app.dashboard2;

import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.model.additional.DashBoard;
import cc.zenbefen.model.core.WidgetList;
import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.service.ZenbefenService;

abstract public class WidgetHandler {
    private final DashBoardType dashBoardType;
    private final WidgetType widgetType;
    private final int deviceId;
    private final long sessionId;
    private final PageType pageType;
    private final int pageIndex;
    /**
     * Action ids this handler wants responses for; WidgetManager treats null as none.
     */
    private final int[] actionIds;

    public WidgetHandler(WidgetType widgetType, DashBoardType dashBoardType, int deviceId, long sessionId,PageType pageType,int pageIndex, int[] actionIds) {
        this.widgetType = widgetType;
        this.dashBoardType =dashBoardType;
        this.deviceId = deviceId;
        this.sessionId = sessionId;
        this.pageType=pageType;
        this.pageIndex=pageIndex;
        this.actionIds = actionIds;
    }

    public void bindWidget(ZenbefenService service, Widget widget) {

    }

    public void onAttach(ZenbefenService service) {
    }

    public void unbindWidget(ZenbefenService service, Widget widget) {
    }

    /**
     * Picks the repository lookup by dashboard type: GROUP reads the group array at deviceId, PAGE
     * reads the page dashboard for deviceId, pageIndex and pageType, and any other type reads the
     * device array at deviceId; a null dashboard type, or PAGE without a page type, yields null,
     * which loadWidgets passes on.
     */
    protected DashBoard loadDashBoard(ZenbefenService service) {
        DashBoardType dashBoardType = getDashBoardType();
        if (dashBoardType == null) return null;
        switch (dashBoardType) {
            case GROUP:
                return service.dashboardRepository.getGroupDashBoardArray().get(getDeviceId());
            case PAGE:
                if (getPageType() == null) return null;
                return service.dashboardRepository.getDevicePagesDashboard(getDeviceId(),getPageIndex(),getPageType());
            default:
                return service.dashboardRepository.getDeviceDashBoardArray().get(getDeviceId());
        }
    }

    public DashBoardType getDashBoardType() {
        return dashBoardType;
    }

    protected int getPageIndex() {
        return pageIndex;
    }

    protected PageType getPageType() {
        return pageType;
    }

    protected int getDeviceId() {
        return deviceId;
    }

    protected long getSessionId() {
        return sessionId;
    }

    protected WidgetList loadWidgets(ZenbefenService service) {
        DashBoard dashBoard = loadDashBoard(service);
        if (dashBoard == null) return null;
        return dashBoard.getWidgets();
    }

    /**
     * Returns the stored array itself, not a copy, so changes made by callers reach this handler.
     */
    public int[] getActionIds() {
        return this.actionIds;
    }

    public void handleResponse(ZenbefenService service, ServerResponse response) {

    }
}
