/*
 * Builds the reply to a page-dashboard request, tagged with Action.GET_PAGE_DASHBOARD, in three
 * forms: status only, with a Page body, or with an error message and a null body. Every form keeps
 * the template, page, page-type and device identifiers given by the caller. The body form also
 * prepares the page before it returns. It runs the same three steps on the body widgets and on the
 * header widgets. It then copies device info from the page onto both lists and onto particular
 * header widgets.
 */
package cc.zenbefen.client.protocol.response.page;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.model.core.Page;
import cc.zenbefen.model.core.WidgetList;
import cc.zenbefen.model.core.datastream.WidgetDataStream;
import cc.zenbefen.model.core.device.DeviceDashboardData;
import cc.zenbefen.model.core.device.LifecycleStatus;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.header.labels.DeviceLastReported;
import cc.zenbefen.model.core.widget.header.labels.DeviceStatusWidget;
import cc.zenbefen.model.core.widget.header.other.DeviceTags;

public class PageDashboardResponse extends BodyServerResponse<Page> {

    /**
     * Set once in each constructor from the arguments and read back only through the getters.
     */
    private final long templateId;
    private final int pageId;
    private final PageType pageType;
    private final int deviceId;

    public PageDashboardResponse(int messageId, short statusCode, long templateId, int pageId, PageType pageType, int deviceId) {
        super(messageId, statusCode, Action.GET_PAGE_DASHBOARD);
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getPageId() {
        return pageId;
    }

    public PageType getPageType() {
        return pageType;
    }

    public long getTemplateId() {
        return templateId;
    }

    public PageDashboardResponse(int messageId, Page page, long templateId, int pageId, PageType pageType, int deviceId) {
        super(messageId, Action.GET_PAGE_DASHBOARD, page);
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
        this.deviceId = deviceId;

        // With no page there is nothing to prepare; the null page is still handed to the
        // superclass and the identifier fields are already set.
        if (page == null) {
            return;
        }

        WidgetList widgetList = page.getWidgets();
        WidgetDataStream[] widgetDataStreams = page.getWidgetDataStreams();

        // Each list goes through the same order: set the target to deviceId, apply the page's data
        // streams, then remove NOT_SUPPORTED widgets, so the header loop below only visits widgets
        // that were not removed.
        widgetList.forceTargetId(deviceId);
        widgetList.apply(widgetDataStreams);
        widgetList.removeByType(WidgetType.NOT_SUPPORTED);

        WidgetList widgetList2 = page.getHeader().getWidgets();
        widgetList2.forceTargetId(deviceId);
        widgetList2.apply(widgetDataStreams);
        widgetList2.removeByType(WidgetType.NOT_SUPPORTED);

        DeviceDashboardData deviceDashboardData = page.getInfo();
        // Without info, the lifecycle, last-reported and tag data are not applied, but both widget
        // lists have already been prepared.
        if (deviceDashboardData == null) {
            return;
        }

        LifecycleStatus lifecycleStatus = deviceDashboardData.getLifecycleStatus();
        if (lifecycleStatus != null) {
            widgetList.apply(lifecycleStatus);
            widgetList2.apply(lifecycleStatus);
        }

        // Walks the header widgets only; the DeviceStatusWidget branch runs even when
        // lifecycleStatus is null, because the loop does not depend on the null check above.
        for (int i = 0; i < widgetList2.size(); i++) {
            Widget widget = widgetList2.valueAt(i);
            if (widget instanceof DeviceStatusWidget) {
                ((DeviceStatusWidget) widget).setLifecycleStatus(lifecycleStatus);
            } else if (widget instanceof DeviceLastReported) {
                ((DeviceLastReported) widget).setLastReportedAt(deviceDashboardData.getLastReportedAt());
            } else if (widget instanceof DeviceTags) {
                ((DeviceTags) widget).setTags(deviceDashboardData.getTags());
            }
        }
    }

    public PageDashboardResponse(int messageId, short statusCode, String message,
                                 long templateId, int pageId, PageType pageType, int deviceId) {
        super(messageId, statusCode, Action.GET_PAGE_DASHBOARD, message, null);
        this.templateId = templateId;
        this.pageId = pageId;
        this.pageType = pageType;
        this.deviceId = deviceId;
    }

}
