package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the cloud server, for runs and tests: the widgets of the dashboards. Graph data of
 * a device widget (60) or a group widget (166) and the change of a data stream over a period (73),
 * both from the values stored for the pins; widget create, edit and delete on a template, page or
 * group template (182, 183, 184); and a widget property set from the app (19).
 */
final class WidgetCommands {

    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private WidgetCommands() {
    }

    static void register(CloudServer server) {
        server.command(60, WidgetCommands::graphData);
        server.command(166, WidgetCommands::groupGraphData);
        server.command(73, WidgetCommands::valueDelta);
        server.command(182, request -> editWidgets(request, true));
        server.command(183, request -> editWidgets(request, true));
        server.command(184, request -> editWidgets(request, false));
        server.command(19, WidgetCommands::setProperty);
    }

    /** The length of a graph period, by the name the app sends. */
    static long periodMillis(String period) {
        if (period == null) {
            throw new CommandError(CommandError.ILLEGAL_COMMAND_BODY, "No period.");
        }
        switch (period) {
            case "LIVE": return MINUTE;
            case "FIFTEEN_MINUTES": return 15 * MINUTE;
            case "THIRTY_MINUTES": return 30 * MINUTE;
            case "ONE_HOUR": return HOUR;
            case "THREE_HOURS": return 3 * HOUR;
            case "SIX_HOURS": case "SIX_HOURS_HOURLY": return 6 * HOUR;
            case "TWELVE_HOURS": case "TWELVE_HOURS_HOURLY": return 12 * HOUR;
            case "DAY": case "DAY_MINUTE": case "DAY_15_MIN": return DAY;
            case "TWO_DAYS": return 2 * DAY;
            case "THREE_DAYS": case "THREE_DAYS_HOURLY": return 3 * DAY;
            case "WEEK": case "WEEK_HOURLY": return 7 * DAY;
            case "TWO_WEEKS": case "TWO_WEEKS_HOURLY": return 14 * DAY;
            case "MONTH": case "MONTH_HOURLY": return 30 * DAY;
            case "THREE_MONTHS": case "THREE_MONTHS_HOURLY": return 90 * DAY;
            case "SIX_MONTHS": return 180 * DAY;
            case "ONE_YEAR": case "ONE_YEAR_MONTHLY": case "ONE_YEAR_HOURLY": return 365 * DAY;
            default: throw new CommandError(CommandError.ILLEGAL_COMMAND_BODY, "Unknown period " + period + ".");
        }
    }

    /** The step between a graph period's points (the app's granularity of the period), by its name. */
    static long stepMillis(String period) {
        switch (period) {
            case "LIVE": return 1000L;
            case "DAY_15_MIN": case "THREE_DAYS": return 15 * MINUTE;
            case "SIX_HOURS_HOURLY": case "TWELVE_HOURS_HOURLY": case "DAY": case "TWO_DAYS": case "THREE_DAYS_HOURLY":
            case "WEEK_HOURLY": case "TWO_WEEKS_HOURLY": case "MONTH_HOURLY": case "THREE_MONTHS_HOURLY":
            case "ONE_YEAR_HOURLY": return HOUR;
            case "WEEK": case "TWO_WEEKS": case "MONTH": case "THREE_MONTHS": case "SIX_MONTHS": case "ONE_YEAR": return DAY;
            case "ONE_YEAR_MONTHLY": return 30 * DAY;
            default: return MINUTE;
        }
    }

    /**
     * The samples as a graph's points: one per step of the period that holds samples, at the
     * step's start, its samples combined by the pin's aggregation function (AVG when it names
     * none); RAW_DATA keeps every sample.
     */
    static List<Store.Sample> aggregate(List<Store.Sample> samples, JsonObject pin, String period) {
        String function = pin.has("aggregationFunctionType") ? pin.get("aggregationFunctionType").getAsString() : "AVG";
        if (function.equals("RAW_DATA")) {
            return samples;
        }
        long step = stepMillis(period);
        Map<Long, DoubleSummaryStatistics> steps = new TreeMap<>();
        for (Store.Sample sample : samples) {
            steps.computeIfAbsent(sample.time() - Math.floorMod(sample.time(), step), k -> new DoubleSummaryStatistics())
                    .accept(sample.value());
        }
        List<Store.Sample> points = new ArrayList<>();
        steps.forEach((start, values) -> points.add(new Store.Sample(start, combined(values, function))));
        return points;
    }

