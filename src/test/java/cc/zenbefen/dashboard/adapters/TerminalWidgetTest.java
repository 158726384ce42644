/*
 * Drives a terminal widget under Robolectric. A tile template parsed from JSON supplies the
 * Terminal, and one hardware message is added to it. A DataStreamMap holding a single string
 * stream on virtual pin 4 is given to TerminalDisplayAdapter before it builds the view. The view
 * is then bound with a WrittenValues sink, so a typed command and the send action can be checked
 * in both what was written and what the console shows.
 */
package cc.zenbefen.dashboard.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import com.google.android.material.shape.MaterialShapeDrawable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.ZonedDateTime;

import app.grid.DataStreamMap;
import app.test.AppStartup;
import app.test.WrittenValues;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.dashboard.adapters.impl.displays.TerminalDisplayAdapter;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.datatype.StringValueType;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.widget.displays.terminal.Terminal;
import cc.zenbefen.model.core.widget.displays.terminal.TerminalMessage;
import cc.zenbefen.model.core.widget.displays.terminal.TerminalMessageType;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.utils.gson.GsonFactory;

/**
 * The dashboard's terminal widget: the device's lines show in its console, and a command typed
 * into its input line is written to the device's stream and echoed under them as a "> " line.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalWidgetTest {

    @Test
    public void showsDeviceLinesAndSendsTypedCommand() {
        AppStartup.run();
        // The JSON declares exactly one widget, so valueAt(0) below picks the Terminal.
        // terminalInputOn is set, and the test expects the input line to be visible. Its
        // dataStreamId and pin of 4 match the DataStream loaded below.
        TileTemplate template = GsonFactory.createAppGson().fromJson(
                "{\"id\":7,\"mode\":\"PAGE\",\"widgets\":[{\"type\":\"TERMINAL\",\"id\":5,\"deviceId\":12,"
                        + "\"terminalInputOn\":true,\"attachNewLine\":true,\"textLightOn\":true,"
                        + "\"themeColor\":{\"light\":\"#000000\",\"dark\":\"#000000\"},"
                        + "\"pinType\":\"VIRTUAL\",\"pin\":4,\"dataStreamId\":4}]}",
                TileTemplate.class);
        Terminal terminal = (Terminal) template.getWidgets().valueAt(0);
        terminal.addMessage(new TerminalMessage("boot ok", TerminalMessageType.HARDWARE, ZonedDateTime.now()));
        DataStreamMap streams = new DataStreamMap();
        // Stream id 4 and pin 4 match the widget's JSON, and the written value's pin index is
        // later expected to be 4.
        streams.load(new DataStream[]{new DataStream(4, "Console", 4, PinType.VIRTUAL, new StringValueType())}, 0);

        WrittenValues written = new WrittenValues();
        TerminalDisplayAdapter adapter = new TerminalDisplayAdapter();
        adapter.setValueStreamMapper(streams);
        // Widgets are inflated in the dashboard's activity, under the app theme.
        View view = adapter.createView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.zenbefen.android.R.style.AppTheme), terminal);
        // Extras are bound first with the WrittenValues sink that later collects the sent command;
        // bindWidget then fills the console with the added message.
        adapter.onBindExtras(view, written);
        adapter.bindWidget(view, terminal);

        TextView output = view.findViewById(ViewIds.terminalOutput);
        // trim() lets the check ignore whitespace the console puts before or after its lines.
        assertEquals("boot ok", output.getText().toString().trim());
        // Light text on the terminal's black background reads at 4.5:1 or more.
        int background = ((MaterialShapeDrawable) output.getBackground()).getFillColor().getDefaultColor();
        assertTrue(ColorUtils.calculateContrast(output.getCurrentTextColor(), background) >= 4.5);

        EditText input = view.findViewById(ViewIds.terminalInput);
        assertEquals(View.VISIBLE, input.getVisibility());
        input.setText("reboot");
        // IME_ACTION_SEND plays the keyboard's send key. The checks after it expect exactly one
        // written value carrying the text and pin 4, an emptied input, and the command echoed as
        // "> reboot" on a new line under "boot ok".
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);

        assertEquals(1, written.size());
        assertEquals("reboot", written.get(0).getValue());
        assertEquals(4, written.get(0).getPinIndex());
        assertEquals("", input.getText().toString());
        assertEquals("boot ok\n> reboot", output.getText().toString().trim());
    }
}
