/*
 * Mirrors group pin values into the cached WelteRa groups and group dashboards, in two directions.
 * Before a WriteGroupValueAction is sent, onBeforeTransport writes the new value into the matching
 * control and view data streams and into the group dashboard's widgets. It then posts local
 * refresh responses so that other views redraw. When a DefaultBodyServerResponse arrives,
 * onTransportResponse reads it as a GroupMessage, updates the same caches and replaces the server
 * response with a combined set of per-widget sync responses. Both paths find the group in
 * dashboardRepository by group id and match streams and widgets on pin type plus pin index.
 */
package app.quadalia;

import app.transport.TransportInterceptor;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.CombinedResponse;
import cc.zenbefen.client.protocol.DefaultBodyServerResponse;
import cc.zenbefen.client.protocol.GroupMessage;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.widget.WriteGroupValueAction;
import cc.zenbefen.client.protocol.response.widget.RefreshGroupResponse;
import cc.zenbefen.client.protocol.response.widget.RefreshGroupWidgetResponse;
import cc.zenbefen.client.protocol.response.widget.SyncValueResponse;
import cc.zenbefen.model.additional.DashBoard;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.WidgetDataStream;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.widget.MultiTargetWidget;
import cc.zenbefen.model.core.widget.TargetWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.weltera.WelteRa;
import cc.zenbefen.model.core.widget.weltera.Group;
import cc.zenbefen.service.ZenbefenService;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Keeps cached group data streams and group dashboard widgets in sync with group pin writes,
 * both those sent by the app and those received from the server.
 */
public class GroupValueInterceptor implements TransportInterceptor {

    /**
     * Returns true on every path and for every action type. Only a WriteGroupValueAction triggers
     * cache updates, and they are done here, before the action itself is transported.
     */
    @Override
    public boolean onBeforeTransport(ServerAction serverAction, ZenbefenService zenbefenService) {
        if (serverAction instanceof WriteGroupValueAction) {
            WriteGroupValueAction writeGroupValueAction = (WriteGroupValueAction) serverAction;
            PinType pinType = writeGroupValueAction.getPinType();
            int pinIndex = writeGroupValueAction.getPinIndex();
            String value = writeGroupValueAction.getValue();
            int groupId = writeGroupValueAction.getGroupId();
            // Becomes true only when at least one dashboard widget other than the sender was
            // updated, and it gates the combined refresh at the end.
            boolean hasResponses = false;
            WelteRa welteRa = zenbefenService.dashboardRepository.getWelteRa();
            if (welteRa != null) {
                Group groupById = welteRa.getGroupById(groupId);
                // Skips the group stream update when the group is not cached, or when the write
                // came from a widget whose id equals the WelteRa id.
                if (!(groupById == null || writeGroupValueAction.getWidgetId() == welteRa.getId())) {
                    DataStream[] controlDataStreams = groupById.getControlDataStreams();
                    boolean valueChanged = false;
                    int length = controlDataStreams.length;
                    int streamIndex = 0;
                    // Every control stream with the same pin type and index gets the value, so
                    // duplicate bindings of one pin all change; the flag records whether any of
                    // them did.
                    while (streamIndex < length) {
                        DataStream dataStream = controlDataStreams[streamIndex];
                        if (dataStream.getPinType() == pinType && dataStream.getPinIndex() == pinIndex) {
                            dataStream.setValue(value);
                            valueChanged = true;
                        }
                        streamIndex++;
                    }
                    DataStream[] viewDataStreams = groupById.getViewDataStreams();
                    // View streams are matched the same way, so a pin bound as both control and
                    // view is updated in both arrays.
                    for (DataStream viewDataStream : viewDataStreams) {
                        if (viewDataStream.getPinType() == pinType && viewDataStream.getPinIndex() == pinIndex) {
                            viewDataStream.setValue(value);
                            valueChanged = true;
                        }
                    }
                    // One value refresh with message id 0 covers all changed streams of the group,
                    // and nothing is posted when no stream matched.
                    if (valueChanged) {
                        zenbefenService.handleLocalResponse(RefreshGroupResponse.obtainValueUpdate(0, groupId, pinIndex, pinType, value));
                    }
                }
            }
            // The group dashboard is handled independently of the WelteRa step above, so it is
            // updated even when the group is missing or the write came from the WelteRa widget.
            DashBoard dashBoard = zenbefenService.dashboardRepository.getGroupDashBoardArray().get(groupId);
            if (dashBoard != null) {
                WidgetDataStream[] dataStreams = dashBoard.getDataStreams();
                if (dataStreams != null) {
                    // Only one widget data stream is updated: the one that find returns for this
                    // pin index and type.
                    WidgetDataStream widgetDataStream = WidgetDataStream.find(dataStreams, pinIndex, pinType);
                    if (widgetDataStream != null) {
                        widgetDataStream.setValue(value);
                    }
                }
                RefreshGroupWidgetResponse[] refreshGroupWidgetResponseArr = RefreshGroupWidgetResponse.EMPTY_ARRAY;
                // Widgets are selected by group id as target plus pin type and index; for example,
                // a write to pin index 3 of group 7 selects only widgets targeting group 7 on that
                // pin type with index 3.
                Widget[] widgets = dashBoard.getWidgets().findWidgetsByPinAndTargetId(groupId, pinType, pinIndex);
                if (widgets.length > 0) {
                    boolean added = false;
                    int widgetId = writeGroupValueAction.getWidgetId();
                    int length = widgets.length;
                    int widgetIndex = 0;
                    while (widgetIndex < length) {
                        Widget widget = widgets[widgetIndex];
                        // The widget that sent the write already shows the value
                        if (widget.getId() != widgetId) {
                            // A TargetWidget is set with the flag true, while a MultiTargetWidget
                            // uses its four-argument form. Other widget kinds keep their stored
                            // value but still get a refresh response.
                            if (widget instanceof TargetWidget) {
                                ((TargetWidget) widget).setValue(groupId, pinType, pinIndex, value, true);
                            } else if (widget instanceof MultiTargetWidget) {
                                ((MultiTargetWidget) widget).setValue(groupId, pinType, pinIndex, value);
                            }
                            // ArrayUtils.add returns a new array on each call, so the variable
                            // must be reassigned; it starts as the shared empty array.
                            refreshGroupWidgetResponseArr = ArrayUtils.add(refreshGroupWidgetResponseArr, RefreshGroupWidgetResponse.obtain(0, widget.getId(), groupId));
                            added = true;
                        }
                        widgetIndex++;
                    }
                    // If every matched widget was the sender, added stays false and no refresh is
                    // posted.
                    hasResponses = added;
                }
                if (hasResponses) {
                    // All per-widget refreshes go out as one REFRESH_GROUP_WIDGET combined
                    // response rather than as one local response per widget.
                    CombinedResponse combinedResponse = CombinedResponse.obtain(Action.REFRESH_GROUP_WIDGET);
                    int length = refreshGroupWidgetResponseArr.length;
                    for (int i = 0; i < length; i++) {
                        combinedResponse.add(refreshGroupWidgetResponseArr[i]);
                    }
                    zenbefenService.handleLocalResponse(combinedResponse);
                }
            }
        }
        return true;
    }

