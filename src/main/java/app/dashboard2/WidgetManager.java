/*
 * Builds one WidgetHandler per widget type for a single dashboard and routes work to them. The
 * constructor fills two tables once: handlers keyed by widget type ordinal, and handler arrays
 * keyed by action id; a supplied factory wins over the built-in handlers for any type it accepts.
 * After that, bindDashBoard and unbindDashBoard pass each widget to its type's handler, attach
 * gives every handler its onAttach call, and dispatchResponse fans a server response out to all
 * handlers registered for its action id. No call after construction adds or removes handlers.
 */
package app.dashboard2;

import app.widget.handler.AggregationGraphDataWorker;
import app.widget.handler.AliasNameHandler;
import app.widget.handler.DeviceStatusHandler;
import app.widget.handler.EnhancedGaugeHandler;
import app.widget.handler.EnhancedGraphWidget;
import app.widget.handler.HeaderImageHandler;
import app.widget.handler.ImageButtonHandler;
import app.widget.handler.ImageHandler;
import app.widget.handler.LastReportedHandler;
import app.widget.handler.LinkImageButtonHandler;
import app.widget.handler.TerminalHandler;

import android.util.SparseArray;

import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.model.additional.DashBoard;
import cc.zenbefen.model.core.WidgetList;
import cc.zenbefen.model.core.enums.DashBoardType;
import cc.zenbefen.model.core.enums.PageType;
import cc.zenbefen.model.core.enums.WidgetType;
import cc.zenbefen.model.core.widget.Widget;
import cc.zenbefen.service.ZenbefenService;

import org.apache.commons.lang3.ArrayUtils;

public class WidgetManager {

    private final DashBoardType dashBoardType;
    private final int deviceId;
    private final long sessionId;
    private final WidgetHandlerFactory handlerFactory;
    private final PageType pageType;
    private final int pageIndex;

    /**
     * Maps widget type ordinal to its single handler; SparseArray keeps keys sorted, so iteration
     * follows enum order.
     */
    private final SparseArray widgetsByType = new SparseArray();
    /**
     * Maps an action id to a handler array; a handler appears once for each time its array lists
     * that id.
     */
    private final SparseArray handlersByActionId = new SparseArray();

    public WidgetManager(int deviceId, long sessionId,
                         DashBoardType dashBoardType, WidgetHandlerFactory handlerFactory, PageType pageType, int pageIndex) {
        this.dashBoardType = dashBoardType;
        this.deviceId = deviceId;
        this.sessionId = sessionId;
        this.handlerFactory = handlerFactory;
        this.pageType=pageType;
        this.pageIndex=pageIndex;
        // Each widget type is tried in enum order, and each resulting handler's action ids are
        // appended to the per-id arrays; if two types both list id 7, the array for 7 holds both
        // handlers, the earlier enum constant first.
        WidgetType[] widgetTypeValues = WidgetType.values();
        for (WidgetType widgetType1 : widgetTypeValues) {
            WidgetHandler handler =null;
            // When the factory accepts a type its result is used even if null; the built-in
            // handler is then not tried and the type is skipped.
            if (handlerFactory != null && handlerFactory.accepts(widgetType1,dashBoardType)) {
                handler = handlerFactory.createHandler(widgetType1, dashBoardType, deviceId, sessionId,pageType,pageIndex);
            } else if (isSupported(widgetType1))
                handler = getOrCreateHandler(widgetType1);
            if (handler == null)
                continue;
            // For built-in types getOrCreateHandler has already stored this same handler, so the
            // put just overwrites it.
            widgetsByType.put(widgetType1.ordinal(), handler);
            int[] actionIds = handler.getActionIds();
            // A handler with no action id array still gets bind, unbind and attach calls, but no
            // responses.
            if (actionIds == null)
                continue;
            for (int actionId : actionIds) {
                WidgetHandler[] handlers = (WidgetHandler[]) handlersByActionId.get(actionId);
                handlers = handlers == null ? new WidgetHandler[]{handler} : ArrayUtils.add(handlers, handler);
                handlersByActionId.put(actionId, handlers);
            }
        }
    }

    /**
     * Each built-in handler receives this manager's dashboard identity; the cases match
     * isSupported exactly, so a supported type never yields null here.
     */
    private WidgetHandler createHandler(WidgetType widgetType) {
        return switch (widgetType) {
            case TERMINAL -> new TerminalHandler(dashBoardType, deviceId, sessionId, pageType,pageIndex);
            case ENHANCED_GRAPH -> new EnhancedGraphWidget(dashBoardType, deviceId, sessionId, pageType,pageIndex);
            case SIMPLE_AGGREGATION_GRAPH ->
                    new AggregationGraphDataWorker(dashBoardType, deviceId, sessionId, pageType, pageIndex);
            case IMAGE -> new ImageHandler(dashBoardType, deviceId, sessionId,pageType,pageIndex);
            case ALIAS_NAME -> new AliasNameHandler(dashBoardType, deviceId, sessionId, pageType,pageIndex);
            case ENHANCED_GAUGE -> new EnhancedGaugeHandler(dashBoardType, deviceId, sessionId, pageType,pageIndex);
            case IMAGE_BUTTON ->
                    new ImageButtonHandler(dashBoardType, deviceId, sessionId, pageType, pageIndex);
            case LINK_IMAGE_BUTTON ->
                    new LinkImageButtonHandler(dashBoardType, deviceId, sessionId, pageType, pageIndex);
            case DEVICE_STATUS ->
                    new DeviceStatusHandler(dashBoardType, deviceId, sessionId, pageType, pageIndex);
            case DEVICE_LAST_REPORTED ->
                    new LastReportedHandler(dashBoardType, deviceId, sessionId, pageType, pageIndex);
            case HEADER_IMAGE ->
                    new HeaderImageHandler(dashBoardType, deviceId, sessionId, pageType, pageIndex);
            default -> null;
        };
    }

