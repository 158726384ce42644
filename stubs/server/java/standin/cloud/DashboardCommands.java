package standin.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the cloud server, for runs and tests: the tiles model (56) and the device, page and
 * group dashboards (190, 59, 250), built from the store's templates with the devices' last values.
 */
final class DashboardCommands {

    private DashboardCommands() {
    }

    static void register(CloudServer server) {
        server.command(56, DashboardCommands::tiles);
        server.command(190, DashboardCommands::deviceDashboard);
        server.command(59, DashboardCommands::pageDashboard);
        server.command(250, DashboardCommands::groupDashboard);
    }

    /** Body: {"withWidgets","withBlueprints"}. */
    private static void tiles(Request request) {
        JsonObject body = request.json();
        request.reply(request.store().welteRa(request.user(), flag(body, "withWidgets"), flag(body, "withBlueprints")));
    }

    /** Body: 1 NUL deviceId NUL templateId; answers with the template (TileTemplate) and the device's values. */
    private static void deviceDashboard(Request request) {
        String[] fields = request.fields(3);
        int deviceId = request.intOf(fields[1]);
        DeviceCommands.device(request, deviceId);
        request.reply(request.store().withValues(template(request, request.intOf(fields[2])), deviceId));
    }

    /** Body: {"deviceId","templateId","pageId","pageType"}; answers with the template's page (Page). */
    private static void pageDashboard(Request request) {
        JsonObject body = request.json();
        int deviceId = request.intField(body, "deviceId");
        DeviceCommands.device(request, deviceId);
        JsonObject template = template(request, request.intField(body, "templateId"));
        int pageId = request.intField(body, "pageId");
        String pageType = UserCommands.text(body, "pageType");
        JsonElement pages = "WELCOME".equals(pageType) ? template.get("welcomePage")
                : template.get("DEVICE_INFO_TAB".equals(pageType) ? "deviceInfoPages" : "widgetPages");
        JsonObject page = null;
        if (pages != null && pages.isJsonObject()) {
            page = pages.getAsJsonObject();
        } else if (pages != null && pages.isJsonArray()) {
            for (JsonElement candidate : pages.getAsJsonArray()) {
                if (candidate.getAsJsonObject().get("id").getAsInt() == pageId) {
                    page = candidate.getAsJsonObject();
                }
            }
        }
        if (page == null) {
            throw CommandError.notFound("Page " + pageId);
        }
        request.reply(request.store().withValues(page, deviceId));
    }

    /** Body: the group id; answers with the group's template (GroupTemplate). */
    private static void groupDashboard(Request request) {
        int groupId = request.intOf(request.body);
        JsonObject group = request.store().group(request.user(), groupId);
        if (group == null) {
            throw CommandError.notFound("Group " + groupId);
        }
        JsonObject template = request.store().groupTemplate(group.get("templateId").getAsLong());
        if (template == null) {
            throw CommandError.notFound("Group template");
        }
        request.reply(template);
    }

    private static JsonObject template(Request request, long id) {
        JsonObject template = request.store().template(id);
        if (template == null) {
            throw CommandError.notFound("Template " + id);
        }
        return template;
    }

    private static boolean flag(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value != null && value.isJsonPrimitive() && value.getAsBoolean();
    }
}