    /**
     * Treats every DefaultBodyServerResponse as a group message and returns a new HARDWARE_GROUP
     * combined response in its place; other responses pass through unchanged.
     */
    @Override
    public ServerResponse onTransportResponse(ServerResponse serverResponse, ZenbefenService zenbefenService) {
        if (serverResponse instanceof DefaultBodyServerResponse) {
            GroupMessage groupMessage = new GroupMessage(((DefaultBodyServerResponse) serverResponse).getObjectBody());
            int messageId = serverResponse.getMessageId();
            int groupId = groupMessage.groupId;
            PinType pinType = groupMessage.pinType;
            int pinIndex = groupMessage.pinIndex;
            String pinValue = groupMessage.pinValue;
            // Created up front, so the caller gets a combined response even when no dashboard or
            // widget matches; in that case it holds no parts.
            CombinedResponse combinedResponse = CombinedResponse.obtain(Action.HARDWARE_GROUP);
            WelteRa welteRa = zenbefenService.dashboardRepository.getWelteRa();
            if (welteRa != null) {
                Group groupById = welteRa.getGroupById(groupId);
                // Group.setValue's result decides whether the local refresh is posted. That
                // refresh carries the raw server value, because it runs before the conversion
                // below.
                if (groupById != null && groupById.setValue(pinType, pinIndex, pinValue)) {
                    zenbefenService.handleLocalResponse(RefreshGroupResponse.obtainValueUpdate(0, groupId, pinIndex, pinType, pinValue));
                }
            }
            DashBoard dashBoard = zenbefenService.dashboardRepository.getGroupDashBoardArray().get(groupId);
            if (dashBoard != null) {
                WidgetDataStream[] dataStreams = dashBoard.getDataStreams();
                if (dataStreams != null) {
                    WidgetDataStream widgetDataStream = WidgetDataStream.find(dataStreams, pinIndex, pinType);
                    if (widgetDataStream != null) {
                        widgetDataStream.setValue(pinValue);
                        // From here on, pinValue is the widget-form value from the data stream, so
                        // the widgets and sync responses below receive that value instead of the
                        // raw server text.
                        pinValue = widgetDataStream.getWidgetValue();
                    }
                }
                // Each matched widget gets a sync response, including MultiTargetWidget and other
                // kinds whose stored value is not set here.
                for (Widget widget : dashBoard.getWidgets().findWidgetsByPinAndTargetId(groupId, pinType, pinIndex)) {
                    if (widget instanceof TargetWidget) {
                        ((TargetWidget) widget).setValue(groupId, pinType, pinIndex, pinValue, false);
                    }
                    // Each sync response reuses the server message id, carries the group as target
                    // plus the pin, and has device sync turned off.
                    SyncValueResponse syncValueResponse = SyncValueResponse.obtain(messageId, widget.getId(), pinValue);
                    syncValueResponse.setDeviceSync(false);
                    syncValueResponse.setTargetId(groupId);
                    syncValueResponse.setPinType(pinType);
                    syncValueResponse.setPinIndex(pinIndex);
                    combinedResponse.add(syncValueResponse);
                }
            }
            return combinedResponse;
        }
        return serverResponse;
    }
}
