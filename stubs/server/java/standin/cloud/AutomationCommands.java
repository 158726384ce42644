package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud server, for runs and tests: the signed-in user's automations, stored as
 * the Automation JSON the app sends (46 list, 37 get, 47 create, 48 edit, 49 delete, 53 activate,
 * 58 execute). Create and edit answer with the stored automation plus its list fields. Also what
 * the automation editor reads: the automation templates of the products the organization's devices
 * use (80), the devices that can take part (95) and a device's data streams (78), taken from its
 * product's template: every stream with an "automationType" can be watched by a condition, and all
 * but sensors can be set by an action.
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
        server.command(80, AutomationCommands::templates);
        server.command(95, AutomationCommands::devices);
        server.command(78, AutomationCommands::dataStreams);
    }

    /** Body: {"is24Hours"}; answers with AutomationListEntry[]. */
    private static void list(Request request) {
        JsonArray entries = new JsonArray();
        for (JsonObject automation : request.store().automations(request.user())) {
            JsonObject entry = new JsonObject();
            for (String field : new String[] {"id", "name", "icon", "isActive", "lastTriggeredAt", "viewText"}) {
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

    /**
     * The list fields of an automation: how many actions its rule has, whether it is a scene, and
     * INCOMPLETE for a rule without a trigger (scenes need none) or without actions.
     */
    private static void addListFields(JsonObject entry, JsonObject automation) {
        JsonElement rule = automation.get("automationRule");
        JsonObject ruleObject = rule != null && rule.isJsonObject() ? rule.getAsJsonObject() : new JsonObject();
        JsonElement actions = ruleObject.get("actions");
        int actionCount = actions != null && actions.isJsonArray() ? actions.getAsJsonArray().size() : 0;
        String type = UserCommands.text(ruleObject, "type");
        boolean scene = "SCENE".equals(type);
        boolean triggered = scene || (ruleObject.get("trigger") != null && ruleObject.get("trigger").isJsonObject());
        entry.addProperty("actionCount", actionCount);
        entry.addProperty("isScene", scene);
        entry.addProperty("status", triggered && actionCount > 0 ? "COMPLETE" : "INCOMPLETE");
    }

    /** Answers with AutomationTemplate[]: the templates of the products the user's devices use. */
    private static void templates(Request request) {
        Store store = request.store();
        List<Integer> products = new ArrayList<>();
        for (JsonObject device : store.devices(request.user())) {
            int productId = device.get("productId").getAsInt();
            if (!products.contains(productId)) {
                products.add(productId);
            }
        }
        JsonArray templates = new JsonArray();
        for (JsonObject template : store.automationTemplates()) {
            if (template.has("productId") && products.contains(template.get("productId").getAsInt())) {
                templates.add(template);
            }
        }
        request.reply(templates);
    }

    /**
     * Body: {"isForCondition","isForAction"}; answers with the devices of the organization that
     * are not excluded from automations and have a data stream the condition or action can use.
     */
    private static void devices(Request request) {
        JsonObject body = request.json();
        boolean forAction = body.has("isForAction") && body.get("isForAction").getAsBoolean();
        JsonArray devices = new JsonArray();
        for (JsonObject device : request.store().devices(request.user())) {
            JsonElement excluded = device.get("excludeFromAutomations");
            if (excluded != null && excluded.getAsBoolean()) {
                continue;
            }
            if (automationStreams(request.store(), device, forAction).size() > 0) {
                devices.add(device);
            }
        }
        request.reply(devices);
    }

    /** Body: {"deviceId","isForConditions","isForActions"}; answers with DataStreamForAutomationDTO[]. */
    private static void dataStreams(Request request) {
        JsonObject body = request.json();
        JsonObject device = DeviceCommands.device(request, request.intField(body, "deviceId"));
        boolean forAction = body.has("isForActions") && body.get("isForActions").getAsBoolean();
        request.reply(automationStreams(request.store(), device, forAction));
    }

    private static JsonArray automationStreams(Store store, JsonObject device, boolean forAction) {
        JsonArray streams = new JsonArray();
        JsonObject template = store.templateOfProduct(device.get("productId").getAsInt());
        JsonElement dataStreams = template == null ? null : template.get("dataStreams");
        if (dataStreams == null || !dataStreams.isJsonArray()) {
            return streams;
        }
        for (JsonElement element : dataStreams.getAsJsonArray()) {
            JsonObject stream = element.getAsJsonObject();
            String automationType = UserCommands.text(stream, "automationType");
            if (automationType == null || (forAction && "SENSOR".equals(automationType))) {
                continue;
            }
            JsonObject dto = new JsonObject();
            for (String field : new String[] {"id", "label", "automationType", "min", "max", "step", "decimalsFormat",
                    "units", "mappings", "valueType"}) {
                if (stream.has(field)) {
                    dto.add(field, stream.get(field).deepCopy());
                }
            }
            streams.add(dto);
        }
        return streams;
    }
}
