/*
 * Builds the reply to GET_DEVICE_DASHBOARD, and in its success constructor prepares the tile
 * template before handing it on. Both the tile widget list and the header widget list are stamped
 * with the device id, given the template's data streams and stripped of NOT_SUPPORTED widgets.
 * When the template carries info, the lifecycle status is applied to both lists, and the header's
 * status, last-reported, tag and button widgets are filled in from that info and from the
 * template's pages.
 */
package cc.zenbefen.client.protocol.response.widget;

import android.text.TextUtils;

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
import cc.zenbefen.model.core.widget.controllers.PageInfo;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.core.widget.header.labels.DeviceLastReported;
import cc.zenbefen.model.core.widget.header.labels.DeviceStatusWidget;
import cc.zenbefen.model.core.widget.header.other.DeviceTags;
import cc.zenbefen.model.core.widget.header.other.HeaderButton;

public class DeviceDashboardResponse extends BodyServerResponse<TileTemplate> {

    private final int deviceId;

    /**
     * Returns full device dashboard
     */
    public DeviceDashboardResponse(int messageId, TileTemplate deviceTemplate, int deviceId) {
        super(messageId, Action.GET_DEVICE_DASHBOARD, deviceTemplate);
        this.deviceId = deviceId;
        // A null template leaves the body null and skips all preparation. deviceId is already
        // assigned, so getDeviceId still works.
        if (deviceTemplate == null) {
            return;
        }

        WidgetList deviceTileWidgets = deviceTemplate.getWidgets();
        WidgetDataStream[] deviceTileDataStreams = deviceTemplate.getWidgetDataStreams();

        // The main tile list goes through three steps in order: target id first, then data
        // streams, then removal of NOT_SUPPORTED widgets. The header list below gets the same
        // three steps with the same data streams.
        deviceTileWidgets.forceTargetId(deviceId);
        deviceTileWidgets.apply(deviceTileDataStreams);
        deviceTileWidgets.removeByType(WidgetType.NOT_SUPPORTED);

        WidgetList deviceTileHeaderWidgets = deviceTemplate.getHeader().getWidgets();
        deviceTileHeaderWidgets.forceTargetId(deviceId);
        deviceTileHeaderWidgets.apply(deviceTileDataStreams);
        deviceTileHeaderWidgets.removeByType(WidgetType.NOT_SUPPORTED);

        DeviceDashboardData info = deviceTemplate.getInfo();
        // Without info, both lists stay prepared, but no lifecycle status or header field is
        // filled in.
        if (info == null) {
            return;
        }

        LifecycleStatus lifecycleStatusWidget = info.getLifecycleStatus();
        if (lifecycleStatusWidget != null) {
            deviceTileWidgets.apply(lifecycleStatusWidget);
            deviceTileHeaderWidgets.apply(lifecycleStatusWidget);
        }

        // Walks the header list by index. Each widget matches at most one of the four kinds, and
        // widgets of any other kind are left untouched.
        for (int i = 0; i < deviceTileHeaderWidgets.size(); i++) {
            Widget widget = deviceTileHeaderWidgets.valueAt(i);
            if (widget instanceof DeviceStatusWidget) {
                DeviceStatusWidget deviceStatusWidget = (DeviceStatusWidget) widget;
                // This runs even when lifecycleStatusWidget is null, in which case the status
                // widget receives null.
                deviceStatusWidget.setLifecycleStatus(lifecycleStatusWidget);
            } else if (widget instanceof DeviceLastReported) {
                DeviceLastReported deviceLastReported = (DeviceLastReported) widget;
                deviceLastReported.setLastReportedAt(info.getLastReportedAt());
            } else if (widget instanceof DeviceTags) {
                DeviceTags deviceTags = (DeviceTags) widget;
                deviceTags.setTags(info.getTags());
            } else if (widget instanceof HeaderButton) {
                HeaderButton headerButton = (HeaderButton) widget;
                PageInfo pageInfo = headerButton.getPageInfo();
                // The button keeps its existing label unless three things hold: it has page info,
                // a WIDGET page with that id exists in the template, and that page's name is
                // non-empty.
                if (pageInfo != null) {
                    Page page = deviceTemplate.getPage(PageType.WIDGET, pageInfo.getPageId());
                    if (page != null && !TextUtils.isEmpty(page.getName())) {
                        headerButton.setLabel(page.getName());
                    }
                }
            }
        }
    }

    /**
     * simple device dashboard updated.
     */
    public DeviceDashboardResponse(int messageId, short status, int deviceId) {
        super(messageId, status, Action.GET_DEVICE_DASHBOARD);
        this.deviceId = deviceId;
    }

    public DeviceDashboardResponse(int messageId, short status, String errorMessage, int deviceId) {
        super(messageId, status, Action.GET_DEVICE_DASHBOARD, errorMessage, null);
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

}
