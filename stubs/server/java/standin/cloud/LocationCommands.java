package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stand-in for the cloud server, for runs and tests: the locations of the user's organization,
 * listed (207), created (208) and checked for a free name (214).
 */
final class LocationCommands {

    /** The app's code for a location name that is taken (ServerResponse.WRONG_LOCATION_NAME). */
    private static final int WRONG_LOCATION_NAME = 10;

    private LocationCommands() {
    }

    static void register(CloudServer server) {
        server.command(207, LocationCommands::list);
        server.command(208, LocationCommands::create);
        server.command(214, LocationCommands::checkName);
    }

    private static void list(Request request) {
        JsonArray locations = new JsonArray();
        for (JsonObject location : request.store().locations(request.user())) {
            locations.add(location.deepCopy());
        }
        JsonObject body = new JsonObject();
        body.add("locations", locations);
        request.reply(body);
    }

    /** Body: the OrgLocation; answers with it and its new id. */
    private static void create(Request request) {
        JsonObject location = request.json();
        String name = UserCommands.text(location, "name");
        if (name == null || name.isBlank()) {
            throw CommandError.badBody(request);
        }
        if (taken(request, name, -1)) {
            throw new CommandError(WRONG_LOCATION_NAME, "A location named " + name + " exists.");
        }
        location.remove("id");
        request.reply(request.store().addLocation(request.user(), location));
    }

    /** Body: {"id"?,"name"}; the name is free when no other location of the organization has it. */
    private static void checkName(Request request) {
        JsonObject body = request.json();
        String name = UserCommands.text(body, "name");
        int id = body.has("id") ? request.intField(body, "id") : -1;
        if (name == null || name.isBlank() || taken(request, name, id)) {
            throw new CommandError(WRONG_LOCATION_NAME, "The location name is taken.");
        }
        request.ok();
    }

    private static boolean taken(Request request, String name, int exceptId) {
        for (JsonObject location : request.store().locations(request.user())) {
            if (location.get("id").getAsInt() != exceptId && name.trim().equalsIgnoreCase(UserCommands.text(location, "name"))) {
                return true;
            }
        }
        return false;
    }
}
