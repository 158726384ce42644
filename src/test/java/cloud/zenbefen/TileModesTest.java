package cloud.zenbefen;

import static app.test.Views.find;
import static cloud.zenbefen.LauncherTest.storeSignedIn;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.test.AppStartup;
import cc.zenbefen.dashboard.views.weltera.tile.TileView;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import standin.cloud.Seed;
import standin.cloud.Store;

/**
 * The device list's tiles whose template mode makes them controls: a tap on the tile's control
 * writes the device's value (off to on), as the server then holds it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TileModesTest {

    private static final String SWITCH_TEMPLATE = """
            {"productId": 2, "name": "Switch", "mode": "%s", "interaction": "BUTTON", "columns": 4, "iconName": "switch",
             "dataStreams": [{"id": 1, "type": "VIRTUAL_DS", "label": "Power", "pinType": "VIRTUAL", "pin": 0,
                              "min": 0, "max": 1, "automationType": "SWITCH"}],
             "widgetDataStreams": [{"id": 1, "label": "Power", "pinType": "VIRTUAL", "pin": 0, "min": 0, "max": 1}]}
            """;

    private ProgramStart start;
    private int device;

    @After
    public void tearDown() {
        if (start != null) {
            start.close();
        }
    }

    @Test
    public void aButtonTileSwitchesItsDevice() {
        tapTheTile("BUTTON");
    }

    @Test
    public void aDimmerTileSwitchesItsDevice() {
        tapTheTile("DIMMER");
    }

    @Test
    public void anIconButtonTileSwitchesItsDevice() {
        tapTheTile("ICON_BUTTON");
    }

    @Test
    public void anIconDimmerTileSwitchesItsDevice() {
        tapTheTile("ICON_DIMMER");
    }

    /** A switch of the mode in the demo account's device list, off; its tile tapped at its control. */
    private void tapTheTile(String mode) {
        start = new ProgramStart(store -> {
            store.addTemplate(JsonParser.parseString(String.format(SWITCH_TEMPLATE, mode)).getAsJsonObject());
            device = store.addDevice(store.user(Seed.DEMO_EMAIL), "Hall switch", 2, "switch").get("id").getAsInt();
            store.setValue(device, 'v', 0, "0");
        }, () -> storeSignedIn(Seed.DEMO_EMAIL));
        Activity shell = start.launch(Duration.ofSeconds(1));
        AppStartup.INSTANCE.until(() -> ProgramStart.texts(shell).toString(), () -> tile(shell) != null);

        View tile = tile(shell);
        // The tile's name stands in from the tile's edge.
        assertTrue(find(tile, t -> t instanceof TextView && "Hall switch".contentEquals(((TextView) t).getText())).getLeft() > 0);
        long time = SystemClock.uptimeMillis();
        // an icon tile's control is its icon; a button or dimmer tile takes a tap below its name
        View icon = mode.startsWith("ICON") ? tile.findViewById(com.zenbefen.android.R.id.tile_icon) : null;
        float x = icon != null ? (icon.getLeft() + icon.getRight()) / 2f : tile.getWidth() / 2f;
        float y = icon != null ? (icon.getTop() + icon.getBottom()) / 2f : tile.getHeight() / 2f;
        tile.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        tile.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        Store store = start.server.store();
        AppStartup.INSTANCE.until(() -> "value still " + value(store), () -> "1".equals(value(store)));
    }

    private String value(Store store) {
        synchronized (store) {
            return store.value(device, 'v', 0);
        }
    }

    /** The shown tile titled with the switch's name. */
    private static View tile(Activity activity) {
        return find(activity.getWindow().getDecorView(), v -> v instanceof TileView && v.isShown()
                && find(v, t -> t instanceof TextView && "Hall switch".contentEquals(((TextView) t).getText())) != null);
    }
}
