/*
 * Checks the table binder's row taps and its highlight after a cleared table. The first test
 * builds a two-row table with clickable rows and a string stream on pin 4. The second feeds
 * hardware messages straight into the model before any view exists. Each test binds the view, then
 * measures and lays it out at 400 by 600. That layout makes the RecyclerView create row children
 * that can be tapped or inspected.
 */
package app.dashboard.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.grid.DataStreamMap;
import app.test.WrittenValues;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.datastream.DataStream;
import cc.zenbefen.model.core.datastream.datatype.StringValueType;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.widget.interfaces.table.Table;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.utils.gson.GsonFactory;

/**
 * The dashboard's table: tapping a row toggles its check and writes "select" or "deselect" with
 * the row's id (not its position) to the table's stream.
 */
@RunWith(RobolectricTestRunner.class)
public class TableWidgetViewTest {

    @Test
    public void tappingARowWritesItsSelection() {
        // The rows carry ids 21 and 8 in that order. The second row sits at position 1 but has id
        // 8, so the writes must carry 8.
        TileTemplate template = GsonFactory.createAppGson().fromJson(
                "{\"id\":7,\"mode\":\"PAGE\",\"widgets\":[{\"type\":\"TABLE\",\"id\":5,\"deviceId\":12,"
                        + "\"isClickableRows\":true,\"pinType\":\"VIRTUAL\",\"pin\":4,\"dataStreamId\":4,"
                        + "\"rows\":[{\"id\":21,\"name\":\"Kitchen\",\"value\":\"on\"},{\"id\":8,\"name\":\"Hall\",\"value\":\"off\"}]}]}",
                TileTemplate.class);
        Table table = (Table) template.getWidgets().valueAt(0);
        DataStreamMap streams = new DataStreamMap();
        streams.load(new DataStream[]{new DataStream(4, "Rooms", 4, PinType.VIRTUAL, new StringValueType())}, 0);

        WrittenValues written = new WrittenValues();
        TableWidgetView adapter = new TableWidgetView();
        adapter.setValueStreamMapper(streams);
        View view = adapter.createView(RuntimeEnvironment.getApplication(), table);
        adapter.onBindExtras(view, written);
        adapter.bindWidget(view, table);
        // The layout params and the exact 400 by 600 measure give the list room to create its row
        // views. Without a layout pass getChildAt finds no child.
        view.setLayoutParams(new ViewGroup.LayoutParams(400, 600));
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 600);

        RecyclerView rows = view.findViewById(ViewIds.C0);
        // Position 1 is Hall, id 8. The first tap checks it and writes select; the second tap
        // unchecks it and writes deselect.
        rows.getChildAt(1).performClick();
        rows.getChildAt(1).performClick();

        assertEquals(2, written.size());
        // HardwareMessage.create builds the expected value from the command and the id, so the
        // comparison covers both the word and the id 8.
        assertEquals(HardwareMessage.create("select", 8), written.get(0).getValue());
        assertEquals(HardwareMessage.create("deselect", 8), written.get(1).getValue());
        assertEquals(4, written.get(0).getPinIndex());
    }

    @Test
    public void aClearedTableHighlightsNoNewRow() {
        TileTemplate template = GsonFactory.createAppGson().fromJson(
                "{\"id\":7,\"mode\":\"PAGE\",\"widgets\":[{\"type\":\"TABLE\",\"id\":5,\"deviceId\":12,"
                        + "\"pinType\":\"VIRTUAL\",\"pin\":4,\"dataStreamId\":4}]}",
                TileTemplate.class);
        Table table = (Table) template.getWidgets().valueAt(0);
        // A clr message is applied first. An add then inserts Porch with id 0, all before any view
        // is created.
        table.setValue(12, PinType.VIRTUAL, 4, HardwareMessage.create("clr"));
        table.setValue(12, PinType.VIRTUAL, 4, HardwareMessage.create("add", 0, "Porch", "off"));

        TableWidgetView adapter = new TableWidgetView();
        View view = adapter.createView(RuntimeEnvironment.getApplication(), table);
        // No stream map or recorder is given here; only how the rows render is checked.
        adapter.bindWidget(view, table);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 600);

        RecyclerView rows = view.findViewById(ViewIds.C0);
        // The newly added row at position 0 must not show as selected.
        assertFalse(rows.getChildAt(0).findViewById(ViewIds.name).isSelected());
    }
}
