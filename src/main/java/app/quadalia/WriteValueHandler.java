/*
 * Propagates pin values to every place that shows them. Before a write action is sent, the new
 * value is pushed into the tile tree, the device dashboard and every page dashboard of that
 * device, and touched widgets other than the writer get local refresh responses. When a raw
 * hardware message arrives, the same places are updated and sync responses are gathered into a
 * combined response that replaces the raw one. A data stream that matches the pin takes the raw
 * value first, and the widget value it returns is what the widgets receive.
 */
package app.quadalia;

import app.transport.TransportInterceptor;

import android.util.SparseArray;

import org.apache.commons.lang3.ArrayUtils;
import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.BodyServerResponse;
import cc.zenbefen.client.protocol.CombinedResponse;
import cc.zenbefen.client.protocol.DefaultBodyServerResponse;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.widget.WriteValueAction;
import cc.zenbefen.client.protocol.response.widget.RefreshPageWidgetResponse;
import cc.zenbefen.client.protocol.response.widget.RefreshTileResponse;
import cc.zenbefen.client.protocol.response.widget.RefreshTileWidgetResponse;
import cc.zenbefen.client.protocol.response.widget.SyncValueResponse;
import cc.zenbefen.model.additional.DashBoard;
import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.WidgetList;
import cc.zenbefen.model.core.datastream.WidgetDataStream;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.widget.MultiTargetWidget;
import cc.zenbefen.model.core.widget.TargetWidget;
import cc.zenbefen.model.core.widget.UpdateValueResultWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.weltera.WelteRa;
import cc.zenbefen.model.core.widget.header.Header;
import cc.zenbefen.model.core.widget.header.labels.HeaderOnePinWidget;
import cc.zenbefen.model.repository.DashboardRepository;
import cc.zenbefen.service.ZenbefenService;

public class WriteValueHandler implements TransportInterceptor {

    /**
     * Cached once so that each call can walk all page types without building a new array.
     */
    private final PageType[] pageTypes = PageType.values();

    /**
     * Updates the board's own widget list, then its header widgets. Each list posts its own
     * refreshes, so one board can cause two local dispatches.
     */
    private void updateBoardValue(DashBoard board, int deviceId, PinType pinType, int pin, String newValue, int activeWidgetId, ZenbefenService service, boolean isWelteRa, WidgetDataStream widgetDataStream) {
        //update widget list
        updateWidgetListValue(board.getWidgets(), deviceId, pinType, pin, newValue, activeWidgetId, service, isWelteRa, widgetDataStream);

        //update header
        Header header = board.getHeader();
        if (header != null) {
            updateWidgetListValue(header.getWidgets(), deviceId, pinType, pin, newValue, activeWidgetId, service, isWelteRa, widgetDataStream);
        }
    }

