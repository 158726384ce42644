package cloud.zenbefen;

import static cloud.zenbefen.DeviceDashboardTest.clickable;
import static cloud.zenbefen.DeviceDashboardTest.dashboard;
import static cloud.zenbefen.DeviceDashboardTest.find;
import static cloud.zenbefen.LauncherTest.storeSignedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.CameraFragment;
import app.camera.CameraScan;
import app.test.AppStartup;
import app.test.Views;
import app.resources5.ResourceIds;
import cc.zenbefen.dashboard.views.WidgetZenbefenMaterialButton;
import cc.zenbefen.dashboard.views.rgblight.RGBLightView;
import cc.zenbefen.theme.input.ZenbefenTextInputLayout;
import cc.zenbefen.dashboard.views.simplegraph.SimpleChart;
import cc.zenbefen.dashboard.views.supergraph.GraphPeriodPickerView;
import cc.zenbefen.model.core.enums.GraphPeriod;
import cc.zenbefen.ui.widgets.activity.AliasNameActivity;
import cc.zenbefen.ui.widgets.activity.RgbLightControlActivity;
import cc.zenbefen.ui.widgets.activity.SimpleGraphFullscreenActivity;
import cc.zenbefen.theme.wheel.WheelRecyclerView;
import cc.zenbefen.ui.widgets.activity.TimeInputActivity;
import cc.zenbefen.ui.widgets.activity.VideoFullscreenActivity;
import cc.zenbefen.ui.widgets.activity.WidgetBarcodeScanActivity;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenbefen.android.R;
import extraids.ExtraViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.Predicate;

import standin.cloud.Seed;
import standin.cloud.Store;

