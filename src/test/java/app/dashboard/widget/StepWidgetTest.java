/*
 * Checks the step widget's buttons against a stream of 0..10. The widget starts at "9" with step
 * 1. The binder gets the stream map, the recorder and the view in the same order as the other
 * widget tests. The test presses increment twice, then the left button once, and checks each
 * write.
 */
package app.dashboard.widget;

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
import cc.zenbefen.model.core.datastream.datatype.IntValueType;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.widget.controllers.Step;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.utils.gson.GsonFactory;

/**
 * The dashboard's step widget: its plus and minus buttons write the stepped value to the device's
 * stream, and stop at the stream's maximum.
 */
@RunWith(RobolectricTestRunner.class)
public class StepWidgetTest {

    @Test
    public void buttonsWriteTheSteppedValue() {
        TileTemplate template = GsonFactory.createAppGson().fromJson(
                "{\"id\":7,\"mode\":\"PAGE\",\"widgets\":[{\"type\":\"STEP\",\"id\":5,\"deviceId\":12,"
                        + "\"value\":\"9\",\"step\":1,\"pinType\":\"VIRTUAL\",\"pin\":3,\"dataStreamId\":3}]}",
                TileTemplate.class);
        Step step = (Step) template.getWidgets().valueAt(0);
        DataStreamMap streams = new DataStreamMap();
        // IntValueType(0, 10) sets the ceiling: 9 plus 1 reaches 10, and a second plus stays at
        // 10.
        streams.load(new DataStream[]{new DataStream(3, "Level", 3, PinType.VIRTUAL, new IntValueType(0, 10))}, 0);

        WrittenValues written = new WrittenValues();
        StepButtonWidget adapter = new StepButtonWidget();
        adapter.setValueStreamMapper(streams);
        View view = adapter.createView(RuntimeEnvironment.getApplication(), step);
        adapter.onBindExtras(view, written);
        adapter.bindWidget(view, step);

        view.findViewById(ViewIds.buttonIncrement).performClick();
        // The second increment still writes, repeating "10" rather than sending nothing, so three
        // clicks give three writes.
        view.findViewById(ViewIds.buttonIncrement).performClick();
        // left_button steps down: 10 minus 1 writes "9".
        view.findViewById(ViewIds.left_button).performClick();

        assertEquals(3, written.size());
        assertEquals("10", written.get(0).getValue());
        assertEquals("10", written.get(1).getValue());
        assertEquals("9", written.get(2).getValue());
        // All writes go to virtual pin 3.
        assertEquals(3, written.get(2).getPinIndex());
    }
}
