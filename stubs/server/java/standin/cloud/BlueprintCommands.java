package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the cloud server, for runs and tests: the blueprint catalog (105). Body
 * {"type":"GET_ALL"|"GET","body":"<JSON text>"}: the published blueprints as list entries, or the
 * one whose "templateId" the inner body names, whole; and opening one in the web console (198), whose
 * request the server keeps on the user (Store.User#consoleTemplateId) for the console to open.
 */
final class BlueprintCommands {

    private static final String[] LIST_FIELDS = {
        "name", "contactName", "contactCompanyName", "coverImageUrl", "templateId", "boardType", "status",
        "connectionType", "updatedAt",
    };

    private BlueprintCommands() {
    }

    static void register(CloudServer server) {
        server.command(105, BlueprintCommands::blueprints);
        server.command(198, BlueprintCommands::openInConsole);
    }

    private static void blueprints(Request request) {
        JsonObject body = request.json();
        String type = UserCommands.text(body, "type");
        if ("GET_ALL".equals(type)) {
            JsonArray list = new JsonArray();
            for (JsonObject blueprint : request.store().blueprints()) {
                JsonObject entry = new JsonObject();
                for (String field : LIST_FIELDS) {
                    if (blueprint.has(field)) {
                        entry.add(field, blueprint.get(field));
                    }
                }
                list.add(entry);
            }
            request.reply(list);
        } else if ("GET".equals(type)) {
            JsonElement inner = JsonParser.parseString(UserCommands.text(body, "body"));
            String templateId = inner.isJsonObject() ? UserCommands.text(inner.getAsJsonObject(), "templateId") : null;
            request.reply(blueprint(request, templateId));
        } else {
            throw CommandError.badBody(request);
        }
    }

    /** Body {"templateId"} of a published blueprint: the user's console opens it next. */
    private static void openInConsole(Request request) {
        String templateId = UserCommands.text(request.json(), "templateId");
        blueprint(request, templateId);
        request.user().consoleTemplateId = templateId;
        request.ok();
    }

    private static JsonObject blueprint(Request request, String templateId) {
        for (JsonObject blueprint : request.store().blueprints()) {
            if (blueprint.get("templateId").getAsString().equals(templateId)) {
                return blueprint;
            }
        }
        throw CommandError.notFound("Blueprint " + templateId);
    }
}
