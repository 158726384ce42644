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
 * but sensors can be set by an action; the automations that touch one device (54). A value written to a device's pin runs the active data
 * stream rules that watch that stream (see {@link #onValue}).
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
        server.command(54, request -> request.reply(statuses(request, request.intField(request.json(), "deviceId"))));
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

    /**
     * Body: the Automation JSON and "is24Hours"; an edit names an automation of the user by "id".
     * A rule without actions is refused.
     */
    private static void save(Request request, boolean edit) {
        JsonObject automation = request.json();
        automation.remove("is24Hours");
        JsonElement rule = automation.get("automationRule");
        JsonElement actions = rule != null && rule.isJsonObject() ? rule.getAsJsonObject().get("actions") : null;
        if (actions == null || !actions.isJsonArray() || actions.getAsJsonArray().isEmpty()) {
            throw new CommandError(CommandError.ILLEGAL_COMMAND_BODY, "An automation needs at least one action.");
        }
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

    /**
     * Body: {"deviceId"}. The user's automations that touch the device (its trigger watches it or an
     * action sets it), as DeviceAutomationStatus[]; none runs on the device itself.
     */
    static JsonArray statuses(Request request, int deviceId) {
        DeviceCommands.device(request, deviceId);
        JsonArray statuses = new JsonArray();
        for (JsonObject automation : request.store().automations(request.user())) {
            JsonObject rule = automation.getAsJsonObject("automationRule");
            if (rule != null && rule.toString().matches(".*\"deviceId\":" + deviceId + "[,}].*")) {
                JsonObject status = new JsonObject();
                status.add("name", automation.get("name"));
                status.addProperty("offlineStatus", "NOT_SUPPORTED");
                statuses.add(status);
            }
        }
        return statuses;
    }

    /** Runs the automation's actions now; push and mail log on the device its trigger watches, if any. */
    private static void execute(Request request) {
        JsonObject automation = automation(request);
        JsonElement trigger = automation.getAsJsonObject("automationRule") == null ? null
                : automation.getAsJsonObject("automationRule").get("trigger");
        JsonElement watched = trigger != null && trigger.isJsonObject() ? trigger.getAsJsonObject().get("deviceId") : null;
        if (automation.getAsJsonObject("automationRule") != null) {
            run(request, automation, watched == null ? 0 : watched.getAsInt());
        } else {
            automation.addProperty("lastTriggeredAt", System.currentTimeMillis());
        }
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
        JsonElement dataStreams = template == null ? null : template.get(Store.PRODUCT_STREAMS);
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

    /**
     * A value was written to a device's pin: runs each active data stream rule whose trigger watches
     * the stream on that pin and whose condition the new value meets (CHANGED: it differs from the
     * previous value), unless it ran within its ignore period (ms). Set-value actions write their
     * values and send them to the sessions that see the device (20); push and mail actions log an
     * INFORMATION event of the watched device, named by the action's title or else the
     * automation's name, described by its message. Wait actions take no time here, and values
     * written by actions run no further rules.
     */
    static void onValue(Request request, int deviceId, char pinType, int pin, String previous, String value) {
        Store store = request.store();
        JsonObject device = DeviceCommands.device(request, deviceId);
        JsonObject stream = streamOnPin(store, device, pinType, pin);
        if (stream == null) {
            return;
        }
        for (JsonObject automation : store.allAutomations()) {
            JsonElement active = automation.get("isActive");
            JsonElement rule = automation.get("automationRule");
            if (active == null || !active.getAsBoolean() || rule == null || !rule.isJsonObject()
                    || !"DS".equals(UserCommands.text(rule.getAsJsonObject(), "type"))) {
                continue;
            }
            JsonElement trigger = rule.getAsJsonObject().get("trigger");
            if (trigger == null || !trigger.isJsonObject()) {
                continue;
            }
            JsonObject watch = trigger.getAsJsonObject();
            if (!watch.has("deviceId") || watch.get("deviceId").getAsInt() != deviceId
                    || !watch.has("dataStreamId") || watch.get("dataStreamId").getAsInt() != stream.get("id").getAsInt()) {
                continue;
            }
            JsonElement condition = watch.get("condition");
            JsonElement ignorePeriod = automation.get("ignorePeriod");
            JsonElement last = automation.get("lastTriggeredAt");
            if (ignorePeriod != null && last != null && last.isJsonPrimitive()
                    && last.getAsLong() + ignorePeriod.getAsLong() > System.currentTimeMillis()) {
                continue;
            }
            if (meets(condition != null && condition.isJsonObject() ? condition.getAsJsonObject() : new JsonObject(), previous, value)) {
                run(request, automation, deviceId);
            }
        }
    }

    /** Whether the value meets the condition (its "type", "value" or "left"/"right"). */
    static boolean meets(JsonObject condition, String previous, String value) {
        String type = UserCommands.text(condition, "type");
        if (type == null || "ANY".equals(type)) {
            return true;
        }
        switch (type) {
            case "CHANGED":
                return !value.equals(previous);
            case "STR_EQUAL":
                return value.equals(UserCommands.text(condition, "value"));
            case "STR_NOT_EQUAL":
                return !value.equals(UserCommands.text(condition, "value"));
            default:
                break;
        }
        double number;
        try {
            number = Double.parseDouble(value);
        } catch (NumberFormatException notANumber) {
            return false;
        }
        switch (type) {
            case "GT":
                return number > condition.get("value").getAsDouble();
            case "GTE":
                return number >= condition.get("value").getAsDouble();
            case "LT":
                return number < condition.get("value").getAsDouble();
            case "LTE":
                return number <= condition.get("value").getAsDouble();
            case "EQ":
                return number == condition.get("value").getAsDouble();
            case "NEQ":
                return number != condition.get("value").getAsDouble();
            case "BETWEEN":
                return number >= condition.get("left").getAsDouble() && number <= condition.get("right").getAsDouble();
            case "NOT_BETWEEN":
                return number < condition.get("left").getAsDouble() || number > condition.get("right").getAsDouble();
            default:
                return false;
        }
    }

    /** Runs the automation's actions; push and mail log an event of the given device (none for 0). */
    private static void run(Request request, JsonObject automation, int deviceId) {
        Store store = request.store();
        automation.addProperty("lastTriggeredAt", System.currentTimeMillis());
        JsonElement actions = automation.getAsJsonObject("automationRule").get("actions");
        if (actions == null || !actions.isJsonArray()) {
            return;
        }
        for (JsonElement element : actions.getAsJsonArray()) {
            JsonObject action = element.getAsJsonObject();
            String type = UserCommands.text(action, "type");
            if ("SET_DS".equals(type) && action.has("deviceId") && action.get("dataStreamValues") != null) {
                int target = action.get("deviceId").getAsInt();
                JsonObject targetDevice = store.device(request.user(), target);
                if (targetDevice == null) {
                    continue;
                }
                for (JsonElement pair : action.getAsJsonArray("dataStreamValues")) {
                    JsonObject streamValue = pair.getAsJsonObject();
                    JsonObject stream = streamById(store, targetDevice, streamValue.get("dataStreamId").getAsInt());
                    if (stream == null || !streamValue.has("value")) {
                        continue;
                    }
                    char pinType = Character.toLowerCase(stream.get("pinType").getAsString().charAt(0));
                    String pin = pinOf(stream).getAsString();
                    String written = streamValue.get("value").getAsString();
                    store.setValue(target, pinType, Integer.parseInt(pin), written);
                    request.server.push(null, 20, String.join("\0", String.valueOf(target), pinType + "w", pin, written),
                            user -> store.device(user, target) != null);
                }
            } else if (("PUSH".equals(type) || "MAIL".equals(type)) && deviceId > 0) {
                String title = UserCommands.text(action, "title");
                store.addLogEvent(deviceId, "INFORMATION", title == null || title.isBlank() ? UserCommands.text(automation, "name") : title,
                        UserCommands.text(action, "message"), System.currentTimeMillis());
            }
        }
    }

    private static JsonObject streamOnPin(Store store, JsonObject device, char pinType, int pin) {
        for (JsonObject stream : templateStreams(store, device)) {
            JsonElement type = stream.get("pinType");
            JsonElement index = pinOf(stream);
            if (type != null && index != null && Character.toLowerCase(type.getAsString().charAt(0)) == Character.toLowerCase(pinType)
                    && index.getAsInt() == pin) {
                return stream;
            }
        }
        return null;
    }

    /** A data stream names its pin "pin" (or "pinIndex"). */
    private static JsonElement pinOf(JsonObject stream) {
        return stream.has("pin") ? stream.get("pin") : stream.get("pinIndex");
    }

    private static JsonObject streamById(Store store, JsonObject device, int id) {
        for (JsonObject stream : templateStreams(store, device)) {
            if (stream.has("id") && stream.get("id").getAsInt() == id) {
                return stream;
            }
        }
        return null;
    }

    private static List<JsonObject> templateStreams(Store store, JsonObject device) {
        List<JsonObject> streams = new ArrayList<>();
        JsonObject template = store.templateOfProduct(device.get("productId").getAsInt());
        JsonElement dataStreams = template == null ? null : template.get(Store.PRODUCT_STREAMS);
        if (dataStreams != null && dataStreams.isJsonArray()) {
            for (JsonElement element : dataStreams.getAsJsonArray()) {
                streams.add(element.getAsJsonObject());
            }
        }
        return streams;
    }
}