    /**
     * Sets the value on every widget bound to this device and pin, then posts refresh responses
     * locally. The widget whose id equals activeWidgetId gets the value but no refresh, because
     * the write came from it. isWelteRa picks tile refreshes for the device dashboard and page
     * refreshes otherwise.
     */
    private void updateWidgetListValue(WidgetList widgets, int deviceId, PinType pinType, int pin, String newValue, int activeWidgetId, ZenbefenService service, boolean isWelteRa, WidgetDataStream widgetDataStream) {
        //update boards
        Widget[] widgetArray = widgets.findWidgetsByPinAndTargetId(
                deviceId,
                pinType,
                pin);

        if (widgetArray.length > 0) {
            // Responses are gathered first so that each list posts at most one dispatch.
            ServerResponse[] response = ServerResponse.EMPTY_ARRAY;
            for (Widget widget : widgetArray) {
                // These widgets report whether the value took effect, and only a true result earns
                // a refresh.
                if (widget instanceof UpdateValueResultWidget) {
                    //widgets that perform additional logic while updating
                    UpdateValueResultWidget updateValueWidget = (UpdateValueResultWidget) widget;
                    boolean updatedResult = updateValueWidget.updateValue(deviceId, pinType, pin, newValue);
                    // The writer's own widget is never refreshed, even when its update succeeds.
                    if (updatedResult && activeWidgetId != widget.getId()) {
                        response = isWelteRa ?
                                ArrayUtils.add(response, RefreshTileWidgetResponse.obtain(0, widget.getId(), deviceId)) :
                                ArrayUtils.add(response, RefreshPageWidgetResponse.obtain(0, widget.getId(), deviceId));
                    }
                } else {
                    // Other widgets always take the value; the trailing true here is the one
                    // difference from the sync path, which passes false.
                    if (widget instanceof TargetWidget) {
                        TargetWidget targetWidget = (TargetWidget) widget;
                        targetWidget.setValue(deviceId, pinType, pin, newValue, true);
                    } else if (widget instanceof MultiTargetWidget) {
                        MultiTargetWidget multiTargetWidget = (MultiTargetWidget) widget;
                        multiTargetWidget.setValue(deviceId, pinType, pin, newValue);
                    }

                    // A plain widget that is not the writer gets a refresh whether or not its
                    // value actually changed.
                    if (activeWidgetId != widget.getId()) {
                        // A one-pin header label also recomputes itself from the data stream,
                        // which already holds the new value.
                        if (widgetDataStream != null && widget instanceof HeaderOnePinWidget) {
                            HeaderOnePinWidget headerLableWidget = (HeaderOnePinWidget) widget;
                            headerLableWidget.updateHeaderValue(widgetDataStream);
                        }

                        response = isWelteRa ?
                                ArrayUtils.add(response, RefreshTileWidgetResponse.obtain(0, widget.getId(), deviceId)) :
                                ArrayUtils.add(response, RefreshPageWidgetResponse.obtain(0, widget.getId(), deviceId));
                    }
                }
            }

            // Example: two matched plain widgets, neither of them the writer, give two refreshes
            // sent as one combined dispatch. A single matched widget that is the writer gives no
            // refresh, so nothing is posted.
            if (response.length == 1) {
                service.handleLocalResponse(response[0]);
            } else if (response.length > 0) {
                // The wrapper is tagged REFRESH_PAGE_WIDGET even when it holds tile refreshes.
                CombinedResponse combinedResponse = CombinedResponse.obtain(Action.REFRESH_PAGE_WIDGET);
                for (ServerResponse serverResponse : response) {
                    combinedResponse.add(serverResponse);
                }
                service.handleLocalResponse(combinedResponse);
            }
        }
    }

    /**
     * This is the sync counterpart of updateBoardValue: board widgets and then header widgets add
     * their responses to the shared combined response instead of dispatching them.
     */
    private void syncBoardValue(CombinedResponse combinedResponse, HardwareMessage hardwareMessage, String value, DashBoard board, int ownerMessageId, WidgetDataStream widgetDataStream) {
        syncWidgetListValue(combinedResponse, hardwareMessage, value, board.getWidgets(), ownerMessageId, widgetDataStream);

        //update header
        Header header = board.getHeader();
        if (header != null) {
            syncWidgetListValue(combinedResponse, hardwareMessage, value, header.getWidgets(), ownerMessageId, widgetDataStream);
        }
    }

    /**
     * Builds one SyncValueResponse per matched widget, carrying the owner message id, pin type and
     * index, widget type, device id and the device-sync flag. No widget is excluded here, as there
     * is no writer id on this path.
     */
    private void syncWidgetListValue(CombinedResponse combinedResponse, HardwareMessage hardwareMessage, String value, WidgetList widgets, int ownerMessageId, WidgetDataStream widgetDataStream) {
        Widget[] widgetArray = widgets.findWidgetsByPinAndTargetId(
                hardwareMessage.deviceId,
                hardwareMessage.pinType,
                hardwareMessage.pinIndex);
        for (Widget widget : widgetArray) {
            if (widget instanceof UpdateValueResultWidget) {
                //widgets that perform additional logic while updating
                UpdateValueResultWidget updateValueWidget = (UpdateValueResultWidget) widget;
                boolean updatedResult = updateValueWidget.updateValue(hardwareMessage.deviceId, hardwareMessage.pinType, hardwareMessage.pinIndex, value);
                // As on the write path, these widgets add a response only when updateValue returns
                // true.
                if (updatedResult) {
                    SyncValueResponse syncValueResponse = SyncValueResponse.obtain(
                            ownerMessageId,
                            widget.getId(),
                            value);
                    syncValueResponse.setPinType(hardwareMessage.pinType);
                    syncValueResponse.setPinIndex(hardwareMessage.pinIndex);
                    syncValueResponse.setWidgetType(widget.getType());
                    syncValueResponse.setDeviceSync(true);
                    syncValueResponse.setTargetId(hardwareMessage.deviceId);
                    combinedResponse.add(syncValueResponse);
                }
            } else {
                if (widget instanceof TargetWidget) {
                    TargetWidget targetWidget = (TargetWidget) widget;
                    // The trailing false here is the counterpart to the true passed on the write
                    // path.
                    targetWidget.setValue(hardwareMessage.deviceId, hardwareMessage.pinType, hardwareMessage.pinIndex, value, false);
                } else if (widget instanceof MultiTargetWidget) {
                    MultiTargetWidget multiTargetWidget = (MultiTargetWidget) widget;
                    multiTargetWidget.setValue(hardwareMessage.deviceId, hardwareMessage.pinType, hardwareMessage.pinIndex, value);
                }

                // A one-pin header label is refreshed from the stream that has just taken the raw
                // value.
                if (widgetDataStream != null && widget instanceof HeaderOnePinWidget) {
                    HeaderOnePinWidget headerLableWidget = (HeaderOnePinWidget) widget;
                    headerLableWidget.updateHeaderValue(widgetDataStream);
                }

                // Plain widgets always add a sync response, whether or not their value changed.
                SyncValueResponse syncValueResponse = SyncValueResponse.obtain(
                        ownerMessageId,
                        widget.getId(),
                        value);
                syncValueResponse.setPinType(hardwareMessage.pinType);
                syncValueResponse.setPinIndex(hardwareMessage.pinIndex);
                syncValueResponse.setWidgetType(widget.getType());
                syncValueResponse.setDeviceSync(true);
                syncValueResponse.setTargetId(hardwareMessage.deviceId);
                combinedResponse.add(syncValueResponse);
            }
        }
    }

