package app.transport;

import android.util.SparseArray;

import app.billing.BillingVerificationPlugin;
import app.dashboard.interceptor.DeviceDashboardInterceptor;
import app.dashboard.interceptor.GroupDashboardInterceptor;
import app.dashboard.interceptor.PageDashboardInterceptor;
import app.dashboard.interceptor.WelteRaInterceptor;
import app.quadalia.GroupAddHandler;
import app.quadalia.GroupRemoveHandler;
import app.quadalia.GroupTemplateDeletionHook;
import app.quadalia.GroupTemplateResponseHandler;
import app.quadalia.GroupUpdateHandler;
import app.quadalia.GroupValueInterceptor;
import app.quadalia.GroupWidgetRemovalHook;
import app.quadalia.GroupWidgetUpdateHandler;
import app.quadalia.SetWidgetPropertyHandler;
import app.quadalia.TileHeaderSetHandler;
import app.quadalia.TileHeaderUpdateHandler;
import app.quadalia.TileTemplateDeletionHook;
import app.quadalia.TileTemplateHook;
import app.quadalia.WidgetRemovalHandler;
import app.quadalia.WidgetResponseHandler;
import app.quadalia.WidgetTemplateHook;
import app.quadalia.WidgetUpdateInterceptor;
import app.quadalia.WriteValueHandler;
import app.response.handler.DataStreamAddResponseHandler;
import app.response.handler.DataStreamDeleteHandler;
import app.response.handler.DataStreamUpdateHandler;
import app.response.handler.DataStreamsResponseHandler;
import app.response.handler.ProductListResponseHandler;
import app.response.handler.ProductResponseHandler;
import app.response.handlers.AccountDataHandler;
import app.response.handlers.DeleteShareNotificationHandler;
import app.response.handlers.DeviceMetaFieldHandler;
import app.response.handlers.DeviceNameMetaFieldsHandler;
import app.response.handlers.DeviceResponseHandler;
import app.response.handlers.EditDeviceIconHandler;
import app.response.handlers.LoginDataHandler;
import app.response.handlers.ProvisioningResponseHandler;
import app.response.handlers.SuccessResponseHandler;
import app.zenbefen.pagesync.AddPageInterceptor;
import blueprint.handler.BlueprintListInterceptor;
import app.zenbefen.pagesync.RemovePageInterceptor;
import app.zenbefen.pagesync.ReorderPageInterceptor;
import app.zenbefen.pagesync.UpdatePageInterceptor;
import app.tracking.DeviceOrderListHandler;
import app.tracking.DeviceTourListHandler;
import app.tracking.DriverMarkHandler;
import app.tracking.FormAnswerHandler;
import app.tracking.OrganizationOrderListHandler;
import app.tracking.OrganizationTourListHandler;
import app.tracking.TourStatusHandler;
import app.tracking.TourUpdateHandler;
import service.passwordchange.PasswordChangeInterceptor;
import app.automation2.AutomationDtoUpsertInterceptor;
import app.automation2.AutomationListRequestInterceptor;
import app.automation2.AutomationListSyncInterceptor;
import app.automation2.AutomationTemplateHandler;
import app.automation2.AutomationUpdateInterceptor;
import app.automation2.DeleteAutomationInterceptor;
import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.ServerResponse;
import cc.zenbefen.service.ZenbefenService;

/**
 * The interceptors of the service, by action id. The service asks for one before it sends an
 * action and when a response of that id arrives; the application adds its own on top
 * (BaseApplication.initializeSdk).
 */
public final class ActionHandlerRegistry {

    private final SparseArray<TransportInterceptor> interceptors = new SparseArray<>();

