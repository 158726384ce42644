/*
 * Applies widget property changes in two directions. Before an outgoing property-set action is
 * sent, the value is written into the matching widget of the device dashboard. When a raw body
 * arrives, it is split on NUL characters into a target, one or more virtual pin numbers, a
 * property name and a value. The property is then applied to the widgets and header bound to those
 * pins on the device dashboard (as tiles) and on every page dashboard of that device. One response
 * per successful change is gathered into a combined response, which is returned in place of the
 * raw one.
 */
package app.quadalia;

import app.transport.TransportInterceptor;

import android.text.TextUtils;
import android.util.SparseArray;

import app.util2.NumberParser;
import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.CombinedResponse;
import cc.zenbefen.client.protocol.DefaultBodyServerResponse;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.client.protocol.action.widget.SetWidgetPropertyAction;
import cc.zenbefen.client.protocol.response.widget.SetHeaderPropertyResponse;
import cc.zenbefen.client.protocol.response.widget.SetWidgetPropertyResponse;
import cc.zenbefen.model.additional.DashBoard;
import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.datastream.BaseDataStream;
import cc.zenbefen.model.core.datastream.WidgetDataStream;
import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.enums.WidgetProperty;
import cc.zenbefen.model.core.widget.MultiTargetWidget;
import cc.zenbefen.model.core.widget.TargetWidget;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.model.core.widget.header.Header;
import cc.zenbefen.service.ZenbefenService;

public class SetWidgetPropertyHandler implements TransportInterceptor {

    /**
     * Cached once so that each response can walk all page types without building a new array on
     * every call.
     */
    private final PageType[] pageTypes = PageType.values();