    @Override
    public boolean onBeforeTransport(ServerAction action, ZenbefenService service) {
        // Only write actions are mirrored locally, and returning true lets every action go out.
        if (action instanceof WriteValueAction) {
            WriteValueAction writeValueAction = (WriteValueAction) action;
            int deviceId = writeValueAction.getDeviceId();
            PinType pinType = writeValueAction.getPinType();
            int pin = writeValueAction.getPinIndex();
            String newValue = writeValueAction.getValue();
            int activeWidgetId = writeValueAction.getWidgetId();

            DashboardRepository dashboardRepository = service.dashboardRepository;

            //updates tile
            WelteRa tiles = dashboardRepository.getWelteRa();
            // The tile tree is updated only when isSame matches this device, pin type and pin. No
            // refresh is posted when the tile's own id is the writer.
            if (tiles != null && tiles.isSame(deviceId, pinType, pin)) {
                tiles.setValue(deviceId, pinType, pin, newValue);
                if (tiles.getId() != activeWidgetId) {
                    service.handleLocalResponse(
                            RefreshTileResponse.obtainValueUpdate(
                                    0,
                                    deviceId,
                                    pin,
                                    pinType,
                                    newValue));
                }
            }

            //update global dashboard
            DashBoard dashBoard = dashboardRepository.getDeviceDashBoardArray().get(deviceId);
            // On the device dashboard, a data stream on this pin takes the raw value, and its
            // widget value replaces newValue for this board.
            if (dashBoard != null) {
                WidgetDataStream[] widgetDataStreams = dashBoard.getDataStreams();
                WidgetDataStream widgetDataStream = null;
                if (widgetDataStreams != null) {
                    widgetDataStream = WidgetDataStream.find(widgetDataStreams,
                            pin,
                            pinType);
                    if (widgetDataStream != null) {
                        widgetDataStream.setValue(newValue);
                        newValue = widgetDataStream.getWidgetValue();
                    }
                }
                // Passing true selects tile refreshes for the device dashboard's widgets.
                updateBoardValue(dashBoard, deviceId, pinType, pin, newValue, activeWidgetId, service, true, widgetDataStream);
            }

            //update page dashboards
            for (PageType pageType : pageTypes) {
                SparseArray<DashBoard> pagesDashBoardsArray = dashboardRepository.getDevicePagesDashboardArray(deviceId, pageType);
                if (pagesDashBoardsArray != null) {
                    for (int i = pagesDashBoardsArray.size() - 1; i >= 0; i--) {
                        DashBoard pageDashBoard = pagesDashBoardsArray.valueAt(i);
                        if (pageDashBoard != null) {
                            // Each page starts again from the action's original value, because
                            // newValue may already hold a value converted by an earlier board's
                            // data stream.
                            newValue = writeValueAction.getValue();
                            WidgetDataStream widgetDataStream = WidgetDataStream.find(pageDashBoard.getDataStreams(),
                                    pin,
                                    pinType);
                            if (widgetDataStream != null) {
                                widgetDataStream.setValue(newValue);
                                newValue = widgetDataStream.getWidgetValue();
                            }
                            // Page dashboards get page refreshes, so isWelteRa is false here.
                            updateBoardValue(pageDashBoard, deviceId, pinType, pin, newValue, activeWidgetId, service, false, widgetDataStream);
                        }
                    }
                }
            }
        }

        return true;
    }

