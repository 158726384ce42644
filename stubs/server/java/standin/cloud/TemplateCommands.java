/*
 * Registers command handlers on a CloudServer that read and change template JSON held by the
 * request's store: tile templates by id, their pages under widgetPages, deviceInfoPages or the
 * single welcomePage object chosen by pageType, headers on a template or on one of its pages, and
 * the widgets of group templates. An edit that leaves out a template's pages, a page's widgets or
 * a header's widgets keeps the stored ones. Missing items or malformed bodies raise CommandError,
 * and command 51 only answers ok.
 */
package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the cloud server, for runs and tests: the template constructor's commands. Tile
 * templates (create 67, edit 68, delete 69), their pages (create 61, edit 62, delete 63, reorder
 * 57) and headers (edit 169, apply a preset 160), the widgets of group templates (create 161, edit
 * 162, delete 163) and the update of the devices to their templates (51). A template named with
 * "isBlueprint" is one of the store's blueprints.
 */
final class TemplateCommands {

    private TemplateCommands() {
    }

    static void register(CloudServer server) {
        server.command(67, request -> request.reply(putTemplate(request, false)));
        server.command(68, request -> request.reply(putTemplate(request, true)));
        server.command(69, TemplateCommands::deleteTemplate);
        server.command(61, request -> request.reply(putPage(request, false)));
        server.command(62, request -> request.reply(putPage(request, true)));
        server.command(63, TemplateCommands::deletePage);
        server.command(57, TemplateCommands::reorderPages);
        server.command(169, request -> request.reply(putHeader(request)));
        server.command(160, request -> request.reply(putHeader(request)));
        server.command(161, TemplateCommands::createGroupWidget);
        server.command(162, TemplateCommands::editGroupWidget);
        server.command(163, TemplateCommands::deleteGroupWidget);
        server.command(51, Request::ok);
    }

    /** Body: the TileTemplate. A new one gets an id when it has none; an edit keeps its pages and its product's data streams. */
    private static JsonObject putTemplate(Request request, boolean edit) {
        JsonObject template = request.json();
        if (edit) {
            long id = template.has("id") ? template.get("id").getAsLong() : 0;
            JsonObject existing = request.store().template(id);
            if (existing == null) {
                throw CommandError.notFound("Template " + id);
            }
            for (String pages : new String[] {"widgetPages", "deviceInfoPages", "welcomePage", Store.PRODUCT_STREAMS}) {
                if (!template.has(pages) && existing.has(pages)) {
                    template.add(pages, existing.get(pages));
                }
            }
        }
        return request.store().addTemplate(template);
    }

    /** Body: {"templateId","productId"}. */
    private static void deleteTemplate(Request request) {
        JsonObject body = request.json();
        long id = request.intField(body, "templateId");
        if (request.store().template(id) == null) {
            throw CommandError.notFound("Template " + id);
        }
        request.store().removeTemplate(id);
        request.ok();
    }

    /** The template the body names by "templateId" and "isBlueprint". */
    static JsonObject template(Request request, JsonObject body) {
        long id = request.intField(body, "templateId");
        boolean blueprint = body.has("isBlueprint") && body.get("isBlueprint").getAsBoolean();
        JsonObject template = blueprint ? request.store().blueprintTemplate(id) : request.store().template(id);
        if (template == null) {
            throw CommandError.notFound("Template " + id);
        }
        return template;
    }

    private static String pageKey(String pageType) {
        if ("WELCOME".equals(pageType)) {
            return "welcomePage";
        }
        return "DEVICE_INFO_TAB".equals(pageType) ? "deviceInfoPages" : "widgetPages";
    }

    private static JsonArray pages(JsonObject template, String key) {
        JsonElement pages = template.get(key);
        if (pages == null || !pages.isJsonArray()) {
            JsonArray list = new JsonArray();
            template.add(key, list);
            return list;
        }
        return pages.getAsJsonArray();
    }

    static JsonObject find(JsonArray list, int id) {
        for (JsonElement element : list) {
            if (element.isJsonObject() && element.getAsJsonObject().has("id")
                    && element.getAsJsonObject().get("id").getAsInt() == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Body: {"templateId","pageType","isBlueprint"?,"page"}. A new page gets an id when it has
     * none; answers with the page.
     */
    private static JsonObject putPage(Request request, boolean edit) {
        JsonObject body = request.json();
        JsonObject template = template(request, body);
        JsonElement element = body.get("page");
        if (element == null || !element.isJsonObject()) {
            throw CommandError.badBody(request);
        }
        JsonObject page = element.getAsJsonObject().deepCopy();
        String key = pageKey(UserCommands.text(body, "pageType"));
        if ("welcomePage".equals(key)) {
            if (!page.has("id") || page.get("id").getAsInt() <= 0) {
                page.addProperty("id", request.store().newId());
            }
            template.add(key, page);
            return page;
        }
        JsonArray pages = pages(template, key);
        int id = page.has("id") ? page.get("id").getAsInt() : 0;
        JsonObject existing = id > 0 ? find(pages, id) : null;
        if (edit) {
            if (existing == null) {
                throw CommandError.notFound("Page " + id);
            }
            // The page's widgets are edited on their own; an edit keeps them unless it sends some.
            if (!page.has("widgets") && existing.has("widgets")) {
                page.add("widgets", existing.get("widgets"));
            }
            pages.set(indexOf(pages, existing), page);
        } else {
            if (id <= 0 || existing != null) {
                page.addProperty("id", (int) request.store().newId());
            }
            pages.add(page);
        }
        return page;
    }

    private static int indexOf(JsonArray list, JsonObject item) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item) {
                return i;
            }
        }
        return -1;
    }

