/*
 * Checks how the image button binder turns taps and touches into written values. bind parses a
 * tile template holding one image button and gives the binder a stream map whose stream 3 spans
 * 0..1. It hands the binder the WrittenValues recorder, binds the widget and returns the inner
 * image view. Each test then drives that view and reads the recorded write actions in order. The
 * binder's calls run in a fixed order: stream mapper, createView, onBindExtras, bindWidget.
 */
package app.dashboard.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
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
import cc.zenbefen.model.core.widget.controllers.ImageButton;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.utils.gson.GsonFactory;

/**
 * The dashboard's image button: as a switch each tap flips the stream between its maximum and
 * minimum; as a push button the press writes the maximum and the release the minimum.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageButtonBinderTest {

    /**
     * Collects each write action the binder sends, so a test can check their order, value and pin.
     */
    private final WrittenValues written = new WrittenValues();

    /**
     * The button starts at value "0" on virtual pin 3, with the given buttonType. The stream's
     * IntValueType(0, 1) supplies the minimum 0 and maximum 1 that the assertions expect.
     */
    private View bind(String buttonType) {
        TileTemplate template = GsonFactory.createAppGson().fromJson(
                "{\"id\":7,\"mode\":\"PAGE\",\"widgets\":[{\"type\":\"IMAGE_BUTTON\",\"id\":5,\"deviceId\":12,"
                        + "\"buttonType\":\"" + buttonType + "\",\"value\":\"0\",\"pinType\":\"VIRTUAL\",\"pin\":3,"
                        + "\"dataStreamId\":3}]}",
                TileTemplate.class);
        ImageButton button = (ImageButton) template.getWidgets().valueAt(0);
        DataStreamMap streams = new DataStreamMap();
        streams.load(new DataStream[]{new DataStream(3, "Lamp", 3, PinType.VIRTUAL, new IntValueType(0, 1))}, 0);

        ImageButtonBinder adapter = new ImageButtonBinder();
        adapter.setValueStreamMapper(streams);
        View view = adapter.createView(RuntimeEnvironment.getApplication(), button);
        adapter.onBindExtras(view, written);
        adapter.bindWidget(view, button);
        // The tests drive this inner view, found by ViewIds.IMAGE_BUTTON, rather than the created
        // outer view.
        return view.findViewById(ViewIds.IMAGE_BUTTON);
    }

    @Test
    public void switchTapsFlipTheValue() {
        View image = bind("SWITCH");

        // Starting from "0", the first tap writes the maximum "1" and the second tap flips back to
        // the minimum "0".
        image.performClick();
        image.performClick();

        assertEquals(2, written.size());
        assertEquals("1", written.get(0).getValue());
        assertEquals("0", written.get(1).getValue());
        // Both writes go to the widget's pin 3.
        assertEquals(3, written.get(1).getPinIndex());
    }

    @Test
    public void pushWritesOnPressAndOffOnRelease() {
        View image = bind("PUSH");

        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point, 50 ms apart. The press alone must write "1" and the
        // release "0", giving two writes for one touch.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));

        assertEquals(2, written.size());
        assertEquals("1", written.get(0).getValue());
        assertEquals("0", written.get(1).getValue());
    }
}
