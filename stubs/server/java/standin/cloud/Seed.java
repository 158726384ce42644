package standin.cloud;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the cloud server, for runs and tests: fills a store with a demo account: a user
 * with two smart plugs of one product, its dashboard (a template with a power data stream and a
 * button on it) and a group of both plugs. Tests and the run call it before the app signs in.
 */
public final class Seed {

    public static final String DEMO_EMAIL = "demo@example.com";
    public static final int PLUG_PRODUCT = 1;

    private static final String PLUG_TEMPLATE = """
            {"productId": 1, "name": "Smart plug", "mode": "PAGE", "columns": 4, "iconName": "plug",
             "dataStreams": [{"id": 1, "type": "VIRTUAL_DS", "label": "Power", "pinType": "VIRTUAL", "pinIndex": 0,
                              "min": 0, "max": 1}],
             "widgetDataStreams": [{"id": 1, "label": "Power", "pinType": "VIRTUAL", "pinIndex": 0}],
             "widgetPages": [{"id": 1, "name": "Dashboard", "widgets": [
               {"type": "BUTTON", "id": 1, "x": 0, "y": 0, "width": 2, "height": 2, "label": "Power",
                "pinType": "VIRTUAL", "pinIndex": 0, "dataStreamId": 1}]}]}
            """;

    private static final String PLUG_GROUP_TEMPLATE = """
            {"name": "Plugs", "mode": "ICON_BUTTON", "columns": 4, "productIds": [1],
             "widgetDataStreams": [{"id": 1, "label": "Power", "pinType": "VIRTUAL", "pinIndex": 0}]}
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
        int kitchen = store.addDevice(user, "Kitchen plug", PLUG_PRODUCT, "plug").get("id").getAsInt();
        int desk = store.addDevice(user, "Desk lamp", PLUG_PRODUCT, "lamp").get("id").getAsInt();
        store.setValue(kitchen, 'v', 0, "1");
        store.setValue(desk, 'v', 0, "0");
        JsonObject groupTemplate = store.addGroupTemplate(JsonParser.parseString(PLUG_GROUP_TEMPLATE).getAsJsonObject());
        store.addGroup(user, "All plugs", groupTemplate.get("id").getAsLong(), kitchen, desk);
        return user;
    }
}