    /** Body: {"templateId","pageType","isBlueprint"?,"page":{"id"}}. */
    private static void deletePage(Request request) {
        JsonObject body = request.json();
        JsonObject template = template(request, body);
        String key = pageKey(UserCommands.text(body, "pageType"));
        JsonElement page = body.get("page");
        if (page == null || !page.isJsonObject()) {
            throw CommandError.badBody(request);
        }
        int id = request.intField(page.getAsJsonObject(), "id");
        if ("welcomePage".equals(key)) {
            template.remove(key);
        } else {
            JsonArray pages = pages(template, key);
            JsonObject existing = find(pages, id);
            if (existing == null) {
                throw CommandError.notFound("Page " + id);
            }
            pages.remove(existing);
        }
        request.ok();
    }

    /** Body: {"templateId","pageType","isBlueprint"?,"pageIds"}; every page must be named once. */
    private static void reorderPages(Request request) {
        JsonObject body = request.json();
        JsonObject template = template(request, body);
        JsonArray pages = pages(template, pageKey(UserCommands.text(body, "pageType")));
        JsonElement ids = body.get("pageIds");
        if (ids == null || !ids.isJsonArray() || ids.getAsJsonArray().size() != pages.size()) {
            throw CommandError.badBody(request);
        }
        JsonArray ordered = new JsonArray();
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject page = find(pages, id.getAsInt());
            if (page == null) {
                throw CommandError.notFound("Page " + id);
            }
            ordered.add(page);
        }
        while (pages.size() > 0) {
            pages.remove(0);
        }
        pages.addAll(ordered);
        request.ok();
    }

    /**
     * Body: {"templateId","isBlueprint"?,"pageId"?,"pageType"?,"header"}. The header's settings
     * replace the template's or the page's; its widgets are kept. Answers with the header.
     */
    private static JsonObject putHeader(Request request) {
        JsonObject body = request.json();
        JsonObject template = template(request, body);
        JsonElement header = body.get("header");
        if (header == null || !header.isJsonObject()) {
            throw CommandError.badBody(request);
        }
        JsonObject owner = template;
        if (body.has("pageType") && body.has("pageId")) {
            String key = pageKey(UserCommands.text(body, "pageType"));
            owner = "welcomePage".equals(key) ? template.getAsJsonObject(key)
                    : find(pages(template, key), request.intField(body, "pageId"));
            if (owner == null) {
                throw CommandError.notFound("Page " + body.get("pageId"));
            }
        }
        JsonObject updated = header.getAsJsonObject().deepCopy();
        JsonObject previous = owner.has("header") && owner.get("header").isJsonObject() ? owner.getAsJsonObject("header") : null;
        if (!updated.has("widgets") && previous != null && previous.has("widgets")) {
            updated.add("widgets", previous.get("widgets"));
        }
        owner.add("header", updated);
        return updated;
    }

    private static JsonArray groupWidgets(JsonObject template) {
        JsonElement widgets = template.get("widgets");
        if (widgets == null || !widgets.isJsonArray()) {
            JsonArray list = new JsonArray();
            template.add("widgets", list);
            return list;
        }
        return widgets.getAsJsonArray();
    }

    /** Body: templateId NUL the widget. */
    private static void createGroupWidget(Request request) {
        String[] fields = request.body.split("\0", 2);
        if (fields.length < 2) {
            throw CommandError.badBody(request);
        }
        JsonObject template = request.store().groupTemplate(request.intOf(fields[0]));
        if (template == null) {
            throw CommandError.notFound("Group template " + fields[0]);
        }
        JsonElement widget = JsonParser.parseString(fields[1]);
        if (!widget.isJsonObject()) {
            throw CommandError.badBody(request);
        }
        groupWidgets(template).add(widget);
        request.ok();
    }

    /** The group template of the user's groups that holds the widget. */
    private static JsonObject groupTemplateWithWidget(Request request, int widgetId) {
        for (JsonObject template : request.store().groupTemplates()) {
            if (find(groupWidgets(template), widgetId) != null) {
                return template;
            }
        }
        throw CommandError.notFound("Widget " + widgetId);
    }

    /** Body: the widget. */
    private static void editGroupWidget(Request request) {
        JsonObject widget = request.json();
        int id = request.intField(widget, "id");
        JsonArray widgets = groupWidgets(groupTemplateWithWidget(request, id));
        widgets.set(indexOf(widgets, find(widgets, id)), widget);
        request.ok();
    }

    /** Body: the widget id. */
    private static void deleteGroupWidget(Request request) {
        int id = request.intOf(request.body);
        JsonArray widgets = groupWidgets(groupTemplateWithWidget(request, id));
        widgets.remove(find(widgets, id));
        request.ok();
    }
}