    public ActionHandlerRegistry() {
        // the reply to a login: user data into the repositories
        register(Action.LOGIN, new LoginDataHandler());
        // devices
        register(Action.PROFILE_DEVICE_META_FIELDS, new DeviceNameMetaFieldsHandler());
        register(Action.EDIT_DEVICE_META_FIELD, new DeviceMetaFieldHandler());
        register(Action.CLAIM_DEVICE_VIA_QR, new DeviceResponseHandler());
        register(Action.CREATE_DEVICE, new DeviceResponseHandler());
        register(Action.CREATE_FTE_DEVICE, new DeviceResponseHandler());
        register(Action.EDIT_DEVICE, new EditDeviceIconHandler());
        register(Action.GET_DEVICE, new ProvisioningResponseHandler());
        register(Action.DELETE_DEVICE_DATA, new WelteRaRequestHook());
        register(Action.DELETE_DEVICES, new SuccessResponseHandler());
        register(Action.MOBILE_DEVICE_SHARE_NOTIFICATION, new DeleteShareNotificationHandler());
        // dashboards and the tiles model: into the repository and the widget cache
        register(Action.GET_TILES, new WelteRaInterceptor());
        register(Action.GET_PAGE_DASHBOARD, new PageDashboardInterceptor());
        register(Action.GET_DEVICE_DASHBOARD, new DeviceDashboardInterceptor());
        register(Action.GET_GROUP_DASHBOARD, new GroupDashboardInterceptor());
        // the constructor's edits of templates, groups, headers and widgets: onto the cached tiles
        // model, dropping the cached dashboards built from the changed template
        register(Action.SET_WIDGET_PROPERTY, new SetWidgetPropertyHandler());
        register(Action.CREATE_TILE_TEMPLATE, new TileTemplateHook());
        register(Action.EDIT_TILE_TEMPLATE, new TileTemplateHook());
        register(Action.DELETE_TILE_TEMPLATE, new TileTemplateDeletionHook());
        register(Action.CREATE_GROUP_TEMPLATE, new GroupTemplateResponseHandler());
        register(Action.EDIT_GROUP_TEMPLATE, new GroupTemplateResponseHandler());
        register(Action.DELETE_GROUP_TEMPLATE, new GroupTemplateDeletionHook());
        register(Action.CREATE_GROUP, new GroupAddHandler());
        register(Action.EDIT_GROUP, new GroupUpdateHandler());
        register(Action.DELETE_GROUP, new GroupRemoveHandler());
        register(Action.MOBILE_APPLY_HEADER_PRESET, new TileHeaderSetHandler());
        register(Action.MOBILE_EDIT_HEADER, new TileHeaderUpdateHandler());
        register(Action.CREATE_GROUP_WIDGET, new WidgetResponseHandler());
        register(Action.EDIT_GROUP_WIDGET, new GroupWidgetUpdateHandler());
        register(Action.DELETE_GROUP_WIDGET, new GroupWidgetRemovalHook());
        register(Action.CREATE_WIDGET, new WidgetTemplateHook());
        register(Action.EDIT_WIDGET, new WidgetUpdateInterceptor());
        register(Action.DELETE_WIDGET, new WidgetRemovalHandler());
        // widget values, written from the app or reported by the devices: onto the cached tiles and
        // dashboards, and told to the screens that show them (SyncValueResponse)
        register(Action.HARDWARE, new WriteValueHandler());
        register(Action.HARDWARE_GROUP, new GroupValueInterceptor());
        // pages of a device dashboard
        register(Action.REORDER_PAGES, new ReorderPageInterceptor());
        register(Action.CREATE_PAGE, new AddPageInterceptor());
        register(Action.EDIT_PAGE, new UpdatePageInterceptor());
        register(Action.DELETE_PAGE, new RemovePageInterceptor());
        // products and their data streams
        register(Action.CREATE_PRODUCT, new ProductResponseHandler());
        register(Action.GET_PRODUCTS, new ProductListResponseHandler());
        register(Action.GET_PRODUCT_DATA_STREAMS, new DataStreamsResponseHandler());
        register(Action.DELETE_PRODUCT_DATASTREAM, new DataStreamDeleteHandler());
        register(Action.EDIT_PRODUCT_DATASTREAM, new DataStreamUpdateHandler());
        register(Action.CREATE_PRODUCT_DATASTREAM, new DataStreamAddResponseHandler());
        // automations: the list, created, edited and deleted ones, templates into the repository
        register(Action.GET_AUTOMATIONS, new AutomationListSyncInterceptor());
        register(Action.CREATE_AUTOMATION, new AutomationDtoUpsertInterceptor());
        register(Action.EDIT_AUTOMATION, new AutomationUpdateInterceptor());
        register(Action.DELETE_AUTOMATION, new DeleteAutomationInterceptor());
        register(Action.ACTIVATE_AUTOMATION, new AutomationListRequestInterceptor());
        register(Action.GET_AUTOMATION_TEMPLATES, new AutomationTemplateHandler());
        // billing and blueprints
        register(Action.VERIFY_PURCHASE, new BillingVerificationPlugin());
        register(Action.BLUEPRINTS_CRUD, new BlueprintListInterceptor());
        // account: the stored credentials after a password change
        register(Action.CHANGE_PASSWORD, new PasswordChangeInterceptor());
        // account: the answers to the user's own edits into the account repository (the saved
        // account, the edited or switched-to organization, the saved profile settings)
        register(Action.EDIT_OWN_USER, new AccountDataHandler());
        register(Action.EDIT_OWN_ORG, new AccountDataHandler());
        register(Action.TRACK_ORG, new AccountDataHandler());
        register(Action.EDIT_PROFILE_SETTINGS, new AccountDataHandler());
        // tracking: tours, orders, forms and driver marks into the tracking repository
        register(Action.SET_DRIVER_MARK, new DriverMarkHandler());
        register(Action.FILL_FORM, new FormAnswerHandler());
        register(Action.GET_FILLED_FORM, new FormAnswerHandler());
        register(Action.GET_ORG_TOUR, new TourUpdateHandler());
        register(Action.GET_ORG_TOURS, new OrganizationTourListHandler());
        register(Action.GET_ORDERS_FOR_DEVICE, new DeviceOrderListHandler());
        register(Action.CHANGE_TOUR_STATUS, new TourStatusHandler());
        register(Action.GET_TOURS_FOR_DEVICE, new DeviceTourListHandler());
        register(Action.GET_ORDERS, new OrganizationOrderListHandler());
    }

    /**
     * A further interceptor for an id that has one already runs after it: the action is sent only
     * if both let it through, and the response passes through both in the order they were added.
     */
    public void register(short actionId, TransportInterceptor interceptor) {
        TransportInterceptor current = interceptors.get(actionId);
        interceptors.put(actionId, current == null ? interceptor : new Chain(current, interceptor));
    }

    /**
     * Null when no interceptor was added for this id.
     */
    public TransportInterceptor getHandler(short actionId) {
        return interceptors.get(actionId);
    }

    private static final class Chain implements TransportInterceptor {

        private final TransportInterceptor first;
        private final TransportInterceptor second;

        Chain(TransportInterceptor first, TransportInterceptor second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public boolean onBeforeTransport(ServerAction action, ZenbefenService service) {
            return first.onBeforeTransport(action, service) && second.onBeforeTransport(action, service);
        }

        @Override
        public ServerResponse onTransportResponse(ServerResponse response, ZenbefenService service) {
            return second.onTransportResponse(first.onTransportResponse(response, service), service);
        }
    }
}
