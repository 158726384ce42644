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

/**
 * Maps protocol action ids to response parsers. Not synchronized: the owning
 * CommunicationParserThread uses it only from its looper thread.
 */
public final class ParserRegistry {

    /**
     * Lazily filled cache holding one parser instance per registered action id, keyed by the id
     * widened to int.
     */
    private final SparseArray parsers = new SparseArray();
    /**
     * Shared by every action id that hasParser rejects. It keeps no per-request state.
     */
    private final DefaultBodyOperator defaultParser = new DefaultBodyOperator();

    /**
     * Called only from getParser for ids that hasParser accepts. A case here has no effect unless
     * the same id is listed in hasParser too.
     */
    private ResponseParser createParser(short actionId) {
        // Ids that share one class still get separate instances. Classes that take actionId use it
        // to tell which request they answer.
        switch (actionId) {
            case 1:
            case 15:
                return new RegisterResponseFactory(actionId);
            case 2:
            case 18:
            case 125:
                return new LoginResponseHandler();
            case 4:
            case 71:
                return new DeviceStatusChangedHandler(actionId);
            case 10:
                return new ProfileSettingsResponseFactory();
            case 11:
                return new DeviceMetaResponseFactory();
            case 12:
                return new DeviceMetaFieldHandler();
            case 13:
                return new BillingResponseHandler();
            case 14:
                return new PlanWithCountersHandler();
            case 21:
                return new OrderCountHandler();
            case 23:
            case 52:
                return new FormAnswerHandler();
            case 26:
            case 42:
            case 50:
            case 106:
                return new DeviceResponseBuilder(actionId);
            case 29:
                return new CommentDestinationHandler();
            case 31:
                return new OrganizationTourHandler();
            case 32:
                return new OrganizationTourListHandler();
            case 33:
                return new TourOrderListHandler();
            case 34:
                return new DeviceOrderListHandler();
            case 35:
                return new FormHandler();
            case 36:
                return new TourStatusHandler();
            case 37:
                return new AutomationResponseHandler();
            case 38:
                return new DeviceTourListHandler();
            case 39:
                return new OrderHandler();
            case 40:
                return new OrganizationOrderListHandler();
            case 41:
                return new ConnectRedirectHandler();
            case 43:
                return new EditDeviceHandler();
            case 45:
                return new DevicesHandler();
            case 46:
                return new AutomationListResponseHandler();
            case 47:
            case 48:
                return new AutomationDtoResponseHandler(actionId);
            case 49:
                return new DeleteAutomationResponseBuilder();
            case 51:
                return new DefaultResponseHandler();
            case 53:
                return new AutomationStateResponseHandler();
            case 54:
                return new DeviceInfoResponseHandler();
            case 56:
                return new WelteRaHandler();
            case 57:
                return new ReorderPageResponder();
            case 58:
                return new ExecuteAutomationResponseHandler();
            case 59:
                return new PageDashboardResponseHandler();
            case 60:
            case 166:
                return new GraphDataHandler();
            case 61:
            case 62:
            case 63:
                return new PageResponseHandler(actionId);
            case 64:
                return new LogEventHandler();
            case 67:
            case 68:
            case 69:
                return new TileTemplateHandler(actionId);
            case 72:
                return new OutdatedNotificationHandler();
            case 73:
                return new ValueDeltaHandler();
            case 74:
            case 86:
                return new ProvisionTokenHandler(actionId);
            case 77:
                return new MapDataHandler();
            case 78:
                return new DataStreamListAutomationResponseHandler();
            case 79:
                return new DataStreamHandler();
            case 80:
                return new AutomationTemplateListResponseHandler();
            case 81:
                return new ResetPasswordResponseFactory();
            case 82:
                return new DeviceListResponseHandler();
            case 83:
                return new DeviceIconHandler();
            case 84:
                // The literal matches the case id, so this is the same as passing actionId.
                return new ClientResponseHandler((short) 84);
            case 88:
                return new DeviceEventHandler();
            case 94:
            case 97:
            case 98:
                return new ContractorResponseHandler(actionId);
            case 95:
                return new DeviceListAutomationResponseHandler();
            // CommunicationParserThread also uses this as the fallback for error packets whose
            // request parser is not an ErrorResponseParser, and for error packets posted with
            // action 0. It must stay a BodyResponseParser, or those errors are only logged.
            case 99:
                return new ErrorPacketOperator();
            case 100:
                return new TagListHandler();
            case 102:
                return new ClientListResponseHandler();
            case 103:
                return new DeviceHandler();
            case 105:
                return new BlueprintJsonOperator();
            case 108:
                return new OrganizationUsersHandler();
            case 112:
                return new ProductResponseParser((short) 112);
            case 120:
            case 170:
            case 172:
                return new OrganizationHandler(actionId);
            case 124:
                return new UserInfoServerResponse();
            case 130:
                return new DeviceSearchHandler();
            case 131:
                return new SecureTokenResponseFactory();
            case 139:
                return new EditOrganizationHandler(actionId);
            case 145:
                return new SearchUsersHandler();
            case 146:
                return new SearchAllHandler();
            case 147:
                return new DocumentSearchHandler();
            case 148:
                return new DeviceTimelineHandler();
            case 149:
                return new ResolveLogEventHandler();
            case 154:
            case 155:
            case 156:
                return new GroupTemplateHandler(actionId);
            case 157:
            case 158:
            case 159:
                return new GroupHandler(actionId);
            case 160:
            case 169:
                return new HeaderHandler(actionId);
            case 161:
            case 162:
            case 163:
                return new WidgetHandler();
            case 168:
                return new OrganizationHierarchyHandler();
            case 173:
                return new UserRoleResponseFactory();
            case 174:
            case 175:
                return new UserAccountResponseFactory(actionId);
            case 179:
                return new ChangePasswordResponseFactory();
            case 180:
                return new DeviceNotificationHandler();
            case 182:
            case 183:
            case 184:
                return new WidgetResponseHandler();
            case 185:
                return new DeleteShareNotificationHandler();
            case 190:
                return new DeviceDashboardHandler();
            case 195:
                return new LastSeenHandler();
            case 207:
                return new LocationListHandler();
            case 208:
                return new CreateOrgLocationHandler();
            case 214:
                return new CheckOrgLocationNameHandler();
            case 225:
                return new BlueprintDataStreamsOperator();
            case 226:
                return new ProductListResponseParser();
            case 227:
                return new ProductDataStreamsResponseParser();
            case 228:
            case 229:
            case 230:
                return new DataStreamResponseParser(actionId);
            case 250:
                return new GroupDashboardHandler();
            case 251:
                return new TerminalMessagesHandler();
            // Reached only for an id listed in hasParser that has no case above. That id then
            // caches its own DefaultBodyOperator instead of sharing the default one.
            default:
                return new DefaultBodyOperator();
        }
    }