    /**
     * Returns the index of the first element whose first character is a letter, or -1 if there is
     * none. In a property message that element is the property name. Returns -1 as well if an
     * element checked is empty.
     */
    private static int indexOfFirstLetter(String[] pinData) {
        for (int i = 0; i < pinData.length; i++) {
            // An empty element stops the search. For example, [target, "", name, value] gives -1,
            // and the caller rejects it even though a name follows.
            if (pinData[i].isEmpty()) {
                return -1;
            }
            if (Character.isLetter(pinData[i].charAt(0))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onBeforeTransport(ServerAction action, ZenbefenService service) {
        // Only property-set actions touch local state, and returning true lets every action, these
        // included, go out.
        if (action instanceof SetWidgetPropertyAction) {
            SetWidgetPropertyAction setWidgetPropertyAction = (SetWidgetPropertyAction) action;
            String value = setWidgetPropertyAction.getValue();
            WidgetProperty widgetProperty = setWidgetPropertyAction.getProperty();

            //update the widget on the device dashboard
            DashBoard dashBoard = service.dashboardRepository.getDeviceDashBoardArray().get(setWidgetPropertyAction.getTargetId());
            // The action's target id selects the device dashboard; a missing dashboard or widget
            // only skips the local write.
            if (dashBoard != null) {
                Widget widget = dashBoard.getWidget(setWidgetPropertyAction.getWidgetId());
                if (widget != null) {
                    // Written before sending, so the local model already holds the new value while
                    // the action is in transit.
                    widget.setProperty(widgetProperty, value);
                }
            }
        }
        return true;
    }

    @Override
    public ServerResponse onTransportResponse(ServerResponse serverResponse, ZenbefenService service) {
        // Only default-body responses carry the NUL-separated property message; every other type
        // is returned as is.
        if (serverResponse instanceof DefaultBodyServerResponse) {
            DefaultBodyServerResponse defaultBodyServerResponse = (DefaultBodyServerResponse) serverResponse;
            String body = defaultBodyServerResponse.getObjectBody();
            if (body == null) {
                // A missing body produces a new response with the same message id and code 11 in
                // place of the original.
                return ServerResponse.obtain(serverResponse.getMessageId(), (short) 11);
            }

            // Example: the body target\03\05\0name\0value splits into [target, "3", "5", name,
            // value], which is the target, pins 3 and 5, the property name and the value.
            String[] pinData = body.split("\0");

            //safe check
            if (pinData.length < 4) {
                // Four elements is the smallest message that can hold a target, one pin, a name
                // and a value.
                return ServerResponse.obtain(serverResponse.getMessageId(), (short) 11);
            }

            // The first element that starts with a letter is taken as the property name, and every
            // element between the target and it is a pin.
            int index = indexOfFirstLetter(pinData);

            //safe check
            if (index < 2 || pinData.length == index + 1) {
                // An index below 2 means no pin comes before the name, or no name was found (-1).
                // An index on the last element means no value follows. For example, [target, "3",
                // name, value] gives index 2 and length 4 and passes, while [target, "3", name,
                // "4"] passes too, since only the first letter-led element counts.
                return ServerResponse.obtain(serverResponse.getMessageId(), (short) 11);
            }

            // The name is looked up as a property; the lookup can return null for names it does
            // not know.
            WidgetProperty widgetProperty = WidgetProperty.getProperty(pinData[index]);

            // An unknown or unsupported property is not converted, so the raw response goes back
            // unchanged.
            if (widgetProperty == null || !widgetProperty.isSupported()) {
                //unsupported property, pass the response through
                return serverResponse;
            }

            // Only the first part of the target pair is used, parsed as the device id that keys
            // the dashboards below.
            String[] deviceIdAndMessageId = HardwareMessage.getTargetPair(pinData[0]);
            int deviceId = NumberParser.parseInt(deviceIdAndMessageId[0]);

            // HardwareMessage.create is handed every element after the name, from index + 1 to the
            // end, so the value is not limited to the single next element.
            String valueStr = HardwareMessage.create(pinData, index + 1, pinData.length);

            // All widget and header responses collect here, and the combined response replaces the
            // raw one even when no widget changed.
            CombinedResponse response = CombinedResponse.obtain(Action.SET_WIDGET_PROPERTY);

            DashBoard dashBoard = service.dashboardRepository.getDeviceDashBoardArray().get(deviceId);
            if (dashBoard != null) {
                // The device dashboard is handled first and produces TILE responses.
                applyPropertyToTiles(dashBoard, response, deviceId, widgetProperty, pinData, index, valueStr, serverResponse.getMessageId());
            }

            //update page dashboards
            for (PageType pageType : pageTypes) {
                SparseArray<DashBoard> pagesDashBoardsArray = service.dashboardRepository.getDevicePagesDashboardArray(deviceId, pageType);
                if (pagesDashBoardsArray != null) {
                    // The loop walks from the last entry to the first, so responses for higher
                    // keys are added before those for lower keys.
                    for (int i = pagesDashBoardsArray.size() - 1; i >= 0; i--) {
                        DashBoard pageDashBoard = pagesDashBoardsArray.valueAt(i);
                        if (pageDashBoard != null) {
                            applyPropertyToPages(pageType, pagesDashBoardsArray.keyAt(i), pageDashBoard, response, deviceId, widgetProperty, pinData, index, valueStr, serverResponse.getMessageId());
                        }
                    }
                }
            }

            return response;
        }

        return serverResponse;
    }

    /**
     * Applies the property to one page dashboard for each pin in data[1] to data[index - 1]. Board
     * widgets come first, then the header, then the header's widgets. Each successful change adds
     * a PAGE response tagged with the page type and profile id.
     */
    private void applyPropertyToPages(PageType pageType,
                                      int profileId,
                                      DashBoard dashBoard,
                                      CombinedResponse response,
                                      int deviceId,
                                      WidgetProperty property,
                                      String[] data,
                                      int index,
                                      String value,
                                      int messageId) {
        for (int j = 1; j < index; j++) {
            int pin = NumberParser.parseInt(data[j]);

            // A pin that parses to -1 is skipped. An empty value skips every pin, since the value
            // does not change inside the loop.
            if (pin == -1 || TextUtils.isEmpty(value)) {
                continue;
            }

            //update boards
            Widget[] widgets = dashBoard.getWidgets().findWidgetsByPinAndTargetId(
                    deviceId,
                    PinType.VIRTUAL,
                    pin);
            // Only widgets bound to this device's virtual pin are matched, and only those whose
            // setProperty returns true produce a response.
            for (Widget widget : widgets) {
                boolean result = widget.setProperty(property, value);
                if (result) {
                    SetWidgetPropertyResponse setWidgetPropertyResponse = SetWidgetPropertyResponse.obtain(messageId, DashBoardType.PAGE,
                            widget.getId(), property, value, pageType, profileId);
                    // The reported device id is the widget's own target, which can differ from the
                    // message's device; a widget of neither kind reports -1.
                    if (widget instanceof TargetWidget) {
                        setWidgetPropertyResponse.setDeviceId(((TargetWidget) widget).getTargetId());
                    } else if (widget instanceof MultiTargetWidget) {
                        setWidgetPropertyResponse.setDeviceId(((MultiTargetWidget) widget).getTargetId());
                    } else {
                        setWidgetPropertyResponse.setDeviceId(-1);
                    }
                    response.add(setWidgetPropertyResponse);
                }
            }

            //update header
            Header header = dashBoard.getHeader();
            if (header != null) {
                // On pages the header takes only a COLOR change, and only when its data stream is
                // this same virtual pin.
                if (header.getDataStreamId() > 0 && property == WidgetProperty.COLOR) {
                    BaseDataStream dataStream = WidgetDataStream.find(dashBoard.getDataStreams(), header.getDataStreamId());
                    if (dataStream != null && dataStream.getPinIndex() == pin && dataStream.getPinType() == PinType.VIRTUAL) {
                        boolean headerTitleResult = header.setProperty(property, value);
                        if (headerTitleResult) {
                            SetHeaderPropertyResponse setHeaderPropertyResponse = SetHeaderPropertyResponse.obtain(messageId, DashBoardType.PAGE,
                                    property, value, pageType, profileId);
                            // Header responses report the device id from the message, not a widget
                            // target.
                            setHeaderPropertyResponse.setDeviceId(deviceId);
                            response.add(setHeaderPropertyResponse);
                        }
                    }
                }

                // Widgets inside the header are matched and updated in the same way as the board
                // widgets, with PAGE responses.
                widgets = header.getWidgets().findWidgetsByPinAndTargetId(
                        deviceId,
                        PinType.VIRTUAL,
                        pin);
                for (Widget widget : widgets) {
                    boolean result = widget.setProperty(property, value);
                    if (result) {
                        SetWidgetPropertyResponse setWidgetPropertyResponse = SetWidgetPropertyResponse.obtain(messageId, DashBoardType.PAGE,
                                widget.getId(), property, value, pageType, profileId);
                        if (widget instanceof TargetWidget) {
                            setWidgetPropertyResponse.setDeviceId(((TargetWidget) widget).getTargetId());
                        } else if (widget instanceof MultiTargetWidget) {
                            setWidgetPropertyResponse.setDeviceId(((MultiTargetWidget) widget).getTargetId());
                        } else {
                            setWidgetPropertyResponse.setDeviceId(-1);
                        }
                        response.add(setWidgetPropertyResponse);
                    }
                }
            }
        }

    }

    /**
     * Follows the same walk as applyPropertyToPages, but for the device dashboard. Responses are
     * TILE type with no page type or profile id, and any property can reach the header when its
     * data stream is on the pin.
     */
    private void applyPropertyToTiles(DashBoard dashBoard,
                                      CombinedResponse response,
                                      int deviceId,
                                      WidgetProperty property,
                                      String[] data,
                                      int index,
                                      String value,
                                      int messageId) {
        for (int j = 1; j < index; j++) {
            int pin = NumberParser.parseInt(data[j]);

            // The same skip rules as the page walk apply: a pin that parses to -1, or an empty
            // value.
            if (pin == -1 || TextUtils.isEmpty(value)) {
                continue;
            }

            //update boards
            Widget[] widgets = dashBoard.getWidgets().findWidgetsByPinAndTargetId(
                    deviceId,
                    PinType.VIRTUAL,
                    pin);
            for (Widget widget : widgets) {
                boolean result = widget.setProperty(property, value);
                if (result) {
                    // Tile responses carry only the message id, widget id, property and value; the
                    // device id is set just below.
                    SetWidgetPropertyResponse setWidgetPropertyResponse = SetWidgetPropertyResponse.obtain(messageId, DashBoardType.TILE,
                            widget.getId(), property, value);
                    if (widget instanceof TargetWidget) {
                        setWidgetPropertyResponse.setDeviceId(((TargetWidget) widget).getTargetId());
                    } else if (widget instanceof MultiTargetWidget) {
                        setWidgetPropertyResponse.setDeviceId(((MultiTargetWidget) widget).getTargetId());
                    } else {
                        setWidgetPropertyResponse.setDeviceId(-1);
                    }
                    response.add(setWidgetPropertyResponse);
                }
            }

            //update header
            Header header = dashBoard.getHeader();
            if (header != null) {
                // Unlike the page walk, there is no COLOR check here, so whichever property was
                // sent is offered to the header.
                if (header.getDataStreamId() > 0) {
                    BaseDataStream dataStream = WidgetDataStream.find(dashBoard.getDataStreams(), header.getDataStreamId());
                    if (dataStream != null && dataStream.getPinIndex() == pin && dataStream.getPinType() == PinType.VIRTUAL) {
                        boolean headerTitleResult = header.setProperty(property, value);
                        if (headerTitleResult) {
                            SetHeaderPropertyResponse setHeaderPropertyResponse = SetHeaderPropertyResponse.obtain(messageId, DashBoardType.TILE,
                                    property, value);
                            // As on pages, the header response uses the message's device id.
                            setHeaderPropertyResponse.setDeviceId(deviceId);
                            response.add(setHeaderPropertyResponse);
                        }
                    }
                }

                // Header widgets produce TILE responses under the same target rules as the board
                // widgets.
                for (Widget widget : header.getWidgets().findWidgetsByPinAndTargetId(
                        deviceId,
                        PinType.VIRTUAL,
                        pin)) {
                    boolean result = widget.setProperty(property, value);
                    if (result) {
                        SetWidgetPropertyResponse setWidgetPropertyResponse = SetWidgetPropertyResponse.obtain(messageId, DashBoardType.TILE,
                                widget.getId(), property, value);
                        if (widget instanceof TargetWidget) {
                            setWidgetPropertyResponse.setDeviceId(((TargetWidget) widget).getTargetId());
                        } else if (widget instanceof MultiTargetWidget) {
                            setWidgetPropertyResponse.setDeviceId(((MultiTargetWidget) widget).getTargetId());
                        } else {
                            setWidgetPropertyResponse.setDeviceId(-1);
                        }
                        response.add(setWidgetPropertyResponse);
                    }
                }
            }
        }
    }

}
