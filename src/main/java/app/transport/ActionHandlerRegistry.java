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
        register((short) 2, new LoginDataHandler());
        // devices
        register((short) 11, new DeviceNameMetaFieldsHandler());
        register((short) 12, new DeviceMetaFieldHandler());
        register((short) 26, new DeviceResponseHandler());
        register((short) 42, new DeviceResponseHandler());
        register((short) 106, new DeviceResponseHandler());
        register((short) 43, new EditDeviceIconHandler());
        register((short) 50, new ProvisioningResponseHandler());
        register((short) 96, new WelteRaRequestHook());
        register((short) 103, new SuccessResponseHandler());
        register((short) 185, new DeleteShareNotificationHandler());
        // dashboards and the tiles model: into the repository and the widget cache
        register((short) 56, new WelteRaInterceptor());
        register((short) 59, new PageDashboardInterceptor());
        register((short) 190, new DeviceDashboardInterceptor());
        register((short) 250, new GroupDashboardInterceptor());
        // the constructor's edits of templates, groups, headers and widgets: onto the cached tiles
        // model, dropping the cached dashboards built from the changed template
        register((short) 19, new SetWidgetPropertyHandler());
        register((short) 67, new TileTemplateHook());
        register((short) 68, new TileTemplateHook());
        register((short) 69, new TileTemplateDeletionHook());
        register((short) 154, new GroupTemplateResponseHandler());
        register((short) 155, new GroupTemplateResponseHandler());
        register((short) 156, new GroupTemplateDeletionHook());
        register((short) 157, new GroupAddHandler());
        register((short) 158, new GroupUpdateHandler());
        register((short) 159, new GroupRemoveHandler());
        register((short) 160, new TileHeaderSetHandler());
        register((short) 169, new TileHeaderUpdateHandler());
        register((short) 161, new WidgetResponseHandler());
        register((short) 162, new GroupWidgetUpdateHandler());
        register((short) 163, new GroupWidgetRemovalHook());
        register((short) 182, new WidgetTemplateHook());
        register((short) 183, new WidgetUpdateInterceptor());
        register((short) 184, new WidgetRemovalHandler());
        // widget values, written from the app or reported by the devices: onto the cached tiles and
        // dashboards, and told to the screens that show them (SyncValueResponse)
        register((short) 20, new WriteValueHandler());
        register((short) 28, new GroupValueInterceptor());
        // pages of a device dashboard
        register((short) 57, new ReorderPageInterceptor());
        register((short) 61, new AddPageInterceptor());
        register((short) 62, new UpdatePageInterceptor());
        register((short) 63, new RemovePageInterceptor());
        // products and their data streams
        register((short) 112, new ProductResponseHandler());
        register((short) 226, new ProductListResponseHandler());
        register((short) 227, new DataStreamsResponseHandler());
        register((short) 228, new DataStreamDeleteHandler());
        register((short) 229, new DataStreamUpdateHandler());
        register((short) 230, new DataStreamAddResponseHandler());
        // automations: the list, created, edited and deleted ones, templates into the repository
        register((short) 46, new AutomationListSyncInterceptor());
        register((short) 47, new AutomationDtoUpsertInterceptor());
        register((short) 48, new AutomationUpdateInterceptor());
        register((short) 49, new DeleteAutomationInterceptor());
        register((short) 53, new AutomationListRequestInterceptor());
        register((short) 80, new AutomationTemplateHandler());
        // billing and blueprints
        register((short) 13, new BillingVerificationPlugin());
        register((short) 105, new BlueprintListInterceptor());
        // account: the stored credentials after a password change
        register((short) 179, new PasswordChangeInterceptor());
        // account: the answers to the user's own edits into the account repository (the saved
        // account, the edited or switched-to organization, the saved profile settings)
        register((short) 175, new AccountDataHandler());
        register((short) 139, new AccountDataHandler());
        register((short) 170, new AccountDataHandler());
        register((short) 10, new AccountDataHandler());
        // tracking: tours, orders, forms and driver marks into the tracking repository
        register((short) 21, new DriverMarkHandler());
        register((short) 23, new FormAnswerHandler());
        register((short) 52, new FormAnswerHandler());
        register((short) 31, new TourUpdateHandler());
        register((short) 32, new OrganizationTourListHandler());
        register((short) 34, new DeviceOrderListHandler());
        register((short) 36, new TourStatusHandler());
        register((short) 38, new DeviceTourListHandler());
        register((short) 40, new OrganizationOrderListHandler());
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