    private static double combined(DoubleSummaryStatistics values, String function) {
        switch (function) {
            case "MIN": return values.getMin();
            case "MAX": return values.getMax();
            case "SUM": return values.getSum();
            case "COUNT": return values.getCount();
            default: return values.getAverage();
        }
    }

    /** The pin an object names: "pin", as the app writes widgets and data streams, or "pinIndex". */
    private static JsonElement pinOf(JsonObject object) {
        return object.has("pin") ? object.get("pin") : object.get("pinIndex");
    }

    /**
     * Body: {"requestType","deviceId","templateId","widgetId","period","offset"?,"pageType"?,
     * "pageId"?}. Answers with the graph data of each pin the widget names, offset periods back.
     */
    private static void graphData(Request request) {
        JsonObject body = request.json();
        int deviceId = request.intField(body, "deviceId");
        DeviceCommands.device(request, deviceId);
        JsonArray widgets = widgetList(request, body);
        JsonObject widget = find(widgets, request.intField(body, "widgetId"));
        if (widget == null) {
            throw CommandError.notFound("Widget " + body.get("widgetId"));
        }
        int offset = body.has("offset") ? request.intField(body, "offset") : 0;
        List<List<Store.Sample>> streams = new ArrayList<>();
        long[] window = window(UserCommands.text(body, "period"), offset);
        for (JsonObject pin : pins(widget)) {
            streams.add(aggregate(request.store().history(deviceId, pin.get("pinType").getAsString().charAt(0),
                    pinOf(pin).getAsInt(), window[0], window[1]), pin, UserCommands.text(body, "period")));
        }
        request.session.send(request.actionId, request.messageId, graphBytes(streams));
    }

    /**
     * Body: 1 NUL groupId NUL widgetId NUL period. Each pin of the group template's widget gives
     * one stream: the samples of every device of the group, in time order.
     */
    private static void groupGraphData(Request request) {
        String[] fields = request.fields(4);
        JsonObject group = request.store().group(request.user(), request.intOf(fields[1]));
        if (group == null) {
            throw CommandError.notFound("Group " + fields[1]);
        }
        JsonObject template = request.store().groupTemplate(group.get("templateId").getAsLong());
        JsonObject widget = template == null ? null : find(template.getAsJsonArray("widgets"), request.intOf(fields[2]));
        if (widget == null) {
            throw CommandError.notFound("Widget " + fields[2]);
        }
        long[] window = window(fields[3], 0);
        List<List<Store.Sample>> streams = new ArrayList<>();
        for (JsonObject pin : pins(widget)) {
            List<Store.Sample> samples = new ArrayList<>();
            for (JsonElement deviceId : group.getAsJsonArray("deviceIds")) {
                samples.addAll(request.store().history(deviceId.getAsInt(), pin.get("pinType").getAsString().charAt(0),
                        pinOf(pin).getAsInt(), window[0], window[1]));
            }
            samples.sort((a, b) -> Long.compare(a.time(), b.time()));
            streams.add(aggregate(samples, pin, fields[3]));
        }
        request.session.send(request.actionId, request.messageId, graphBytes(streams));
    }

