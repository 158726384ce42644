/*
 * Assembles the body text of a pin read, write or update command through a fluent chain: obtain a
 * builder, set the pin, mode, value and addressing, then call build. build chooses how the target
 * is addressed from which of projectId, targetId and widgetId were set, and formats the body with
 * HardwareMessage. It then resets the builder and puts it back on a shared queue that obtain draws
 * from. Each chain needs a pin (from a data stream or widget) and a mode (read, write or update),
 * or the body comes out empty.
 */
package com.zenbefen.android.model.protocol.action;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.widget.MultiPinWidget;
import com.zenbefen.android.model.widget.OnePinWidget;
import com.zenbefen.android.model.widget.TargetWidget;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Builds hardware message bodies; instances are pooled and returned to the pool by build().
 */
public final class ActionBodyBuilder {

    public static final int NO_PROJECT = -1;
    public static final int NO_DEVICE = -1;
    private static final int NO_WIDGET_ID = -1;

    /**
     * A ConcurrentLinkedQueue lets obtain and build run on different threads without locking. The
     * queue has no size cap.
     */
    private static final AbstractQueue<ActionBodyBuilder> queue = new ConcurrentLinkedQueue<>();

    private int projectId = NO_PROJECT;
    private int targetId = NO_DEVICE;

    /**
     * Zero marks pinType and mode as unset. build treats either one left at zero, or a negative
     * pinIndex, as an incomplete command.
     */
    private char pinType = 0;
    private char mode = 0;
    private int pinIndex = -1;
    private String value;
    private int widgetId = NO_WIDGET_ID;

    public static ActionBodyBuilder obtain() {
        // Pooled builders were cleared in build before being queued, so a reused builder starts
        // from the same defaults as a new one.
        ActionBodyBuilder builder = queue.poll();
        if (builder == null) {
            builder = new ActionBodyBuilder();
        }
        return builder;
    }

    /**
     * This setter is private, so the mode can only be the 'r', 'w' or 'u' set by read, write and
     * update.
     */
    private ActionBodyBuilder mode(char mode) {
        this.mode = mode;
        return this;
    }

    public String build() {
        String result = "";
        // Without a pin index, pin type and mode the result stays the empty string, but the
        // builder is still cleared and pooled below.
        if (pinIndex >= 0 && pinType != 0 && mode != 0) {
            // With no project, the message is addressed by targetId alone, which may itself still
            // be NO_DEVICE.
            if (projectId == NO_PROJECT) {
                if (value == null) {
                    result = HardwareMessage.create(targetId,
                            HardwareMessage.createPinMark(pinType, mode), pinIndex);
                } else {
                    result = HardwareMessage
                            .create(targetId, HardwareMessage.createPinMark(pinType, mode), pinIndex,
                                    value);
                }
            } else {
                // With a project set but no device, the whole project is addressed by its id.
                if (NO_DEVICE == targetId) {
                    if (value == null) {
                        result = HardwareMessage
                                .create(projectId, HardwareMessage.createPinMark(pinType, mode),
                                        pinIndex);
                    } else {
                        result = HardwareMessage
                                .create(projectId, HardwareMessage.createPinMark(pinType, mode),
                                        pinIndex, value);
                    }
                } else {
                    // With both a project and a device set, a pair key is built, and the widget id
                    // is added only when one was given. For example, projectId 3, targetId 7 and
                    // no widgetId call createTargetPair(3, 7).
                    String targetKey;
                    if (widgetId == NO_WIDGET_ID) {
                        targetKey = HardwareMessage.createTargetPair(projectId, targetId);
                    } else {
                        targetKey = HardwareMessage.createTargetPair(projectId, widgetId, targetId);
                    }

                    // A null value selects the form without a value part. value(...) or the
                    // multi-pin widget overload supply one.
                    if (value == null) {
                        result = HardwareMessage.create(targetKey,
                                HardwareMessage.createPinMark(pinType, mode), pinIndex);
                    } else {
                        result = HardwareMessage.create(targetKey,
                                HardwareMessage.createPinMark(pinType, mode), pinIndex, value);
                    }
                }
            }
        }

        // Resetting before offering means the next obtain never sees this call's settings. Once
        // offered, the instance can be handed to another caller, so it must not be used after
        // build returns.
        clear();
        queue.offer(this);

        return result;
    }

    public ActionBodyBuilder clear() {
        projectId = NO_PROJECT;
        targetId = NO_DEVICE;
        pinType = 0;
        mode = 0;
        pinIndex = -1;
        value = null;
        widgetId = NO_WIDGET_ID;
        return this;
    }

    public ActionBodyBuilder dataStream(BaseDataStream dataStream) {
        if (dataStream != null && dataStream.getPinType() != null) {
            // Only the pin type and index come from the data stream; targetId is left as set
            // elsewhere. A null stream, or a stream without a pin type, changes nothing.
            pinType = dataStream.getPinType().code;
            pinIndex = dataStream.getPinIndex();
        }
        return this;
    }

    public ActionBodyBuilder projectId(int projectId) {
        this.projectId = projectId;
        return this;
    }

    public ActionBodyBuilder read() {
        return mode('r');
    }

    public ActionBodyBuilder targetId(int targetId) {
        this.targetId = targetId;
        return this;
    }

    public ActionBodyBuilder update() {
        return mode('u');
    }

    public ActionBodyBuilder value(String value) {
        this.value = value;
        return this;
    }

    public ActionBodyBuilder widget(TargetWidget targetWidget) {
        if (targetWidget != null) {
            // Only the target is set here, so the pin fields must come from another call.
            targetId = targetWidget.getTargetId();
        }
        return this;
    }

    public ActionBodyBuilder widgetId(int widgetId) {
        this.widgetId = widgetId;
        return this;
    }

    public ActionBodyBuilder write() {
        return mode('w');
    }

    public ActionBodyBuilder value(int value) {
        this.value = String.valueOf(value);
        return this;
    }

    public ActionBodyBuilder widget(OnePinWidget onePinWidget) {
        // Pin and target are set together. The whole step is skipped when the widget or its pin
        // type is null, which keeps the earlier settings.
        if (onePinWidget != null && onePinWidget.getPinType() != null) {
            pinType = onePinWidget.getPinType().code;
            pinIndex = onePinWidget.getPinIndex();
            targetId = onePinWidget.getTargetId();
        }
        return this;
    }

    public ActionBodyBuilder widget(MultiPinWidget widget, int index) {
        if (widget != null) {
            // Takes the pin at the given index and also overwrites any value set earlier with that
            // pin's value.
            pinType = widget.getPinType(index).code;
            pinIndex = widget.getPinIndex(index);
            value = widget.getValue(index);
            targetId = widget.getTargetId();
        }
        return this;
    }

}
