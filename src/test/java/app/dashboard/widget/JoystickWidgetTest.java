/*
 * Checks how the joystick binder maps a drag of its handle onto written values. bind parses one
 * TWO_AXIS_JOYSTICK widget and wires in the WrittenValues recorder. It then measures and lays out
 * the view at 300 by 300 before bindWidget, so touch positions have a size to be judged against.
 * No stream map is set, and the assertions expect the 0..255 range. drag presses at the center and
 * moves to a target, and each test reads the newest writes.
 */
package app.dashboard.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import app.test.WrittenValues;
import cc.zenbefen.client.protocol.action.widget.WriteValueAction;
import cc.zenbefen.dashboard.ViewIds;
import cc.zenbefen.model.core.widget.controllers.TwoAxisJoystick;
import cc.zenbefen.model.core.widget.weltera.TileTemplate;
import cc.zenbefen.model.utils.gson.GsonFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The dashboard's two-axis joystick: moving the handle writes each axis, mapped onto its stream's
 * range, to the device.
 */
@RunWith(RobolectricTestRunner.class)
public class JoystickWidgetTest {

    /**
     * Records each write action so the last one or two can be read back after a drag.
     */
    private final WrittenValues written = new WrittenValues();

    private View bind(String joystickJson) {
        TileTemplate template = GsonFactory.createAppGson().fromJson(
                "{\"id\":7,\"mode\":\"PAGE\",\"widgets\":[" + joystickJson + "]}", TileTemplate.class);
        TwoAxisJoystick joystick = (TwoAxisJoystick) template.getWidgets().valueAt(0);
        Context context = RuntimeEnvironment.getApplication();
        JoystickWidget adapter = new JoystickWidget();
        View view = adapter.createView(context, joystick);
        adapter.onBindExtras(view, written);
        // An exact 300 px measure and layout give the stick a width and height. Without them
        // getWidth and getHeight stay 0, and every drag target collapses to the origin.
        int size = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 300, 300);
        adapter.bindWidget(view, joystick);
        return view.findViewById(ViewIds.JOYSTICK);
    }

    /**
     * Sends only a DOWN at the center and one MOVE to (toX, toY), with no UP. The writes read
     * afterwards come from the move while the stick is held.
     */
    private static void drag(View stick, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        float centerX = stick.getWidth() / 2f;
        float centerY = stick.getHeight() / 2f;
        stick.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, centerX, centerY, 0));
        stick.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
    }

    @Test
    public void splitAxesWriteTheirOwnStreams() {
        View stick = bind("{\"type\":\"TWO_AXIS_JOYSTICK\",\"id\":5,\"deviceId\":12,\"split\":true,"
                + "\"pins\":[{\"id\":1,\"pinType\":\"VIRTUAL\",\"pin\":1},{\"id\":2,\"pinType\":\"VIRTUAL\",\"pin\":2}]}");

        // Dragging to the right edge at the vertical middle deflects x fully and leaves y centred.
        drag(stick, stick.getWidth(), stick.getHeight() / 2f);

        // full right is the top of the default 0..255 range; the untouched y axis stays at its middle
        WriteValueAction x = written.get(written.size() - 2);
        // With split axes each axis gets its own write: x to pin 1, then y to pin 2. That is why
        // the last two actions are read in that order.
        WriteValueAction y = written.get(written.size() - 1);
        assertEquals(1, x.getPinIndex());
        assertEquals("255", x.getValue());
        assertEquals(2, y.getPinIndex());
        // The middle of 0..255, 127.5, is written as "128".
        assertEquals("128", y.getValue());
    }

    @Test
    public void mergedAxesGoTogetherThroughTheFirstStream() {
        // Without "split", both axes are merged into one stream.
        View stick = bind("{\"type\":\"TWO_AXIS_JOYSTICK\",\"id\":5,\"deviceId\":12,"
                + "\"pins\":[{\"id\":1,\"pinType\":\"VIRTUAL\",\"pin\":1},{\"id\":2,\"pinType\":\"VIRTUAL\",\"pin\":2}]}");

        // straight up: x stays in the middle, y (upward positive) goes to the top of its range
        drag(stick, stick.getWidth() / 2f, 0);

        WriteValueAction last = written.get(written.size() - 1);
        assertEquals(1, last.getPinIndex());
        // A merged write carries both axes in one value on the first pin, 1. It holds x then y
        // joined by a NUL character: "128", "\0", "255".
        assertEquals("128\0" + "255", last.getValue());
    }
}