    /**
     * Body: {"deviceId","dataStreamId","period"}. Answers {"deviceId","dataStreamId","value"} with
     * the last value of the period less the first; no value when the period holds none.
     */
    private static void valueDelta(Request request) {
        JsonObject body = request.json();
        int deviceId = request.intField(body, "deviceId");
        JsonObject device = DeviceCommands.device(request, deviceId);
        int dataStreamId = request.intField(body, "dataStreamId");
        JsonObject template = request.store().templateOfProduct(device.get("productId").getAsInt());
        JsonObject dataStream = template == null ? null : find(template.getAsJsonArray(Store.PRODUCT_STREAMS), dataStreamId);
        if (dataStream == null) {
            throw CommandError.notFound("Data stream " + dataStreamId);
        }
        long[] window = window(UserCommands.text(body, "period"), 0);
        List<Store.Sample> samples = request.store().history(deviceId, dataStream.get("pinType").getAsString().charAt(0),
                dataStream.get("pin").getAsInt(), window[0], window[1]);
        JsonObject delta = new JsonObject();
        delta.addProperty("deviceId", deviceId);
        delta.addProperty("dataStreamId", dataStreamId);
        if (!samples.isEmpty()) {
            delta.addProperty("value", samples.get(samples.size() - 1).value() - samples.get(0).value());
        }
        request.reply(delta);
    }

    /**
     * Body: {"requestType","templateId","isBlueprint"?,"pageId"?,"pageType"?} with "widget" to
     * create or edit (replacing the one of the same id) or "widgetId" to delete.
     */
    private static void editWidgets(Request request, boolean put) {
        JsonObject body = request.json();
        JsonArray widgets = widgetList(request, body);
        if (put) {
            JsonElement widget = body.get("widget");
            if (widget == null || !widget.isJsonObject() || !widget.getAsJsonObject().has("id")) {
                throw CommandError.badBody(request);
            }
            int id = widget.getAsJsonObject().get("id").getAsInt();
            JsonObject existing = find(widgets, id);
            String type = UserCommands.text(body, "requestType");
            if (existing == null && type.endsWith("_HEADER") && "TABS".equals(UserCommands.text(widget.getAsJsonObject(), "type"))) {
                // The tabs are a header widget that the template keeps among its own widgets: their header edit lands there.
                JsonObject own = body.deepCopy();
                own.addProperty("requestType", type.substring(0, type.length() - "_HEADER".length()));
                widgets = widgetList(request, own);
                existing = find(widgets, id);
            }
            if (existing != null) {
                widgets.remove(existing);
            } else if (request.actionId == 183) {
                throw CommandError.notFound("Widget " + id);
            }
            widgets.add(widget.deepCopy());
        } else {
            JsonObject existing = find(widgets, request.intField(body, "widgetId"));
            if (existing == null) {
                throw CommandError.notFound("Widget " + body.get("widgetId"));
            }
            widgets.remove(existing);
        }
        request.ok();
    }

    /**
     * Body: 1 NUL widgetId NUL property NUL value. Sets the property (label, color, …) on every
     * widget of that id in the templates of the user's devices and tells the sessions that see
     * them, as the server does when a device sets a property.
     */
    private static void setProperty(Request request) {
        String[] fields = request.body.split("\0", 4);
        if (fields.length < 4) {
            throw CommandError.badBody(request);
        }
        int widgetId = request.intOf(fields[1]);
        boolean found = false;
        for (JsonObject device : request.store().devices(request.user())) {
            JsonObject template = request.store().templateOfProduct(device.get("productId").getAsInt());
            if (template != null) {
                for (JsonObject widget : widgetsIn(template)) {
                    if (widget.has("id") && widget.get("id").getAsInt() == widgetId) {
                        widget.addProperty(fields[2], fields[3]);
                        found = true;
                    }
                }
            }
        }
        if (!found) {
            throw CommandError.notFound("Widget " + widgetId);
        }
        request.ok();
    }

    /** The widget list that a widget request's requestType, templateId and page name. */
    private static JsonArray widgetList(Request request, JsonObject body) {
        String type = UserCommands.text(body, "requestType");
        if (type == null) {
            throw CommandError.badBody(request);
        }
        long templateId = body.has("templateId") ? body.get("templateId").getAsLong() : 0;
        JsonObject owner;
        if ("GROUP".equals(type)) {
            owner = request.store().groupTemplate(templateId);
        } else {
            owner = request.store().template(templateId);
        }
        if (owner == null) {
            throw CommandError.notFound("Template " + templateId);
        }
        if ("PAGE".equals(type) || "PAGE_HEADER".equals(type)) {
            owner = page(owner, UserCommands.text(body, "pageType"), request.intField(body, "pageId"));
        }
        if (type.endsWith("_HEADER")) {
            owner = child(owner, "header");
        }
        JsonElement widgets = owner.get("widgets");
        if (widgets == null || !widgets.isJsonArray()) {
            widgets = new JsonArray();
            owner.add("widgets", widgets);
        }
        return widgets.getAsJsonArray();
    }

