package cloud.zenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.test.AppStartup;
import app.res.ids3.ViewIds;
import app.tiles.res.ActionIds;
import cc.zenbefen.device.activity.DeviceActivity;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbefen.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import org.robolectric.android.controller.ActivityController;

import standin.cloud.Seed;

/**
 * A device's screen as the app opens it: signed in, the device list, a tap on the kitchen plug
 * opens its dashboard, whose device action opens the device screen. It shows the device's info
 * (its name, status and firmware), its meta fields, and the automations that touch it: their
 * count, and their names in the side panel that the automations row opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1600dp") // a tall phone: every row of the info list is laid out
public class DeviceScreenTest {

    private ProgramStart start;
    private ActivityController<DeviceActivity> screen;

    @After
    public void tearDown() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        if (start != null) {
            start.close();
        }
    }

    /** From the launcher start: the device list, a tap on the device, its dashboard's device action. */
    private Activity openDevice(String name) {
        Activity shell = start.launch(Duration.ofSeconds(1));
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(),
                () -> DeviceDashboardTest.find(shell.getWindow().getDecorView(), name) != null);
        DeviceDashboardTest.clickable(DeviceDashboardTest.find(shell.getWindow().getDecorView(), name)).performClick();
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(),
                () -> shell.findViewById(ActionIds.device) != null && shell.findViewById(ActionIds.device).isShown());
        shell.findViewById(ActionIds.device).performClick();

        Intent opened = shadowOf(shell).getNextStartedActivityForResult().intent;
        assertEquals(DeviceActivity.class.getName(), opened.getComponent().getClassName());
        screen = Robolectric.buildActivity(DeviceActivity.class, opened).setup();
        return screen.get();
    }

    /** The seeded name field is mandatory, as the app's own products make it: an emptied name is refused and kept. */
    @Test
    public void anEmptiedNameIsNotStored() {
        start = new ProgramStart(DeviceDashboardTest::signIn);
        Activity device = openDevice("Desk lamp");
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(device).toString(),
                () -> DeviceDashboardTest.find(device.getWindow().getDecorView(), "Desk lamp") != null);
        DeviceDashboardTest.clickable(DeviceDashboardTest.find(device.getWindow().getDecorView(), "Desk lamp")).performClick();
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(device).toString(),
                () -> device.findViewById(R.id.device_name_layout_input) != null && device.findViewById(R.id.device_name_layout_input).isShown());
        ZenbefenTextInputLayout input = device.findViewById(R.id.device_name_layout_input);
        input.getEditText().setText("");
        device.findViewById(ViewIds.actionApply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The editor stays open with its error, and the server keeps the name.
        assertTrue(input.isShown() && input.getValidationError() != null);
        synchronized (start.server.store()) {
            JsonObject lamp = start.server.store().devices(start.server.store().user(Seed.DEMO_EMAIL)).stream()
                    .filter(d -> "Desk lamp".equals(d.get("name").getAsString())).findFirst().get();
            assertEquals("Desk lamp", lamp.getAsJsonArray("metaFields").get(0).getAsJsonObject().get("value").getAsString());
        }
    }

    @Test
    public void showsTheDeviceInfoMetaFieldsAndItsAutomations() {
        start = new ProgramStart(DeviceDashboardTest::signIn);
        synchronized (start.server.store()) {
            JsonObject plug = start.server.store().devices(start.server.store().user(Seed.DEMO_EMAIL)).stream()
                    .filter(device -> "Kitchen plug".equals(device.get("name").getAsString())).findFirst().get();
            plug.add("metaFields", JsonParser.parseString("[{\"id\":1,\"type\":\"DeviceName\",\"name\":\"Device name\","
                    + "\"value\":\"Kitchen plug\",\"isEditableByUser\":true},"
                    + "{\"id\":7,\"type\":\"Text\",\"name\":\"Room\",\"value\":\"Kitchen\",\"isEditableByUser\":true}]"));
            plug.add("hardwareInfo", JsonParser.parseString("{\"version\":\"1.2.0\",\"fwType\":\"plug\",\"build\":\"Dec 1 2026\"}"));
        }
        Activity device = openDevice("Kitchen plug");
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(device).toString(), () -> {
            List<String> texts = ProgramStart.texts(device);
            return texts.contains("Kitchen plug") && texts.contains("Room") && texts.contains("Kitchen")
                    && texts.contains("plug Dec 1 2026") && texts.contains("1.2.0")
                    && texts.contains("Used in 2 automations");
        });
        // Each info row's label lies over its value, both with a width.
        for (String[] row : new String[][] {{"Room", "Kitchen"}, {"Firmware", "plug Dec 1 2026"}}) {
            View label = DeviceDashboardTest.find(device.getWindow().getDecorView(), row[0]);
            View value = DeviceDashboardTest.find(device.getWindow().getDecorView(), row[1]);
            assertTrue(row[0], label.getWidth() > 0 && value.getWidth() > 0 && label.getBottom() <= value.getTop());
        }
        // The app bar's title reads the device's name.
        assertEquals("Kitchen Plug", ((TextView) device.findViewById(R.id.titleContainer).findViewById(R.id.title)).getText().toString());

        DeviceDashboardTest.clickable(DeviceDashboardTest.find(device.getWindow().getDecorView(), "Used in 2 automations")).performClick();
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(device).toString(), () -> {
            List<String> texts = ProgramStart.texts(device);
            return texts.contains("All off") && texts.contains("Kitchen plug on") && !texts.contains("Evening light");
        });
    }
}
