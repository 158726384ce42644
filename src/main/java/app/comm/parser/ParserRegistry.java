/*
 * Maps each protocol action id to the parser for its responses. Ids listed in hasParser get a
 * parser of their own, built by createParser on first request and cached in a SparseArray keyed by
 * id, so ids that share a parser class still get separate instances; every other id gets one
 * shared DefaultBodyOperator. CommunicationParserThread calls getParser from its looper thread
 * with both the request's action id and the id carried in a response body.
 */
package app.comm.parser;

import app.automation.AutomationDtoResponseHandler;
import app.automation.AutomationListResponseHandler;
import app.automation.AutomationResponseHandler;
import app.automation.AutomationStateResponseHandler;
import app.automation.AutomationTemplateListResponseHandler;
import app.automation.DataStreamListAutomationResponseHandler;
import app.automation.DeleteAutomationResponseBuilder;
import app.automation.DeviceListAutomationResponseHandler;
import app.automation.ExecuteAutomationResponseHandler;
import app.blueprint.protocol.BlueprintDataStreamsOperator;
import app.blueprint.protocol.BlueprintJsonOperator;
import app.zenbefen.response.ChangePasswordResponseFactory;
import app.zenbefen.response.ConnectRedirectHandler;
import app.zenbefen.response.DefaultResponseHandler;
import app.zenbefen.response.OutdatedNotificationHandler;
import app.zenbefen.response.ProfileSettingsResponseFactory;
import app.zenbefen.response.SecureTokenResponseFactory;
import app.zenbefen.response2.DeviceDashboardHandler;
import app.zenbefen.response2.WelteRaHandler;
import app.zenbefen.response2.GraphDataHandler;
import app.zenbefen.response2.GroupDashboardHandler;
import app.zenbefen.response2.GroupHandler;
import app.zenbefen.response2.GroupTemplateHandler;
import app.zenbefen.response2.HeaderHandler;
import app.zenbefen.response2.TerminalMessagesHandler;
import app.zenbefen.response2.TileTemplateHandler;
import app.zenbefen.response2.ValueDeltaHandler;
import app.zenbefen.response2.WidgetHandler;
import app.zenbefen.response2.WidgetResponseHandler;
import app.client.search.DocumentSearchHandler;
import app.client.search.SearchAllHandler;
import app.device.response.DataStreamHandler;
import app.device.response.DeleteShareNotificationHandler;
import app.device.response.DeviceEventHandler;
import app.device.response.DeviceHandler;
import app.device.response.DeviceIconHandler;
import app.device.response.DeviceInfoResponseHandler;
import app.device.response.DeviceListResponseHandler;
import app.device.response.DeviceMetaFieldHandler;
import app.device.response.DeviceMetaResponseFactory;
import app.device.response.DeviceNotificationHandler;
import app.device.response.DeviceResponseBuilder;
import app.device.response.DeviceSearchHandler;
import app.device.response.DeviceStatusChangedHandler;
import app.device.response.DeviceTimelineHandler;
import app.device.response.DevicesHandler;
import app.device.response.EditDeviceHandler;
import app.device.response.LastSeenHandler;
import app.device.response.LogEventHandler;
import app.device.response.MapDataHandler;
import app.device.response.ProvisionTokenHandler;
import app.device.response.ResolveLogEventHandler;
import app.login.LoginResponseHandler;
import app.login.RegisterResponseFactory;
import app.login.ResetPasswordResponseFactory;
import app.login.UserAccountResponseFactory;
import app.login.UserRoleResponseFactory;
import app.page.PageDashboardResponseHandler;
import app.page.PageResponseHandler;
import app.page.ReorderPageResponder;
import app.protocol.response.DataStreamResponseParser;
import app.protocol.response.ProductDataStreamsResponseParser;
import app.protocol.response.ProductListResponseParser;
import app.protocol.response.ProductResponseParser;
import app.tags.protocol.TagListHandler;
import android.util.SparseArray;
import billing.BillingResponseHandler;
import cc.zenbefen.client.protocol.Action;
import client.response.CheckOrgLocationNameHandler;
import client.response.ClientListResponseHandler;
import client.response.ClientResponseHandler;
import client.response.ContractorResponseHandler;
import client.response.CreateOrgLocationHandler;
import client.response.EditOrganizationHandler;
import client.response.LocationListHandler;
import client.response.OrganizationHandler;
import client.response.OrganizationHierarchyHandler;
import client.response.OrganizationUsersHandler;
import client.response.PlanWithCountersHandler;
import client.response.SearchUsersHandler;
import client.response.UserInfoServerResponse;
import tracking.CommentDestinationHandler;
import tracking.DeviceOrderListHandler;
import tracking.DeviceTourListHandler;
import tracking.FormAnswerHandler;
import tracking.FormHandler;
import tracking.OrderCountHandler;
import tracking.OrderHandler;
import tracking.OrganizationOrderListHandler;
import tracking.OrganizationTourHandler;
import tracking.OrganizationTourListHandler;
import tracking.TourOrderListHandler;
import tracking.TourStatusHandler;