    private static JsonObject page(JsonObject template, String pageType, int pageId) {
        JsonElement pages = "WELCOME".equals(pageType) ? template.get("welcomePage")
                : template.get("DEVICE_INFO_TAB".equals(pageType) ? "deviceInfoPages" : "widgetPages");
        if (pages != null && pages.isJsonObject()) {
            return pages.getAsJsonObject();
        }
        if (pages != null && pages.isJsonArray()) {
            JsonObject page = find(pages.getAsJsonArray(), pageId);
            if (page != null) {
                return page;
            }
        }
        throw CommandError.notFound("Page " + pageId);
    }

    private static JsonObject child(JsonObject parent, String name) {
        JsonElement child = parent.get(name);
        if (child == null || !child.isJsonObject()) {
            child = new JsonObject();
            parent.add(name, child);
        }
        return child.getAsJsonObject();
    }

    static JsonObject find(JsonArray list, int id) {
        if (list != null) {
            for (JsonElement element : list) {
                if (element.isJsonObject() && element.getAsJsonObject().has("id")
                        && element.getAsJsonObject().get("id").getAsInt() == id) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Every widget of the template: its own, its header's and those of its pages. */
    private static List<JsonObject> widgetsIn(JsonElement tree) {
        List<JsonObject> found = new ArrayList<>();
        if (tree.isJsonArray()) {
            for (JsonElement child : tree.getAsJsonArray()) {
                found.addAll(widgetsIn(child));
            }
        } else if (tree.isJsonObject()) {
            for (Map.Entry<String, JsonElement> member : tree.getAsJsonObject().entrySet()) {
                if (member.getKey().equals("widgets") && member.getValue().isJsonArray()) {
                    for (JsonElement widget : member.getValue().getAsJsonArray()) {
                        if (widget.isJsonObject()) {
                            found.add(widget.getAsJsonObject());
                        }
                    }
                }
                found.addAll(widgetsIn(member.getValue()));
            }
        }
        return found;
    }

    /** The objects in the widget that name a pin ("pinType" and "pin" or "pinIndex"), in document order. */
    private static List<JsonObject> pins(JsonElement tree) {
        List<JsonObject> found = new ArrayList<>();
        if (tree.isJsonArray()) {
            for (JsonElement child : tree.getAsJsonArray()) {
                found.addAll(pins(child));
            }
        } else if (tree.isJsonObject()) {
            JsonObject object = tree.getAsJsonObject();
            if (object.has("pinType") && pinOf(object) != null) {
                found.add(object);
            }
            for (Map.Entry<String, JsonElement> member : object.entrySet()) {
                found.addAll(pins(member.getValue()));
            }
        }
        return found;
    }

    /** [from, to) of the period that ends offset periods before now. */
    private static long[] window(String period, int offset) {
        long length = periodMillis(period);
        long to = System.currentTimeMillis() + 1 - offset * length;
        return new long[] {to - length, to};
    }

    /**
     * The graph format: an int header, then per stream an int count and that many (double value,
     * long time) pairs, all big-endian, zlib-compressed as a whole.
     */
    static byte[] graphBytes(List<List<Store.Sample>> streams) {
        int size = 4;
        for (List<Store.Sample> stream : streams) {
            size += 4 + 16 * stream.size();
        }
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.putInt(streams.size());
        for (List<Store.Sample> stream : streams) {
            buffer.putInt(stream.size());
            for (Store.Sample sample : stream) {
                buffer.putDouble(sample.value()).putLong(sample.time());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(buffer.array());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
