package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Stand-in for the cloud server, for runs and tests: adding devices. A provision token (74) makes
 * a device of the user's organization that waits for its hardware (refused past the plan's device
 * count), a reprovision token (86) gives
 * an existing one a new token; the hardware stand-in then reports the token online
 * ({@link CloudServer#deviceOnline}). Claiming (26) takes a device by a claim code the store was
 * told ({@link Store#addClaimCode}), the quick start (106) makes a device of a board type (with a
 * product and template of its own), and
 * reconfigure (223) is acknowledged. Profiling writes meta fields: several at once (11) or one
 * (12); a device-name field also renames the device.
 */
final class ProvisioningCommands {

    private static final String NEW_DEVICE_NAME = "New device";
    private static final int DEVICE_LIMIT = 21;

    private ProvisioningCommands() {
    }

    static void register(CloudServer server) {
        server.command(74, ProvisioningCommands::provisionToken);
        server.command(86, ProvisioningCommands::reprovisionToken);
        server.command(26, ProvisioningCommands::claim);
        server.command(106, ProvisioningCommands::quickStart);
        server.command(223, ProvisioningCommands::reconfigure);
        server.command(11, ProvisioningCommands::profileMetaFields);
        server.command(12, ProvisioningCommands::editMetaField);
    }

    /**
     * Body: an empty Device; the answer is the new device with its token. An organization at its
     * plan's device count (devicesLimit, 2 when unset, plus additionalDevices) is refused with 21.
     */
    private static void provisionToken(Request request) {
        JsonObject plan = request.store().plan(request.user());
        int limit = (plan.has("devicesLimit") ? plan.get("devicesLimit").getAsInt() : 2)
                + (plan.has("additionalDevices") ? plan.get("additionalDevices").getAsInt() : 0);
        if (request.store().devices(request.user()).size() >= limit) {
            throw new CommandError(DEVICE_LIMIT, "The plan allows " + limit + " devices.");
        }
        request.reply(request.store().addDevice(request.user(), NEW_DEVICE_NAME, 0, null));
    }

    /** Body: {"id"}. */
    private static void reprovisionToken(Request request) {
        JsonObject device = DeviceCommands.device(request, request.intField(request.json(), "id"));
        request.store().renewToken(device);
        request.reply(device);
    }

    /** Body: {"type","qrBody"}; the QR body (or typed code) is the claim code. */
    private static void claim(Request request) {
        String code = UserCommands.text(request.json(), "qrBody");
        if (code == null || code.isBlank()) {
            throw CommandError.badBody(request);
        }
        JsonObject device = request.store().claim(request.user(), code.trim());
        if (device == null) {
            throw CommandError.notFound("Claim code " + code.trim());
        }
        request.reply(device);
    }

    /** Body: {"boardType","connectionType"?}; the device gets a product of its own, with its template. */
    private static void quickStart(Request request) {
        String boardType = UserCommands.text(request.json(), "boardType");
        if (boardType == null || boardType.isBlank()) {
            throw CommandError.badBody(request);
        }
        JsonObject product = new JsonObject();
        product.addProperty("name", boardType + " quick start");
        product.addProperty("boardType", boardType);
        int productId = request.store().addProduct(request.user(), product).get("id").getAsInt();
        request.reply(request.store().addDevice(request.user(), boardType + " device", productId, null));
    }

    /** Body: the device id as text. */
    private static void reconfigure(Request request) {
        DeviceCommands.device(request, request.intOf(request.body));
        request.ok();
    }

    /** Body: deviceId NUL [meta field, ...]. */
    private static void profileMetaFields(Request request) {
        String[] fields = request.body.split("\0", 2);
        if (fields.length < 2) {
            throw CommandError.badBody(request);
        }
        JsonObject device = DeviceCommands.device(request, request.intOf(fields[0]));
        JsonElement list = parse(request, fields[1]);
        if (!list.isJsonArray()) {
            throw CommandError.badBody(request);
        }
        for (JsonElement metaField : list.getAsJsonArray()) {
            putMetaField(request, device, metaField);
        }
        request.ok();
    }

    /** Body: {"deviceId","metaField"}; answered with the stored field. */
    private static void editMetaField(Request request) {
        JsonObject body = request.json();
        JsonObject device = DeviceCommands.device(request, request.intField(body, "deviceId"));
        request.session.send(12, request.messageId, putMetaField(request, device, body.get("metaField")).toString());
    }

    private static JsonObject putMetaField(Request request, JsonObject device, JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            throw CommandError.badBody(request);
        }
        JsonObject metaField = element.getAsJsonObject().deepCopy();
        int id = request.intField(metaField, "id");
        JsonArray metaFields = device.has("metaFields") ? device.getAsJsonArray("metaFields") : new JsonArray();
        JsonArray updated = new JsonArray();
        boolean found = false;
        for (JsonElement existing : metaFields) {
            if (existing.getAsJsonObject().get("id").getAsInt() == id) {
                updated.add(metaField);
                found = true;
            } else {
                updated.add(existing);
            }
        }
        if (!found) {
            throw CommandError.notFound("Meta field " + id);
        }
        device.add("metaFields", updated);
        JsonElement type = metaField.get("type");
        JsonElement value = metaField.get("value");
        if (type != null && "DeviceName".equals(type.getAsString()) && value != null && value.isJsonPrimitive()) {
            device.addProperty("name", value.getAsString());
        }
        return metaField;
    }

    private static JsonElement parse(Request request, String text) {
        try {
            return JsonParser.parseString(text);
        } catch (JsonParseException e) {
            throw CommandError.badBody(request);
        }
    }
}
