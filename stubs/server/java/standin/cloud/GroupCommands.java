package standin.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the cloud server, for runs and tests: the tile groups of the signed-in user's
 * organization and their templates. Group templates are created, edited and deleted with 154, 155
 * and 156, groups with 157, 158 and 159. A group names its template ("templateId") and its
 * devices ("deviceIds"), which must be the organization's.
 */
final class GroupCommands {

    private GroupCommands() {
    }

    static void register(CloudServer server) {
        server.command(154, request -> request.reply(putGroupTemplate(request, false)));
        server.command(155, request -> request.reply(putGroupTemplate(request, true)));
        server.command(156, GroupCommands::deleteGroupTemplate);
        server.command(157, request -> request.reply(putGroup(request, false)));
        server.command(158, request -> request.reply(putGroup(request, true)));
        server.command(159, GroupCommands::deleteGroup);
    }

    /** Body: the group template; a new one gets a new id, an edited one must exist. */
    private static JsonObject putGroupTemplate(Request request, boolean edit) {
        JsonObject template = request.json();
        long id = template.has("id") ? template.get("id").getAsLong() : 0;
        if (edit) {
            if (request.store().groupTemplate(id) == null) {
                throw CommandError.notFound("Group template " + id);
            }
        } else {
            template.remove("id");
        }
        return request.store().addGroupTemplate(template);
    }

    /** Body: the group template id; refused while a group still shows it. */
    private static void deleteGroupTemplate(Request request) {
        long id = request.intOf(request.body);
        if (request.store().groupTemplate(id) == null) {
            throw CommandError.notFound("Group template " + id);
        }
        if (request.store().groupTemplateInUse(id)) {
            throw new CommandError(CommandError.NOT_ALLOWED, "Group template " + id + " is in use.");
        }
        request.store().removeGroupTemplate(id);
        request.ok();
    }

    /**
     * Body: the group ({"id"?,"name","templateId","deviceIds"}); answers with the stored group. An
     * edit keeps what the body leaves out.
     */
    private static JsonObject putGroup(Request request, boolean edit) {
        JsonObject body = request.json();
        JsonObject group;
        if (edit) {
            JsonObject existing = request.store().group(request.user(), request.intField(body, "id"));
            if (existing == null) {
                throw CommandError.notFound("Group " + body.get("id"));
            }
            group = existing;
            for (String field : body.keySet()) {
                if (!field.equals("id") && !field.equals("orgId")) {
                    group.add(field, body.get(field).deepCopy());
                }
            }
        } else {
            group = body;
            group.remove("id");
        }
        String name = UserCommands.text(group, "name");
        if (name == null || name.isBlank() || !group.has("templateId")) {
            throw CommandError.badBody(request);
        }
        if (request.store().groupTemplate(group.get("templateId").getAsLong()) == null) {
            throw CommandError.notFound("Group template " + group.get("templateId"));
        }
        JsonElement deviceIds = group.get("deviceIds");
        if (deviceIds == null || !deviceIds.isJsonArray()) {
            group.add("deviceIds", JsonParser.parseString("[]"));
        } else {
            for (JsonElement deviceId : deviceIds.getAsJsonArray()) {
                DeviceCommands.device(request, deviceId.getAsInt());
            }
        }
        return request.store().putGroup(request.user(), group);
    }

    /** Body: the group id. */
    private static void deleteGroup(Request request) {
        int id = request.intOf(request.body);
        if (request.store().group(request.user(), id) == null) {
            throw CommandError.notFound("Group " + id);
        }
        request.store().removeGroup(id);
        request.ok();
    }
}
