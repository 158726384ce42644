package standin.cloud;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the cloud server, for runs and tests: fills a store with a demo account: a user
 * with two smart plugs of one product, its dashboard (a template with a power data stream, an
 * integer 0..1 whose data type is in "valueType" as the app writes a stream's, and a
 * button on its device dashboard and on a widget page, its tile's text and tile colours as the app's
 * TileTemplateFactory writes them: RGBA ints of the light theme's content and card colours) and a group of both plugs, three automations (an evening time rule, a scene and a
 * rule on the kitchen plug's power), an automation template of the plug and a few log events of
 * both plugs (an unresolved critical and a warning, a resolved one, and a content alert with a
 * link to read it). Tests and the run call it before the app signs in.
 */
public final class Seed {

    public static final String DEMO_EMAIL = "demo@example.com";
    public static final int PLUG_PRODUCT = 1;

    private static final String PLUG_TEMPLATE = """
            {"productId": 1, "name": "Smart plug", "mode": "PAGE", "columns": 4, "iconName": "\u26a1", "color": 488317183, "tileColor": -17301505,
             "dataStreams": [{"id": 1, "type": "VIRTUAL_DS", "label": "Power", "pinType": "VIRTUAL", "pin": 0,
                              "min": 0, "max": 1, "automationType": "SWITCH", "valueType": {"type": "INT", "min": 0, "max": 1}}],
             "widgetDataStreams": [{"id": 1, "label": "Power", "pinType": "VIRTUAL", "pin": 0, "valueType": {"type": "INT", "min": 0, "max": 1}}],
             "widgets": [{"type": "BUTTON", "id": 1, "x": 0, "y": 0, "width": 2, "height": 2, "label": "Power",
                          "pinType": "VIRTUAL", "pin": 0, "dataStreamId": 1, "themeColor": {"light": "#24C48E", "dark": "#24C48E"}}],
             "widgetPages": [{"id": 1, "name": "Dashboard", "widgets": [
               {"type": "BUTTON", "id": 1, "x": 0, "y": 0, "width": 2, "height": 2, "label": "Power",
                "pinType": "VIRTUAL", "pin": 0, "dataStreamId": 1, "themeColor": {"light": "#24C48E", "dark": "#24C48E"}}]}]}
            """;

    private static final String PLUG_GROUP_TEMPLATE = """
            {"name": "Plugs", "mode": "ICON_BUTTON", "columns": 4, "productIds": [1],
             "widgetDataStreams": [{"id": 1, "label": "Power", "pinType": "VIRTUAL", "pin": 0, "valueType": {"type": "INT", "min": 0, "max": 1}}]}
            """;

    private static final String EVENING_LIGHT = """
            {"name": "Evening light", "icon": "/static/covers/0.png", "isActive": true, "ignorePeriod": 0,
             "automationRule": {"type": "TIME", "trigger": {"time": [19, 30], "tz": "UTC", "days": [1, 2, 3, 4, 5]},
               "actions": [{"type": "SET_DS", "deviceId": %1$d, "dataStreamValues": [{"dataStreamId": 1, "value": 1}]}]}}
            """;

    private static final String ALL_OFF = """
            {"name": "All off", "icon": "/static/covers/1.png", "isActive": true, "ignorePeriod": 0,
             "automationRule": {"type": "SCENE",
               "actions": [{"type": "SET_DS", "deviceId": %1$d, "dataStreamValues": [{"dataStreamId": 1, "value": 0}]},
                           {"type": "SET_DS", "deviceId": %2$d, "dataStreamValues": [{"dataStreamId": 1, "value": 0}]}]}}
            """;

    private static final String KITCHEN_ON = """
            {"name": "Kitchen plug on", "icon": "/static/covers/2.png", "isActive": false, "ignorePeriod": 0,
             "automationRule": {"type": "DS",
               "trigger": {"deviceId": %1$d, "dataStreamId": 1, "condition": {"type": "EQ", "value": 1}},
               "actions": [{"type": "PUSH", "title": "Kitchen", "message": "The kitchen plug is on", "receivers": []}]}}
            """;

    private static final String PLUG_AUTOMATION_TEMPLATE = """
            {"name": "Switch off at night", "icon": "/static/covers/0.png", "ignorePeriod": 0, "productName": "Smart plug", "productId": 1,
             "automationRule": {"type": "TIME", "trigger": {"time": [23, 0], "tz": "UTC"},
               "actions": [{"type": "SET_DS", "dataStreamValues": [{"dataStreamId": 1, "value": 0}]}]}}
            """;

    private Seed() {
    }

    /**
     * Adds the demo user (signing in with the given password hash, or with any when it is null)
     * and its devices and dashboard; returns the user.
     */
    public static Store.User demo(Store store, String passHash) {
        Store.User user = store.addUser(DEMO_EMAIL, passHash, "Demo User");
        store.addTemplate(JsonParser.parseString(PLUG_TEMPLATE).getAsJsonObject());
        int kitchen = named(store.addDevice(user, "Kitchen plug", PLUG_PRODUCT, "\u26a1")).get("id").getAsInt();
        int desk = named(store.addDevice(user, "Desk lamp", PLUG_PRODUCT, "\u263c")).get("id").getAsInt();
        store.setValue(kitchen, 'v', 0, "1");
        store.setValue(desk, 'v', 0, "0");
        JsonObject groupTemplate = store.addGroupTemplate(JsonParser.parseString(PLUG_GROUP_TEMPLATE).getAsJsonObject());
        store.addGroup(user, "All plugs", groupTemplate.get("id").getAsLong(), kitchen, desk);
        addAutomations(store, user, kitchen, desk);
        return user;
    }

    /**
     * The device with its product's name field, as the platform's products carry one ("Device
     * Name", holding the device's name), which the app's device screen shows as the name.
     */
    private static JsonObject named(JsonObject device) {
        JsonObject name = new JsonObject();
        name.addProperty("id", 1);
        name.addProperty("type", "DeviceName");
        name.addProperty("name", "Device Name");
        name.addProperty("value", device.get("name").getAsString());
        name.addProperty("isEditableByUser", true);
        name.addProperty("isMandatory", true);
        JsonArray metaFields = new JsonArray();
        metaFields.add(name);
        device.add("metaFields", metaFields);
        return device;
    }

    private static void addAutomations(Store store, Store.User user, int kitchen, int desk) {
        store.putAutomation(user, JsonParser.parseString(String.format(EVENING_LIGHT, desk)).getAsJsonObject());
        store.putAutomation(user, JsonParser.parseString(String.format(ALL_OFF, kitchen, desk)).getAsJsonObject());
        store.putAutomation(user, JsonParser.parseString(String.format(KITCHEN_ON, kitchen)).getAsJsonObject());
        store.addAutomationTemplate(JsonParser.parseString(PLUG_AUTOMATION_TEMPLATE).getAsJsonObject());
        long now = System.currentTimeMillis();
        long hour = 60 * 60 * 1000L;
        store.addLogEvent(kitchen, "CRITICAL", "Overload", "The plug draws more than it is rated for", now - hour);
        store.addLogEvent(desk, "WARNING", "High temperature", null, now - 26 * hour);
        JsonObject resolved = store.addLogEvent(kitchen, "INFORMATION", "Firmware updated", null, now - 50 * hour);
        resolved.addProperty("isResolved", true);
        resolved.addProperty("resolvedBy", "Demo User");
        resolved.addProperty("resolvedAt", now - 49 * hour);
        JsonObject alert = store.addLogEvent(desk, "CONTENT", "New feature", "Plugs can now be grouped", now - 2 * hour);
        alert.addProperty("subTitle", "Plugs can now be grouped");
        alert.addProperty("actionTitle", "Read more");
        alert.addProperty("actionUrl", "https://example.com/news/plug-groups");
        // The plug product sends content alerts, so the organization says so at sign-in.
        store.organization(user.orgId()).addProperty("hasProductWithContentEvent", true);
    }
}