public final class ParserRegistry {

    /**
     * Cache of parsers built so far, keyed by action id widened to int; it starts empty and gains
     * one entry per distinct cached id, with no removals.
     */
    private final SparseArray parsers = new SparseArray();
    /**
     * Shared fallback for ids that hasParser rejects; it is never put in the cache, and it
     * implements both BodyResponseParser and ErrorResponseParser, so a caller's cast to either
     * succeeds.
     */
    private final DefaultBodyOperator defaultParser = new DefaultBodyOperator();

    /**
     * Builds a new parser for one id; getParser calls it only after hasParser accepted the id and
     * the cache missed. Classes whose constructor takes the id are shared by several ids and use
     * it to tell them apart; the others are built the same way for every id in their group. It
     * never returns null.
     */
    private ResponseParser createParser(short actionId) {
        // Several labels before one return form a group; each id of a group still becomes its own
        // cache entry through getParser.
        switch (actionId) {
            // Two ids share RegisterResponseFactory; each gets its own instance holding its id, so
            // REGISTER_PARTNER is cached separately from REGISTER.
            case Action.REGISTER:
            case Action.REGISTER_PARTNER:
                return new RegisterResponseFactory(actionId);
            // Three login variants share LoginResponseHandler with no id passed, so the three
            // cached instances are built identically.
            case Action.LOGIN:
            case Action.PARTNER_FIRST_LOGIN:
            case Action.LOGIN_VIA_INVITE:
                return new LoginResponseHandler();
            // One class serves both status changes; the passed id tells each instance which of the
            // two it serves.
            case Action.DEVICE_CONNECTED:
            case Action.DEVICE_DISCONNECTED:
                return new DeviceStatusChangedHandler(actionId);
            case Action.EDIT_PROFILE_SETTINGS:
                return new ProfileSettingsResponseFactory();
            case Action.PROFILE_DEVICE_META_FIELDS:
                return new DeviceMetaResponseFactory();
            case Action.EDIT_DEVICE_META_FIELD:
                return new DeviceMetaFieldHandler();
            case Action.VERIFY_PURCHASE:
                return new BillingResponseHandler();
            case Action.GET_PLAN_WITH_COUNTERS:
                return new PlanWithCountersHandler();
            case Action.SET_DRIVER_MARK:
                return new OrderCountHandler();
            // Filling a form and reading a filled form share one handler class without the id, and
            // each id gets its own instance.
            case Action.FILL_FORM:
            case Action.GET_FILLED_FORM:
                return new FormAnswerHandler();
            // Four device actions share DeviceResponseBuilder, and each instance keeps the id it
            // was made for.
            case Action.CLAIM_DEVICE_VIA_QR:
            case Action.CREATE_DEVICE:
            case Action.GET_DEVICE:
            case Action.CREATE_FTE_DEVICE:
                return new DeviceResponseBuilder(actionId);
            // Each of these single-label cases maps one id to one class; nothing is passed in,
            // since the label fixes the id.
            case Action.COMMENT_ON_DESTINATION:
                return new CommentDestinationHandler();
            case Action.GET_ORG_TOUR:
                return new OrganizationTourHandler();
            case Action.GET_ORG_TOURS:
                return new OrganizationTourListHandler();
            case Action.GET_TOUR_ORDERS:
                return new TourOrderListHandler();
            case Action.GET_ORDERS_FOR_DEVICE:
                return new DeviceOrderListHandler();
            case Action.GET_FORM:
                return new FormHandler();
            case Action.CHANGE_TOUR_STATUS:
                return new TourStatusHandler();
            case Action.GET_AUTOMATION:
                return new AutomationResponseHandler();
            case Action.GET_TOURS_FOR_DEVICE:
                return new DeviceTourListHandler();
            case Action.GET_ORDER:
                return new OrderHandler();
            case Action.GET_ORDERS:
                return new OrganizationOrderListHandler();
            case Action.CONNECT_REDIRECT:
                return new ConnectRedirectHandler();
            case Action.EDIT_DEVICE:
                return new EditDeviceHandler();
            case Action.GET_DEVICES:
                return new DevicesHandler();
            case Action.GET_AUTOMATIONS:
                return new AutomationListResponseHandler();
            // Create and edit share one class told apart by id; delete, on the next case, has its
            // own class.
            case Action.CREATE_AUTOMATION:
            case Action.EDIT_AUTOMATION:
                return new AutomationDtoResponseHandler(actionId);
            case Action.DELETE_AUTOMATION:
                return new DeleteAutomationResponseBuilder();
            // DefaultResponseHandler is a different class from the DefaultBodyOperator fallback,
            // and EDIT_FACE gets its own cached instance of it.
            case Action.EDIT_FACE:
                return new DefaultResponseHandler();
            case Action.ACTIVATE_AUTOMATION:
                return new AutomationStateResponseHandler();
            case Action.GET_AUTOMATIONS_FOR_DEVICE_INFO:
                return new DeviceInfoResponseHandler();
            case Action.GET_TILES:
                return new WelteRaHandler();
            case Action.REORDER_PAGES:
                return new ReorderPageResponder();
            case Action.EXECUTE_AUTOMATION:
                return new ExecuteAutomationResponseHandler();
            case Action.GET_PAGE_DASHBOARD:
                return new PageDashboardResponseHandler();
            // Device and group graph data share GraphDataHandler, constructed without the id.
            case Action.GET_GRAPH_DATA:
            case Action.GET_GROUP_GRAPH_DATA:
                return new GraphDataHandler();
            // Page create, edit and delete share PageResponseHandler, which receives the id to
            // tell them apart.
            case Action.CREATE_PAGE:
            case Action.EDIT_PAGE:
            case Action.DELETE_PAGE:
                return new PageResponseHandler(actionId);
            case Action.LOG_EVENT:
                return new LogEventHandler();
            // The same pattern applies to tile templates: one class, three ids, id passed in.
            case Action.CREATE_TILE_TEMPLATE:
            case Action.EDIT_TILE_TEMPLATE:
            case Action.DELETE_TILE_TEMPLATE:
                return new TileTemplateHandler(actionId);
            case Action.OUTDATED_APP_NOTIFICATION:
                return new OutdatedNotificationHandler();
            case Action.GET_DELTA_DATA:
                return new ValueDeltaHandler();
            // Provision and re-provision tokens share one class that gets the id.
            case Action.GET_PROVISION_TOKEN:
            case Action.GET_RE_PROVISION_TOKEN:
                return new ProvisionTokenHandler(actionId);
            case Action.GET_MAP_DATA:
                return new MapDataHandler();
            case Action.GET_DEVICE_DATA_STREAMS_FOR_AUTOMATION:
                return new DataStreamListAutomationResponseHandler();
            case Action.GET_LOCATION_DS:
                return new DataStreamHandler();
            case Action.GET_AUTOMATION_TEMPLATES:
                return new AutomationTemplateListResponseHandler();
            case Action.RESET_PASSWORD:
                return new ResetPasswordResponseFactory();
            // GET_ALIASES maps to DeviceListResponseHandler and SET_ALIAS to DeviceIconHandler;
            // the class names do not follow the action names, so look up by action when changing
            // either.
            case Action.GET_ALIASES:
                return new DeviceListResponseHandler();
            case Action.SET_ALIAS:
                return new DeviceIconHandler();
            case Action.EDIT_CLIENT_INVITE:
                // The constant matches the case id, so this is the same as passing actionId.
                return new ClientResponseHandler(Action.EDIT_CLIENT_INVITE);
            case Action.DEVICE_CHANGE_STATUS:
                return new DeviceEventHandler();
            // Three contractor actions share ContractorResponseHandler, with the id passed in.
            case Action.GET_CONTRACTOR:
            case Action.INVITE_CONTRACTOR:
            case Action.EDIT_CONTRACTOR_INVITE:
                return new ContractorResponseHandler(actionId);
            case Action.GET_DEVICES_FOR_AUTOMATION:
                return new DeviceListAutomationResponseHandler();
            // ErrorPacketOperator serves two paths in CommunicationParserThread: bodies whose own
            // id is ERROR when the request id is 0, and error packets whose request parser is not
            // an ErrorResponseParser. As a JsonBodyOperator it is a BodyResponseParser, which that
            // second path checks for.
            case Action.ERROR:
                return new ErrorPacketOperator();
            case Action.GET_ASSIGNED_TAGS:
                return new TagListHandler();
            case Action.GET_CONTRACTOR_CLIENTS:
                return new ClientListResponseHandler();
            // DELETE_DEVICES maps to DeviceHandler, while GET_DEVICES maps to DevicesHandler; the
            // two names differ by one letter.
            case Action.DELETE_DEVICES:
                return new DeviceHandler();
            case Action.BLUEPRINTS_CRUD:
                return new BlueprintJsonOperator();
            case Action.GET_ORG_USERS:
                return new OrganizationUsersHandler();
            // Passes the constant rather than actionId; the two are equal under this label.
            case Action.CREATE_PRODUCT:
                return new ProductResponseParser(Action.CREATE_PRODUCT);
            // Creating, tracking and reading an organization share OrganizationHandler, and each
            // instance keeps its id.
            case Action.CREATE_ORG:
            case Action.TRACK_ORG:
            case Action.GET_ORG:
                return new OrganizationHandler(actionId);
            // UserInfoServerResponse is returned as a ResponseParser, so it implements that
            // interface whatever its name suggests.
            case Action.INVITE_USER:
                return new UserInfoServerResponse();
            case Action.GET_DEVICES_BY_REFERENCE_META_FIELD:
                return new DeviceSearchHandler();
            case Action.GET_TEMP_SECURE_TOKEN:
                return new SecureTokenResponseFactory();
            // This is the only id for EditOrganizationHandler, and the actionId it receives here
            // always equals EDIT_OWN_ORG.
            case Action.EDIT_OWN_ORG:
                return new EditOrganizationHandler(actionId);
            case Action.SEARCH_USERS:
                return new SearchUsersHandler();
            case Action.SEARCH_ALL:
                return new SearchAllHandler();
            case Action.GET_DOCUMENTS_BY_SEARCH_FILTER:
                return new DocumentSearchHandler();
            case Action.GET_DEVICE_TIMELINE:
                return new DeviceTimelineHandler();
            case Action.RESOLVE_LOG_EVENT:
                return new ResolveLogEventHandler();
            // Group templates follow the create, edit and delete pattern with the id passed in.
            case Action.CREATE_GROUP_TEMPLATE:
            case Action.EDIT_GROUP_TEMPLATE:
            case Action.DELETE_GROUP_TEMPLATE:
                return new GroupTemplateHandler(actionId);
            // Groups do the same, and GroupHandler gets the id.
            case Action.CREATE_GROUP:
            case Action.EDIT_GROUP:
            case Action.DELETE_GROUP:
                return new GroupHandler(actionId);
            // Applying a header preset and editing a header share HeaderHandler, told apart by id.
            case Action.MOBILE_APPLY_HEADER_PRESET:
            case Action.MOBILE_EDIT_HEADER:
                return new HeaderHandler(actionId);
            // Group widget create, edit and delete share WidgetHandler, which is built without the
            // id, so the instance itself carries no record of which of the three it serves.
            case Action.CREATE_GROUP_WIDGET:
            case Action.EDIT_GROUP_WIDGET:
            case Action.DELETE_GROUP_WIDGET:
                return new WidgetHandler();
            case Action.GET_ORG_HIERARCHY:
                return new OrganizationHierarchyHandler();
            case Action.GET_OWN_ROLE:
                return new UserRoleResponseFactory();
            // Reading and editing the user's own account share one factory told apart by id.
            case Action.GET_OWN_USER:
            case Action.EDIT_OWN_USER:
                return new UserAccountResponseFactory(actionId);
            case Action.CHANGE_PASSWORD:
                return new ChangePasswordResponseFactory();
            case Action.GET_TIMELINE_EVENTS_FOR_ALL_DEVICES:
                return new DeviceNotificationHandler();
            // Widget create, edit and delete share WidgetResponseHandler, which is also built
            // without the id.
            case Action.CREATE_WIDGET:
            case Action.EDIT_WIDGET:
            case Action.DELETE_WIDGET:
                return new WidgetResponseHandler();
            case Action.MOBILE_DEVICE_SHARE_NOTIFICATION:
                return new DeleteShareNotificationHandler();
            case Action.GET_DEVICE_DASHBOARD:
                return new DeviceDashboardHandler();
            case Action.GET_LAST_SEEN_FOR_EVENTS:
                return new LastSeenHandler();
            case Action.GET_ORG_LOCATIONS:
                return new LocationListHandler();
            case Action.CREATE_ORG_LOCATION:
                return new CreateOrgLocationHandler();
            case Action.CHECK_ORG_LOCATION_NAME:
                return new CheckOrgLocationNameHandler();
            case Action.GET_PRODUCT_DATASTREAMS_FOR_BLUEPRINT:
                return new BlueprintDataStreamsOperator();
            case Action.GET_PRODUCTS:
                return new ProductListResponseParser();
            case Action.GET_PRODUCT_DATA_STREAMS:
                return new ProductDataStreamsResponseParser();
            // Product datastream delete, edit and create share DataStreamResponseParser, which
            // gets the id.
            case Action.DELETE_PRODUCT_DATASTREAM:
            case Action.EDIT_PRODUCT_DATASTREAM:
            case Action.CREATE_PRODUCT_DATASTREAM:
                return new DataStreamResponseParser(actionId);
            case Action.GET_GROUP_DASHBOARD:
                return new GroupDashboardHandler();
            case Action.GET_DEVICE_DASH_TERMINAL_MSGS:
                return new TerminalMessagesHandler();
            // Reached only for an id that hasParser accepts but no case above matches; the new
            // DefaultBodyOperator is then cached under that id, apart from the shared
            // defaultParser.
            default:
                return new DefaultBodyOperator();
        }
    }

