package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud server, for runs and tests: the devices of the signed-in user's
 * organization (45 list, 50 get, 42 create, 43 edit, 103 delete, 83 a data stream's alias) and
 * their values (20). A written
 * value is stored and sent back as a value update (action 20) to every signed-in session that can
 * see the device, the writer's own included.
 */
final class DeviceCommands {

    private DeviceCommands() {
    }

    static void register(CloudServer server) {
        server.command(45, DeviceCommands::list);
        server.command(50, DeviceCommands::get);
        server.command(42, DeviceCommands::create);
        server.command(43, DeviceCommands::edit);
        server.command(103, DeviceCommands::delete);
        server.command(20, DeviceCommands::hardware);
        server.command(83, DeviceCommands::alias);
    }

    private static void list(Request request) {
        JsonArray devices = new JsonArray();
        for (JsonObject device : request.store().devices(request.user())) {
            devices.add(device);
        }
        request.reply(devices);
    }

    /** Body: deviceId NUL provisioning; the device with the count of automations that touch it. */
    private static void get(Request request) {
        int id = request.intOf(request.fields(1)[0]);
        JsonObject device = device(request, id).deepCopy();
        device.addProperty("automationsCount", AutomationCommands.statuses(request, id).size());
        request.reply(device);
    }

    /** Body: CreateDeviceDTO {"productId","orgId","ownerId","name","address"?,"iconName"}. */
    private static void create(Request request) {
        JsonObject body = request.json();
        String name = UserCommands.text(body, "name");
        if (name == null || name.isBlank()) {
            throw CommandError.badBody(request);
        }
        Store.User user = request.user();
        if (request.intField(body, "orgId") != user.orgId()) {
            throw new CommandError(CommandError.NOT_ALLOWED, "Not allowed in this organization.");
        }
        request.reply(request.store().addDevice(user, name, request.intField(body, "productId"),
                UserCommands.text(body, "iconName")));
    }

    /** Body: {"id","iconName","excludeFromAutomations"}. */
    private static void edit(Request request) {
        JsonObject body = request.json();
        JsonObject device = device(request, request.intField(body, "id"));
        for (String field : new String[] {"iconName", "excludeFromAutomations"}) {
            JsonElement value = body.get(field);
            if (value != null) {
                device.add(field, value.deepCopy());
            }
        }
        request.ok();
    }

    /** Body: {"deviceIds":[...]}; removes all of them or, if one is not the user's, none. */
    private static void delete(Request request) {
        JsonElement ids = request.json().get("deviceIds");
        if (ids == null || !ids.isJsonArray()) {
            throw CommandError.badBody(request);
        }
        List<Integer> found = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            found.add(device(request, id.getAsInt()).get("id").getAsInt());
        }
        for (int id : found) {
            request.store().removeDevice(id);
        }
        request.ok();
    }

    /**
     * Body: deviceId NUL pinType+mode NUL pin [NUL value], e.g. "7\0vw\00\01". Mode w stores the
     * value and sends it to the sessions that see the device; mode r answers with the stored value
     * (a status 200 when there is none).
     */
    private static void hardware(Request request) {
        String[] fields = request.body.split("\0", 4);
        if (fields.length < 3 || fields[1].length() != 2) {
            throw CommandError.badBody(request);
        }
        int deviceId = request.intOf(fields[0]);
        char pinType = fields[1].charAt(0);
        char mode = fields[1].charAt(1);
        int pin = request.intOf(fields[2]);
        device(request, deviceId);
        Store store = request.store();
        if (mode == 'w' && fields.length == 4) {
            String previous = store.value(deviceId, pinType, pin);
            store.setValue(deviceId, pinType, pin, fields[3]);
            String update = String.join("\0", fields[0], pinType + "w", fields[2], fields[3]);
            request.server.push(request, 20, update, user -> store.device(user, deviceId) != null);
            AutomationCommands.onValue(request, deviceId, pinType, pin, previous, fields[3]);
        } else if (mode == 'r') {
            String value = store.value(deviceId, pinType, pin);
            if (value == null) {
                request.ok();
            } else {
                request.session.send(20, request.messageId, String.join("\0", fields[0], pinType + "w", fields[2], value));
            }
        } else {
            throw CommandError.badBody(request);
        }
    }

    /** Body: {"deviceId","dataStreamId","alias"}; kept in the device's "aliases" by data stream id. */
    private static void alias(Request request) {
        JsonObject body = request.json();
        JsonObject device = device(request, request.intField(body, "deviceId"));
        if (!device.has("aliases")) {
            device.add("aliases", new JsonObject());
        }
        device.getAsJsonObject("aliases").addProperty(String.valueOf(request.intField(body, "dataStreamId")),
                UserCommands.text(body, "alias"));
        request.ok();
    }

    static JsonObject device(Request request, int id) {
        JsonObject device = request.store().device(request.user(), id);
        if (device == null) {
            throw CommandError.notFound("Device " + id);
        }
        return device;
    }
}