    private WidgetHandler getHandler(WidgetType widgetType) {
        return (WidgetHandler) widgetsByType.get(widgetType.ordinal());
    }

    private WidgetHandler[] getHandlers(int actionId) {
        WidgetHandler[] handlers = (WidgetHandler[]) handlersByActionId.get(actionId);
        return handlers;
    }

    /**
     * Returns the stored handler for the type, creating and storing one on first request.
     */
    private WidgetHandler getOrCreateHandler(WidgetType widgetType) {
        WidgetHandler handler = getHandler(widgetType);
        if (handler == null) {
            handler = createHandler(widgetType);
            widgetsByType.put(widgetType.ordinal(), handler);
        }
        return handler;
    }

    private boolean isSupported(WidgetType widgetType) {
        return switch (widgetType) {
            case TERMINAL, ENHANCED_GRAPH, SIMPLE_AGGREGATION_GRAPH, IMAGE, ALIAS_NAME, ENHANCED_GAUGE, IMAGE_BUTTON,
                 LINK_IMAGE_BUTTON, DEVICE_STATUS, DEVICE_LAST_REPORTED, HEADER_IMAGE -> true;
            default -> false;
        };
    }

    /**
     * True when the factory or the built-in list covers the type; callers still check for null,
     * since an accepted factory type may have produced no handler.
     */
    private boolean isAccepted(WidgetType widgetType) {
        return ((handlerFactory != null && handlerFactory.accepts(widgetType,dashBoardType)) || isSupported(widgetType));
    }

    /**
     * Body widgets are bound before header widgets; the header is optional but the dashboard
     * itself must not be null.
     */
    public void bindDashBoard(ZenbefenService service, DashBoard dashBoard) {
        bindWidgets(service, dashBoard.getWidgets());
        if (dashBoard.getHeader()!=null) {
            bindWidgets(service, dashBoard.getHeader().getWidgets());
        }
    }

    /**
     * Widgets whose type has no handler are skipped; several widgets of one type all go to the
     * same handler, one bindWidget call each.
     */
    public void bindWidgets(ZenbefenService service, WidgetList widgetList) {
        int size = widgetList.size();
        for (int index = 0; index < size; index++) {
            Widget widget = widgetList.valueAt(index);
            WidgetType widgetType = widget.getType();
            if (isAccepted(widgetType)) {
                WidgetHandler handler = getHandler(widgetType);
                if (handler != null) {
                    handler.bindWidget(service, widget);
                }
            }
        }
    }

    /**
     * Mirrors bindDashBoard: body widgets first, then header widgets when a header exists.
     */
    public void unbindDashBoard(ZenbefenService service, DashBoard dashBoard) {
        unbindWidgets(service, dashBoard.getWidgets());
        if (dashBoard.getHeader()!=null) {
            unbindWidgets(service, dashBoard.getHeader().getWidgets());
        }
    }

    public void unbindWidgets(ZenbefenService service, WidgetList widgetList) {
        int size = widgetList.size();
        for (int index = 0; index < size; index++) {
            Widget widget = widgetList.valueAt(index);
            WidgetType widgetType = widget.getType();
            if (isAccepted(widgetType)) {
                WidgetHandler handler = getHandler(widgetType);
                if (handler != null) {
                    handler.unbindWidget(service, widget);
                }
            }
        }
    }

    public int getDeviceId() {
        return deviceId;
    }

    /**
     * The short id widens to the int key used at registration.
     */
    public boolean hasActionHandler(short actionId) {
        boolean present = handlersByActionId.indexOfKey(actionId) >= 0;
        return present;
    }

    /**
     * Calls onAttach once per registered handler, in widget type ordinal order.
     */
    public void attach(ZenbefenService service) {
        int size = widgetsByType.size();
        for (int index = 0; index < size; index++) {
            ((WidgetHandler) widgetsByType.valueAt(index)).onAttach(service);
        }
    }

    /**
     * Handlers for the response's action id run in registration order; an id with no handlers is
     * ignored.
     */
    public void dispatchResponse(ZenbefenService service, ServerResponse response) {
        WidgetHandler[] handlers = getHandlers(response.getActionId());
        if (handlers == null) {
            return;
        }
        for (WidgetHandler handler : handlers) {
            handler.handleResponse(service, response);
        }
    }
}