    // Action codes that get their own cached parser; all others share the default one.
    private boolean hasParser(short actionId) {
        // Keep this list in step with createParser when adding an action.
        switch (actionId) {
            case 1:
            case 2:
            case 4:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 18:
            case 21:
            case 23:
            case 26:
            case 29:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 67:
            case 68:
            case 69:
            case 71:
            case 72:
            case 73:
            case 74:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 86:
            case 88:
            case 94:
            case 95:
            case 97:
            case 98:
            case 99:
            case 100:
            case 102:
            case 103:
            case 105:
            case 106:
            case 108:
            case 112:
            case 120:
            case 124:
            case 125:
            case 130:
            case 131:
            case 139:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
            case 154:
            case 155:
            case 156:
            case 157:
            case 158:
            case 159:
            case 160:
            case 161:
            case 162:
            case 163:
            case 166:
            case 168:
            case 169:
            case 170:
            case 172:
            case 173:
            case 174:
            case 175:
            case 179:
            case 180:
            case 182:
            case 183:
            case 184:
            case 185:
            case 190:
            case 195:
            case 207:
            case 208:
            case 214:
            case 225:
            case 226:
            case 227:
            case 228:
            case 229:
            case 230:
            case 250:
            case 251:
                return true;
            default:
                return false;
        }
    }

    /**
     * Never returns null. Creation waits for the first response of an action, so parsers for
     * unused actions are never built.
     */
    public ResponseParser getParser(short actionId) {
        if (hasParser(actionId)) {
            // A cached parser is reused for every later response, so parser state such as
            // JsonTypeOperator's resolved type lives as long as the registry.
            ResponseParser parser = (ResponseParser) parsers.get(actionId);
            if (parser == null) {
                parser = createParser(actionId);
                parsers.put(actionId, parser);
            }
            return parser;
        }
        // Negative and unlisted ids all land here.
        return defaultParser;
    }
}
