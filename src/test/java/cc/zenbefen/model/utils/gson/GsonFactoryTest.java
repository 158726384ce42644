/*
 * The tests check the app's Gson setup. Reading picks a concrete subclass from a "mode" or "type"
 * field, a post-read step fills in missing theme colors and drops automation actions whose type is
 * unknown, and writing leaves false booleans out. One Gson instance serves each test.
 */
package cc.zenbefen.model.utils.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cc.zenbefen.model.core.automation.Automation;
import cc.zenbefen.model.core.automation.action.MailAutomationAction;
import cc.zenbefen.model.core.automation.condition.GreaterThan;
import cc.zenbefen.model.core.automation.rule.DataStreamAutomationRule;
import cc.zenbefen.model.core.widget.controllers.Button;
import cc.zenbefen.model.core.widget.controllers.Slider;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.core.widget.weltera.tiles.DimmerTileTemplate;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GsonFactoryTest {

    /**
     * The same factory method that builds the app's Gson, so these tests cover its type adapters
     * and hooks.
     */
    private final Gson gson = GsonFactory.createAppGson();

    @Test
    public void readsADeviceDashboardTemplateWithItsWidgets() {
        TileTemplate template = gson.fromJson("{\"id\":7,\"mode\":\"DIMMER\",\"name\":\"Kitchen light\","
                + "\"widgets\":[{\"type\":\"BUTTON\",\"id\":1,\"onLabel\":\"ON\"},"
                + "{\"type\":\"SLIDER\",\"id\":2,\"themeColor\":{\"light\":\"#112233\",\"dark\":\"#445566\"}}]}",
                TileTemplate.class);

        // TileTemplate was asked for, yet "mode":"DIMMER" must produce the DimmerTileTemplate
        // subclass.
        assertTrue(template instanceof DimmerTileTemplate);
        assertEquals("Kitchen light", template.getName());
        assertEquals(2, template.getWidgets().size());
        // Positions 0 and 1 are expected to be the widgets with ids 1 and 2, chosen as Button and
        // Slider by their "type" fields.
        Button button = (Button) template.getWidgets().valueAt(0);
        Slider slider = (Slider) template.getWidgets().valueAt(1);
        assertEquals("ON", button.getOnLabel());
        // the post-deserialize hook seeds a missing theme color from the plain color
        assertFalse(button.getThemeColor().isEmpty());
        // The seeded light color equals the button's plain color.
        assertEquals(button.getColor(), button.getThemeColor().getLightColor());
        // The hex string "#445566", which has no alpha, is read as the opaque color 0xFF445566.
        assertEquals(0xFF445566, slider.getThemeColor().getDarkColor());
    }

    @Test
    public void readsAnAutomationRuleWithItsTriggerAndActions() {
        Automation automation = gson.fromJson("{\"id\":3,\"name\":\"Too hot\",\"automationRule\":{\"type\":\"DS\","
                + "\"trigger\":{\"deviceId\":12,\"dataStreamId\":4,\"condition\":{\"type\":\"GT\",\"value\":30.5}},"
                + "\"actions\":[{\"type\":\"MAIL\",\"subject\":\"Alarm\"},{\"type\":\"NO_SUCH_ACTION\"}]}}",
                Automation.class);

        DataStreamAutomationRule rule = (DataStreamAutomationRule) automation.getRule();
        assertEquals(12, rule.getTrigger().getDeviceId());
        assertEquals(4, rule.getTrigger().getDataStreamId());
        // A delta of 0.0 demands that 30.5 is read back exactly.
        assertEquals(30.5, ((GreaterThan) rule.getTrigger().getCondition()).getValue(), 0.0);
        // an action of a type this app does not know is dropped after reading
        assertEquals(1, rule.getActions().size());
        // The action left after the drop is the mail action, with its subject.
        assertEquals("Alarm", ((MailAutomationAction) rule.getActions().get(0)).getSubject());
    }

    @Test
    public void leavesFalseFlagsOutOfTheJson() {
        Slider slider = new Slider();
        // Only showValueOn is set, so sendOnReleaseOn keeps its default false.
        slider.setShowValueOn(true);
        JsonObject json = gson.toJsonTree(slider).getAsJsonObject();

        assertTrue(json.get("showValueOn").getAsBoolean());
        // A false flag is left out of the tree rather than written as false.
        assertFalse(json.has("sendOnReleaseOn"));
    }
}
