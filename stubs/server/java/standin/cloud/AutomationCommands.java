package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the cloud server, for runs and tests: the signed-in user's automations, stored as
 * the Automation JSON the app sends (46 list, 37 get, 47 create, 48 edit, 49 delete, 53 activate,
 * 58 execute). Create and edit answer with the stored automation plus its list fields.
 */
final class AutomationCommands {

    private AutomationCommands() {
    }

    static void register(CloudServer server) {
        server.command(46, AutomationCommands::list);
        server.command(37, request -> request.reply(automation(request)));
        server.command(47, request -> save(request, false));
        server.command(48, request -> save(request, true));
        server.command(49, AutomationCommands::delete);
        server.command(53, AutomationCommands::activate);
        server.command(58, AutomationCommands::execute);
    }

    /** Body: {"is24Hours"}; answers with AutomationListEntry[]. */
    private static void list(Request request) {
        JsonArray entries = new JsonArray();
        for (JsonObject automation : request.store().automations(request.user())) {
            JsonObject entry = new JsonObject();
            for (String field : new String[] {"id", "name", "icon", "isActive", "lastTriggeredAt"}) {
                if (automation.has(field)) {
                    entry.add(field, automation.get(field));
                }
            }
            addListFields(entry, automation);
            entries.add(entry);
        }
        request.reply(entries);
    }

    /** Body: the Automation JSON and "is24Hours"; an edit names an automation of the user by "id". */
    private static void save(Request request, boolean edit) {
        JsonObject automation = request.json();
        automation.remove("is24Hours");
        if (edit) {
            automation(request);
        } else {
            automation.remove("id");
        }
        JsonObject saved = request.store().putAutomation(request.user(), automation);
        JsonObject answer = saved.deepCopy();
        addListFields(answer, saved);
        request.reply(answer);
    }

    private static void delete(Request request) {
        request.store().removeAutomation(automation(request).get("id").getAsInt());
        request.ok();
    }

    /** Body: {"id","isActive"}. */
    private static void activate(Request request) {
        JsonObject body = request.json();
        JsonElement active = body.get("isActive");
        if (active == null || !active.isJsonPrimitive()) {
            throw CommandError.badBody(request);
        }
        automation(request).addProperty("isActive", active.getAsBoolean());
        request.ok();
    }

    private static void execute(Request request) {
        automation(request).addProperty("lastTriggeredAt", System.currentTimeMillis());
        request.ok();
    }

    /** The automation the body names by "id", if it is the user's. */
    private static JsonObject automation(Request request) {
        int id = request.intField(request.json(), "id");
        JsonObject automation = request.store().automation(request.user(), id);
        if (automation == null) {
            throw CommandError.notFound("Automation " + id);
        }
        return automation;
    }

    private static void addListFields(JsonObject entry, JsonObject automation) {
        JsonElement rule = automation.get("rule");
        JsonElement actions = rule != null && rule.isJsonObject() ? rule.getAsJsonObject().get("actions") : null;
        entry.addProperty("actionCount", actions != null && actions.isJsonArray() ? actions.getAsJsonArray().size() : 0);
        entry.addProperty("status", "COMPLETE");
    }
}
