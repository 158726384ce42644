package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud server, for runs and tests: the log events of the organization's devices
 * and the push tokens of the app. 148 pages one device's timeline (TimelineData with its counts),
 * 180 pages the events of all devices (content alerts when "isForNotifications", else the other
 * events; unresolved ones only when "isNotResolvedOnly"), 149 resolves an event in the user's name
 * and 27 registers a push token (body: token NUL device info).
 */
final class LogEventCommands {

    private LogEventCommands() {
    }

    static void register(CloudServer server) {
        server.command(148, LogEventCommands::deviceTimeline);
        server.command(180, LogEventCommands::allDevicesTimeline);
        server.command(149, LogEventCommands::resolve);
        server.command(27, LogEventCommands::addPushToken);
    }

    /** Body: {"deviceId","offset","limit","to","from"}. */
    private static void deviceTimeline(Request request) {
        JsonObject body = request.json();
        int deviceId = request.intField(body, "deviceId");
        DeviceCommands.device(request, deviceId);
        List<JsonObject> events = new ArrayList<>();
        int critical = 0;
        int warning = 0;
        int resolved = 0;
        for (JsonObject event : request.store().logEvents(request.user(), body.get("from").getAsLong(), body.get("to").getAsLong())) {
            if (event.get("deviceId").getAsInt() != deviceId) {
                continue;
            }
            events.add(event);
            if (event.get("isResolved").getAsBoolean()) {
                resolved++;
            } else if ("CRITICAL".equals(event.get("eventType").getAsString())) {
                critical++;
            } else if ("WARNING".equals(event.get("eventType").getAsString())) {
                warning++;
            }
        }
        JsonObject timeline = new JsonObject();
        timeline.addProperty("totalCritical", critical);
        timeline.addProperty("totalWarning", warning);
        timeline.addProperty("totalResolved", resolved);
        timeline.add("eventList", page(events, request.intField(body, "offset"), request.intField(body, "limit")));
        request.reply(timeline);
    }

    /** Body: {"offset","limit","to","from","isForNotifications","isNotResolvedOnly"}. */
    private static void allDevicesTimeline(Request request) {
        JsonObject body = request.json();
        boolean content = body.has("isForNotifications") && body.get("isForNotifications").getAsBoolean();
        boolean unresolvedOnly = body.has("isNotResolvedOnly") && body.get("isNotResolvedOnly").getAsBoolean();
        List<JsonObject> events = new ArrayList<>();
        for (JsonObject event : request.store().logEvents(request.user(), body.get("from").getAsLong(), body.get("to").getAsLong())) {
            if ("CONTENT".equals(event.get("eventType").getAsString()) != content) {
                continue;
            }
            if (unresolvedOnly && event.get("isResolved").getAsBoolean()) {
                continue;
            }
            events.add(event);
        }
        request.reply(page(events, request.intField(body, "offset"), request.intField(body, "limit")));
    }

    /** Body: {"deviceId"?,"eventId","logEventId","resolveComment"?}. */
    private static void resolve(Request request) {
        JsonObject body = request.json();
        long id = body.has("logEventId") ? body.get("logEventId").getAsLong() : -1;
        JsonObject event = request.store().logEvent(request.user(), id);
        if (event == null) {
            throw CommandError.notFound("Log event " + id);
        }
        Store.User user = request.user();
        event.addProperty("isResolved", true);
        event.add("resolvedBy", user.account.get("name"));
        event.addProperty("resolvedById", user.id());
        event.addProperty("resolvedAt", System.currentTimeMillis());
        String comment = UserCommands.text(body, "resolveComment");
        if (comment != null) {
            event.addProperty("resolvedComment", comment);
        }
        request.ok();
    }

    private static void addPushToken(Request request) {
        String[] fields = request.fields(1);
        if (fields[0].isBlank()) {
            throw CommandError.badBody(request);
        }
        request.user().pushTokens.put(fields[0], fields.length > 1 ? fields[1] : "");
        request.ok();
    }

    private static JsonArray page(List<JsonObject> events, int offset, int limit) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, offset); i < events.size() && page.size() < limit; i++) {
            page.add(events.get(i));
        }
        return page;
    }
}