    // Action codes that get their own cached parser; all others share the default one.
    private boolean hasParser(short actionId) {
        // Must list the same ids as createParser's cases. An id missing here falls to
        // defaultParser even if createParser has a case for it, and an id listed here without a
        // case there gets its own DefaultBodyOperator. The order of the labels does not matter,
        // since a switch matches by value.
        switch (actionId) {
            case Action.REGISTER:
            case Action.LOGIN:
            case Action.DEVICE_CONNECTED:
            case Action.EDIT_PROFILE_SETTINGS:
            case Action.PROFILE_DEVICE_META_FIELDS:
            case Action.EDIT_DEVICE_META_FIELD:
            case Action.VERIFY_PURCHASE:
            case Action.GET_PLAN_WITH_COUNTERS:
            case Action.REGISTER_PARTNER:
            case Action.PARTNER_FIRST_LOGIN:
            case Action.SET_DRIVER_MARK:
            case Action.FILL_FORM:
            case Action.CLAIM_DEVICE_VIA_QR:
            case Action.COMMENT_ON_DESTINATION:
            case Action.GET_ORG_TOUR:
            case Action.GET_ORG_TOURS:
            case Action.GET_TOUR_ORDERS:
            case Action.GET_ORDERS_FOR_DEVICE:
            case Action.GET_FORM:
            case Action.CHANGE_TOUR_STATUS:
            case Action.GET_AUTOMATION:
            case Action.GET_TOURS_FOR_DEVICE:
            case Action.GET_ORDER:
            case Action.GET_ORDERS:
            case Action.CONNECT_REDIRECT:
            case Action.CREATE_DEVICE:
            case Action.EDIT_DEVICE:
            case Action.GET_DEVICES:
            case Action.GET_AUTOMATIONS:
            case Action.CREATE_AUTOMATION:
            case Action.EDIT_AUTOMATION:
            case Action.DELETE_AUTOMATION:
            case Action.GET_DEVICE:
            case Action.EDIT_FACE:
            case Action.GET_FILLED_FORM:
            case Action.ACTIVATE_AUTOMATION:
            case Action.GET_AUTOMATIONS_FOR_DEVICE_INFO:
            case Action.GET_TILES:
            case Action.REORDER_PAGES:
            case Action.EXECUTE_AUTOMATION:
            case Action.GET_PAGE_DASHBOARD:
            case Action.GET_GRAPH_DATA:
            case Action.CREATE_PAGE:
            case Action.EDIT_PAGE:
            case Action.DELETE_PAGE:
            case Action.LOG_EVENT:
            case Action.CREATE_TILE_TEMPLATE:
            case Action.EDIT_TILE_TEMPLATE:
            case Action.DELETE_TILE_TEMPLATE:
            case Action.DEVICE_DISCONNECTED:
            case Action.OUTDATED_APP_NOTIFICATION:
            case Action.GET_DELTA_DATA:
            case Action.GET_PROVISION_TOKEN:
            case Action.GET_MAP_DATA:
            case Action.GET_DEVICE_DATA_STREAMS_FOR_AUTOMATION:
            case Action.GET_LOCATION_DS:
            case Action.GET_AUTOMATION_TEMPLATES:
            case Action.RESET_PASSWORD:
            case Action.GET_ALIASES:
            case Action.SET_ALIAS:
            case Action.EDIT_CLIENT_INVITE:
            case Action.GET_RE_PROVISION_TOKEN:
            case Action.DEVICE_CHANGE_STATUS:
            case Action.GET_CONTRACTOR:
            case Action.GET_DEVICES_FOR_AUTOMATION:
            case Action.INVITE_CONTRACTOR:
            case Action.EDIT_CONTRACTOR_INVITE:
            case Action.ERROR:
            case Action.GET_ASSIGNED_TAGS:
            case Action.GET_CONTRACTOR_CLIENTS:
            case Action.DELETE_DEVICES:
            case Action.BLUEPRINTS_CRUD:
            case Action.CREATE_FTE_DEVICE:
            case Action.GET_ORG_USERS:
            case Action.CREATE_PRODUCT:
            case Action.CREATE_ORG:
            case Action.INVITE_USER:
            case Action.LOGIN_VIA_INVITE:
            case Action.GET_DEVICES_BY_REFERENCE_META_FIELD:
            case Action.GET_TEMP_SECURE_TOKEN:
            case Action.EDIT_OWN_ORG:
            case Action.SEARCH_USERS:
            case Action.SEARCH_ALL:
            case Action.GET_DOCUMENTS_BY_SEARCH_FILTER:
            case Action.GET_DEVICE_TIMELINE:
            case Action.RESOLVE_LOG_EVENT:
            case Action.CREATE_GROUP_TEMPLATE:
            case Action.EDIT_GROUP_TEMPLATE:
            case Action.DELETE_GROUP_TEMPLATE:
            case Action.CREATE_GROUP:
            case Action.EDIT_GROUP:
            case Action.DELETE_GROUP:
            case Action.MOBILE_APPLY_HEADER_PRESET:
            case Action.CREATE_GROUP_WIDGET:
            case Action.EDIT_GROUP_WIDGET:
            case Action.DELETE_GROUP_WIDGET:
            case Action.GET_GROUP_GRAPH_DATA:
            case Action.GET_ORG_HIERARCHY:
            case Action.MOBILE_EDIT_HEADER:
            case Action.TRACK_ORG:
            case Action.GET_ORG:
            case Action.GET_OWN_ROLE:
            case Action.GET_OWN_USER:
            case Action.EDIT_OWN_USER:
            case Action.CHANGE_PASSWORD:
            case Action.GET_TIMELINE_EVENTS_FOR_ALL_DEVICES:
            case Action.CREATE_WIDGET:
            case Action.EDIT_WIDGET:
            case Action.DELETE_WIDGET:
            case Action.MOBILE_DEVICE_SHARE_NOTIFICATION:
            case Action.GET_DEVICE_DASHBOARD:
            case Action.GET_LAST_SEEN_FOR_EVENTS:
            case Action.GET_ORG_LOCATIONS:
            case Action.CREATE_ORG_LOCATION:
            case Action.CHECK_ORG_LOCATION_NAME:
            case Action.GET_PRODUCT_DATASTREAMS_FOR_BLUEPRINT:
            case Action.GET_PRODUCTS:
            case Action.GET_PRODUCT_DATA_STREAMS:
            case Action.DELETE_PRODUCT_DATASTREAM:
            case Action.EDIT_PRODUCT_DATASTREAM:
            case Action.CREATE_PRODUCT_DATASTREAM:
            case Action.GET_GROUP_DASHBOARD:
            case Action.GET_DEVICE_DASH_TERMINAL_MSGS:
                // A true result makes getParser use the per-id cache.
                return true;
            default:
                // Any other id, including values that are not Action constants, shares
                // defaultParser.
                return false;
        }
    }

    /**
     * Returns the parser for an id and never null. Example: the first getParser(Action.LOGIN)
     * passes hasParser, misses the cache, builds a LoginResponseHandler and stores it; later calls
     * return that same object. An id that hasParser rejects returns defaultParser and adds nothing
     * to the cache.
     */
    public ResponseParser getParser(short actionId) {
        if (hasParser(actionId)) {
            // SparseArray.get returns null on a miss; the short key widens to int and keeps its
            // sign.
            ResponseParser parser = (ResponseParser) parsers.get(actionId);
            if (parser == null) {
                parser = createParser(actionId);
                // Stored before returning, so the next lookup for this id reuses the instance
                // instead of building another.
                parsers.put(actionId, parser);
            }
            return parser;
        }
        // The same object is returned for every unlisted id.
        return defaultParser;
    }
}