/**
 * A device dashboard's widgets from the device list: the screens they open (a code scanner, a
 * time input with its wheel pickers) write what they take to the device, as the server then holds
 * it, a graph's full screen loads the period picked there, an RGB light in animation opens its
 * control screen, and a widget of a type without a view
 * shows the fallback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetScreensTest {

    private static final String READER_TEMPLATE = """
            {"productId": 2, "name": "Door reader", "mode": "PAGE", "columns": 4, "iconName": "qrcode",
             "dataStreams": [{"id": 1, "type": "VIRTUAL_DS", "label": "Code", "pinType": "VIRTUAL", "pin": 0, "dataType": "STRING"}],
             "widgetDataStreams": [{"id": 1, "label": "Code", "pinType": "VIRTUAL", "pin": 0, "dataType": "STRING"}],
             "widgets": [%s]}
            """;

    private ProgramStart start;
    private int device;
    private boolean proPlan;

    @After
    public void tearDown() {
        if (start != null) {
            start.close();
        }
    }

    @Test
    public void aScanButtonWritesTheScannedCode() throws ReflectiveOperationException {
        Activity shell = dashboardWith("""
                {"type": "BUTTON", "id": 1, "x": 0, "y": 0, "width": 2, "height": 2, "label": "Scan",
                 "pinType": "VIRTUAL", "pinIndex": 0, "dataStreamId": 1, "buttonType": "QR"}""", "Scan");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        Views.find(dashboard(shell.getWindow().getDecorView()), v -> v instanceof WidgetZenbefenMaterialButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(shell).getNextStartedActivity();
        assertEquals(WidgetBarcodeScanActivity.class.getName(), scan.getComponent().getClassName());
        FragmentActivity scanner = Robolectric.buildActivity(WidgetBarcodeScanActivity.class, scan).setup().get();
        CameraScan.read((CameraFragment) scanner.getSupportFragmentManager().findFragmentByTag("scanner"), "PARCEL-42");

        AppStartup.INSTANCE.until(() -> "value " + value(), () -> "PARCEL-42".equals(value()));
    }

    @Test
    public void anAliasWidgetRenamesItsDataStream() {
        proPlan = true;
        Activity shell = dashboardWith("""
                {"type": "ALIAS_NAME", "id": 4, "x": 0, "y": 0, "width": 4, "height": 1, "label": "Nickname",
                 "pinType": "VIRTUAL", "pinIndex": 0, "dataStreamId": 1, "mode": "EDIT"}""", "Nickname");

        // Its value box beside the label (in VIEW mode the widget takes no taps; the free plan locks the type).
        ((View) find(dashboard(shell.getWindow().getDecorView()), "Nickname").getParent())
                .findViewById(cc.zenbefen.dashboard.ViewIds.aliasValue).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent rename = shadowOf(shell).getNextStartedActivityForResult().intent;
        assertEquals(AliasNameActivity.class.getName(), rename.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(AliasNameActivity.class, rename).setup().get();
        ((ZenbefenTextInputLayout) screen.findViewById(viewids.ViewIds.label_layout)).getEditText().setText("Front door");
        screen.findViewById(viewids.ViewIds.btn_save).performClick();

        AppStartup.INSTANCE.until(() -> "not saved", screen::isFinishing);
        Store store = start.server.store();
        synchronized (store) {
            JsonObject reader = store.devices(store.user(Seed.DEMO_EMAIL)).stream()
                    .filter(d -> d.get("id").getAsInt() == device).findFirst().get();
            assertEquals("Front door", reader.getAsJsonObject("aliases").get("1").getAsString());
        }
        shadowOf(shell).receiveResult(rename, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(),
                () -> find(dashboard(shell.getWindow().getDecorView()), "Front door") != null);
    }

    @Test
    public void aVideoGoesFullScreenAndBack() {
        Activity shell = dashboardWith("""
                {"type": "VIDEO", "id": 3, "x": 0, "y": 0, "width": 4, "height": 3, "label": "Porch",
                 "url": "http://localhost:9/porch.mp4"}""", d -> Views.find(d, v -> v.getId() == ExtraViewIds.button) != null);

        // The player's full-screen button opens the stream over the whole screen, where it closes it.
        Views.find(dashboard(shell.getWindow().getDecorView()), v -> v.getId() == ExtraViewIds.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent full = shadowOf(shell).getNextStartedActivity();
        assertEquals(VideoFullscreenActivity.class.getName(), full.getComponent().getClassName());
        Activity video = Robolectric.buildActivity(VideoFullscreenActivity.class, full).setup().get();
        Views.find(video.getWindow().getDecorView(), v -> v.getId() == ExtraViewIds.button).performClick();
        assertTrue(video.isFinishing());
    }

    @Test
    public void aPeriodPickedOnAFullScreenGraphStaysAndLoads() {
        Activity shell = dashboardWith("""
                {"type": "SIMPLE_AGGREGATION_GRAPH", "id": 5, "x": 0, "y": 0, "width": 4, "height": 3, "label": "Readings",
                 "fullScreenEnabled": true, "selectedPeriods": ["ONE_HOUR", "DAY"],
                 "pinType": "VIRTUAL", "pin": 0, "dataStreamId": 1}""", "Readings");
        synchronized (start.server.store()) {
            // read in an hour of five hours ago (in the day's data, not in the hour's) twice, and once in the hour before
            long hour = (System.currentTimeMillis() - 5 * 3600_000L) / 3600_000L * 3600_000L;
            start.server.store().setValue(device, 'v', 0, "2", hour - 3000_000L);
            start.server.store().setValue(device, 'v', 0, "3", hour + 60_000L);
            start.server.store().setValue(device, 'v', 0, "5", hour + 120_000L);
        }
        Views.find(dashboard(shell.getWindow().getDecorView()), v -> v.getId() == cc.zenbefen.dashboard.ViewIds.full_screen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent full = shadowOf(shell).getNextStartedActivity();
        assertEquals(SimpleGraphFullscreenActivity.class.getName(), full.getComponent().getClassName());
        View graph = Robolectric.buildActivity(SimpleGraphFullscreenActivity.class, full).setup().get().getWindow().getDecorView();
        // its title kept off the screen's edge
        assertTrue(Views.find(graph, v -> v.getId() == R.id.title).getLeft() + Views.find(graph, v -> v.getId() == R.id.widget_container).getLeft() > 0);
        GraphPeriodPickerView picker = (GraphPeriodPickerView) Views.find(graph, v -> v instanceof GraphPeriodPickerView);
        SimpleChart chart = (SimpleChart) Views.find(graph, v -> v instanceof SimpleChart);
        Views.find(picker, v -> v.getTag() == GraphPeriod.DAY).performClick();

        // the day's answer brings the hours' averages, and the graph, rebound from the dashboard's, keeps the pick
        AppStartup.INSTANCE.until(() -> "picked " + picker.getSelected() + ", data " + chart.getData(),
                () -> chart.getData() != null && chart.getData().getEntryCount() == 2);
        assertEquals(GraphPeriod.DAY, picker.getSelected());
        // one line from hour to hour
        assertEquals(1, chart.getLineData().getDataSetCount());
        assertEquals(4f, chart.getLineData().getDataSetByIndex(0).getEntryForIndex(1).getY(), 0f);
    }

    @Test
    public void anRgbLightInAnimationOpensItsControl() {
        proPlan = true;
        // colour on the reader's data stream, power on (the free plan locks the type)
        Activity shell = dashboardWith("""
                {"type": "RGB_LIGHT_CONTROL", "id": 5, "x": 0, "y": 0, "width": 4, "height": 4, "label": "Lamp",
                 "pins": [{"id": 1, "pinType": "VIRTUAL", "pin": 0}, {"pinType": "VIRTUAL", "pin": 1, "value": "1"}, {}, {}]}""",
                d -> Views.find(d, v -> v instanceof RGBLightView && v.isShown()) != null);
        View dashboard = dashboard(shell.getWindow().getDecorView());

        // The palette buttons stand side by side under the light.
        View white = Views.find(dashboard, v -> v.getId() == R.id.white_button);
        assertTrue(white.getWidth() > 0 && white.getLeft() > Views.find(dashboard, v -> v.getId() == R.id.color_button).getRight());
        // The animation palette shows the button beside the light that opens its full control.
        Views.find(dashboard, v -> v.getId() == R.id.animation_button).performClick();
        View open = Views.find(dashboard, v -> v.getId() == R.id.switch_button);
        AppStartup.INSTANCE.until(() -> "no control button", () -> open.isShown() && open.isEnabled());
        open.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent control = shadowOf(shell).getNextStartedActivity();
        assertNotNull(control);
        assertEquals(RgbLightControlActivity.class.getName(), control.getComponent().getClassName());
    }

    @Test
    public void aSwitchShowsItsControlAndAnUpgradeCardItsTextReadable() {
        // (the free plan locks the RGB light: the dashboard's upgrade card tells so)
        Activity shell = dashboardWith("""
                {"type": "SWITCH", "id": 1, "x": 0, "y": 0, "width": 2, "height": 2, "label": "Heater",
                 "pinType": "VIRTUAL", "pinIndex": 0, "dataStreamId": 1},
                {"type": "RGB_LIGHT_CONTROL", "id": 5, "x": 0, "y": 2, "width": 4, "height": 4, "label": "Lamp", "pins": [{}, {}, {}, {}]}""", "Heater");
        View control = Views.find(dashboard(shell.getWindow().getDecorView()), v -> v.getId() == R.id.switch_view);
        assertTrue(control.getWidth() > 0 && control.getHeight() > 0);
        String locked = shell.getString(ResourceIds.lockedWidgetsText);
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(), () -> find(shell.getWindow().getDecorView(), locked) != null);
        TextView text = (TextView) find(shell.getWindow().getDecorView(), locked);
        View card = (View) text.getParent();
        // its text readable on the card, and no button where it has no action for this user
        int fill = ((MaterialShapeDrawable) card.getBackground()).getFillColor().getDefaultColor();
        assertTrue(ColorUtils.calculateContrast(text.getCurrentTextColor(), fill) >= 4.5);
        assertTrue(ColorUtils.calculateContrast(((TextView) card.findViewById(R.id.icon)).getCurrentTextColor(), fill) >= 4.5);
        assertFalse(card.findViewById(R.id.button).isShown());
    }

    @Test
    public void aWidgetTypeWithoutAViewShowsTheFallback() {
        // A phone sensor widget: the dashboard has no view of its own for it.
        Activity shell = dashboardWith("""
                {"type": "GPS_TRIGGER", "id": 2, "x": 0, "y": 0, "width": 2, "height": 1, "label": "Arrival"}""", "Arrival");
        String notSupported = shell.getString(R.string.widget_title_not_supported);
        assertNotNull(find(dashboard(shell.getWindow().getDecorView()), notSupported));
    }

    @Test
    public void aTimeInputSavesThePickedStartAndStopTimes() {
        TimeInputActivity screen = timeInput("\"isStartStopAllowed\": true");
        pick(screen, R.id.start_time, "start", 7, 30);
        pick(screen, R.id.stop_time, "stop", 22, 15);
        screen.findViewById(R.id.action_save).performClick();

        // start, stop (seconds of the day), the zone, no days, its offset
        AppStartup.INSTANCE.until(() -> "value " + value(), () -> "27000\u000080100\u0000UTC\u0000\u00000".equals(value()));
    }

    @Test
    public void aPickerWithoutSunsetOpensOnNoTime() {
        TimeInputActivity screen = timeInput("\"isStartStopAllowed\": true");
        // no start stored: the wheel shows "--", which can be confirmed as it is
        View sheet = picker(screen, R.id.start_time, "start");
        assertTrue(sheet.findViewById(R.id.time_picker_confirm).isEnabled());
    }

    @Test
    public void aTwelveHourPickerConfirmedOnNoTimeKeepsNoTime() {
        TimeInputActivity screen = timeInput("\"isStartStopAllowed\": true, \"format\": \"HH:mm - aa\"");
        // no start stored: the 12-hour wheel shows "--", confirmed as it is
        confirm(picker(screen, R.id.start_time, "start"));
        assertFalse(screen.findViewById(R.id.start_time).isSelected());
    }

    @Test
    public void aPickedSunsetShowsAgainOnATwelveHourPicker() {
        TimeInputActivity screen = timeInput("\"isStartStopAllowed\": true, \"format\": \"HH:mm - aa\", \"isSunsetSunriseAllowed\": true");
        // the hour wheel's rows: "--", sunset, sunrise, then the hours
        View sheet = picker(screen, R.id.start_time, "start");
        scroll(sheet.findViewById(R.id.time_picker_hour_wheel), 1);
        confirm(sheet);
        // opened again, the picker is on the sunset, which it confirms as it shows
        confirm(picker(screen, R.id.start_time, "start"));
        screen.findViewById(R.id.action_save).performClick();

        AppStartup.INSTANCE.until(() -> "value " + value(), () -> value() != null && value().startsWith("ss\u0000"));
    }

    /** A time input widget with the options on the dashboard, its screen opened by a tap. */
    private TimeInputActivity timeInput(String options) {
        Activity shell = dashboardWith("""
                {"type": "TIME_INPUT", "id": 4, "x": 0, "y": 0, "width": 4, "height": 1, "label": "Timer",
                 "pinType": "VIRTUAL", "pinIndex": 0, "dataStreamId": 1, "tzName": "UTC", %s}""".formatted(options), "Timer");
        clickable(find(dashboard(shell.getWindow().getDecorView()), "Timer")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(shell).getNextStartedActivity();
        assertEquals(TimeInputActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(TimeInputActivity.class, open).setup().get();
    }

    /** Opens the screen's time picker and scrolls its hour and minute wheels to the time, then confirms. */
    private static void pick(TimeInputActivity screen, int field, String tag, int hour, int minute) {
        View sheet = picker(screen, field, tag);
        // each wheel starts with "--"
        scroll(sheet.findViewById(R.id.time_picker_hour_wheel), hour + 1);
        scroll(sheet.findViewById(R.id.time_picker_minute_wheel), minute + 1);
        confirm(sheet);
    }

    private static View picker(TimeInputActivity screen, int field, String tag) {
        screen.findViewById(field).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).requireView();
    }

    private static void confirm(View sheet) {
        sheet.findViewById(R.id.time_picker_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's scroll on the wheel, from the row it shows in its middle, that comes to rest on the row. */
    private static void scroll(WheelRecyclerView wheel, int row) {
        View shown = Views.find(wheel, v -> v.getParent() == wheel && v.getTop() <= wheel.getHeight() / 2 && v.getBottom() > wheel.getHeight() / 2);
        wheel.smoothScrollBy(0, (row - wheel.getChildAdapterPosition(shown)) * shown.getHeight());
        AppStartup.INSTANCE.until(() -> "wheel at " + wheel.getSelection(),
                () -> wheel.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && wheel.getSelection() == row);
    }

    /**
     * The demo account with a door reader whose template's device dashboard holds the widgets; its
     * tile tapped in the device list, once the dashboard shows the text (or what the test asks for).
     */
    private Activity dashboardWith(String widgets, String shown) {
        return dashboardWith(widgets, dashboard -> find(dashboard, shown) != null);
    }

    private Activity dashboardWith(String widgets, Predicate<View> shown) {
        start = new ProgramStart(store -> {
            store.addTemplate(JsonParser.parseString(String.format(READER_TEMPLATE, widgets)).getAsJsonObject());
            device = store.addDevice(store.user(Seed.DEMO_EMAIL), "Door reader", 2, "qrcode").get("id").getAsInt();
            if (proPlan) {
                // (the free plan locks some widget types)
                JsonObject plan = store.plan(store.user(Seed.DEMO_EMAIL)).deepCopy();
                plan.addProperty("type", "PRO");
                store.setPlan(store.user(Seed.DEMO_EMAIL), plan);
            }
        }, () -> storeSignedIn(Seed.DEMO_EMAIL));
        Activity shell = start.launch(Duration.ofSeconds(1));
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(),
                () -> find(shell.getWindow().getDecorView(), "Door reader") != null);
        clickable(find(shell.getWindow().getDecorView(), "Door reader")).performClick();
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(), () -> {
            var dashboard = dashboard(shell.getWindow().getDecorView());
            return dashboard != null && shown.test(dashboard);
        });
        return shell;
    }

    private String value() {
        Store store = start.server.store();
        synchronized (store) {
            return store.value(device, 'v', 0);
        }
    }
}