    @Override
    public ServerResponse onTransportResponse(ServerResponse serverResponse, ZenbefenService service) {
        // Only default-body responses carry a hardware message; any other response is returned
        // untouched.
        if (!(serverResponse instanceof DefaultBodyServerResponse)) {
            return serverResponse;
        }

        BodyServerResponse bodyServerResponse = (BodyServerResponse) serverResponse;
        Object objectBody = bodyServerResponse.getObjectBody();
        if (objectBody == null) {
            return serverResponse;
        }
        // The body is parsed into the device id, pin type, pin index and pin value used below.
        HardwareMessage hardwareMessage = new HardwareMessage((String) objectBody);

        // The combined response keeps the original action id and is returned even if no widget
        // matched.
        CombinedResponse combinedResponse = CombinedResponse.obtain(serverResponse.getActionId());
        // The server's message id is stamped on each sync response as its owner id.
        int messageId = serverResponse.getMessageId();

        DashboardRepository dashboardRepository = service.dashboardRepository;

        //updates tile
        WelteRa tiles = dashboardRepository.getWelteRa();
        // On a match the tile refresh is always posted, because unlike the write path there is no
        // writer to skip.
        if (tiles != null && tiles.isSame(hardwareMessage.deviceId, hardwareMessage.pinType, hardwareMessage.pinIndex)) {
            tiles.setValue(hardwareMessage.deviceId, hardwareMessage.pinType, hardwareMessage.pinIndex, hardwareMessage.pinValue);
            service.handleLocalResponse(
                    RefreshTileResponse.obtainValueUpdate(
                            0,
                            hardwareMessage.deviceId,
                            hardwareMessage.pinIndex,
                            hardwareMessage.pinType,
                            hardwareMessage.pinValue));
        }

        // The raw value is used unless the device dashboard has a stream for this pin, whose
        // widget value then replaces it.
        String updatedValue = hardwareMessage.pinValue;
        //update global dashboard
        DashBoard dashBoard = dashboardRepository.getDeviceDashBoardArray().get(hardwareMessage.deviceId);
        if (dashBoard != null) {
            WidgetDataStream widgetDataStream = null;
            WidgetDataStream[] widgetDataStreams = dashBoard.getDataStreams();
            if (widgetDataStreams != null) {
                widgetDataStream = WidgetDataStream.find(widgetDataStreams, hardwareMessage.pinIndex, hardwareMessage.pinType);
                if (widgetDataStream != null) {
                    widgetDataStream.setValue(hardwareMessage.pinValue);
                    updatedValue = widgetDataStream.getWidgetValue();
                }
            }

            syncBoardValue(combinedResponse, hardwareMessage, updatedValue, dashBoard, messageId, widgetDataStream);
        }

        //update page dashboards
        for (PageType pageType : pageTypes) {
            SparseArray<DashBoard> pagesDashBoardsArray = dashboardRepository.getDevicePagesDashboardArray(hardwareMessage.deviceId, pageType);
            if (pagesDashBoardsArray != null) {
                for (int i = pagesDashBoardsArray.size() - 1; i >= 0; i--) {
                    DashBoard pageDashBoard = pagesDashBoardsArray.valueAt(i);
                    if (pageDashBoard != null) {
                        // Each page resets to the raw value so that no earlier board's conversion
                        // leaks into it.
                        updatedValue = hardwareMessage.pinValue;
                        WidgetDataStream widgetDataStream = WidgetDataStream.find(pageDashBoard.getDataStreams(), hardwareMessage.pinIndex, hardwareMessage.pinType);
                        if (widgetDataStream != null) {
                            widgetDataStream.setValue(hardwareMessage.pinValue);
                            updatedValue = widgetDataStream.getWidgetValue();
                        }
                        // All boards share one combined response, so a single returned response
                        // carries every sync for the message.
                        syncBoardValue(combinedResponse, hardwareMessage, updatedValue, pageDashBoard, messageId, widgetDataStream);
                    }
                }
            }
        }

        // Returned in place of the raw response, possibly holding no entries.
        return combinedResponse;
    }

}
