/*
 * The widget comes from TileTemplate JSON parsed with the app's Gson, and its stream is mapped to
 * a string-valued virtual stream. The view is then created and bound to a WrittenValues sink.
 * Every click on a button appends one write, in click order, to that sink.
 */
package app.widgets2;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.grid.DataStreamMap;
import app.test.WrittenValues;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.datatype.StringValueType;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.widget.other.Player;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.utils.gson.GsonFactory;

/**
 * The dashboard's player widget: its buttons write play, stop and next to the device's stream.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerWidgetViewTest {

    @Test
    public void buttonsWriteTheirCommands() {
        TileTemplate template = GsonFactory.createAppGson().fromJson(
                "{\"id\":7,\"mode\":\"PAGE\",\"widgets\":[{\"type\":\"PLAYER\",\"id\":5,\"deviceId\":12,"
                        + "\"dataStreamId\":3,\"pinType\":\"VIRTUAL\",\"pin\":3}]}", TileTemplate.class);
        Player player = (Player) template.getWidgets().valueAt(0);
        DataStreamMap streams = new DataStreamMap();
        // Stream id 3 and pin 3 match the dataStreamId and pin in the JSON, which is how the
        // adapter finds the widget's stream.
        streams.load(new DataStream[]{new DataStream(3, "Music", 3, PinType.VIRTUAL, new StringValueType())}, 0);

        WrittenValues written = new WrittenValues();
        PlayerWidgetView adapter = new PlayerWidgetView();
        adapter.setValueStreamMapper(streams);
        View view = adapter.createView(RuntimeEnvironment.getApplication(), player);
        adapter.onBindExtras(view, written);

        view.findViewById(ViewIds.playerPlay).performClick();
        // The second click on the same play button records "stop", so that button alternates
        // between the two commands.
        view.findViewById(ViewIds.playerPlay).performClick();
        view.findViewById(ViewIds.playerNext).performClick();

        assertEquals(3, written.size());
        assertEquals("play", written.get(0).getValue());
        assertEquals("stop", written.get(1).getValue());
        assertEquals("next", written.get(2).getValue());
        // The last write carries widget id 5 and pin 3, both taken from the JSON above.
        assertEquals(5, written.get(2).getWidgetId());
        assertEquals(3, written.get(2).getPinIndex());
    }
}
