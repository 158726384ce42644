/*
 * Assembles the body string for a pin read, write or update action from fields set through chained
 * calls, taking the pin type, pin index, target and value from data streams, widgets or direct
 * setters. Instances are kept in one shared concurrent queue: obtain takes one from the queue or
 * creates it, and build returns the string, resets every field and puts the instance back. A
 * builder therefore must not be used again after build unless it comes from another obtain call.
 */
package cc.zenbefen.client.protocol.action;

import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.datastream.BaseDataStream;
import cc.zenbefen.model.core.widget.MultiPinWidget;
import cc.zenbefen.model.core.widget.OnePinWidget;
import cc.zenbefen.model.core.widget.TargetWidget;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ActionBodyBuilder {

    private static final int NO_WIDGET_ID = -1;
    /**
     * Shared by all threads; a concurrent queue lets obtain and build run on different threads
     * without locking, and it holds every builder that has finished build.
     */
    private static final AbstractQueue<ActionBodyBuilder> queue = new ConcurrentLinkedQueue<>();
    public static final int NO_PROJECT = -1;
    public static final int NO_DEVICE = -1;
    private int projectId = NO_PROJECT;
    private int targetId = NO_DEVICE;
    /**
     * Together with mode, the zero char means unset, and build then returns an empty string.
     */
    private char pinType;
    private char mode;
    /**
     * A negative index means no pin was set, and build then returns an empty string.
     */
    private int pinIndex = -1;
    /**
     * Null makes build use the message overload without a value argument.
     */
    private String value;
    private int widgetId = NO_WIDGET_ID;

    /**
     * Reuses a pooled builder when one is queued, otherwise allocates one; either way the fields
     * start at their cleared defaults.
     */
    public static ActionBodyBuilder obtain() {
        final ActionBodyBuilder builder = queue.poll();
        return builder == null ? new ActionBodyBuilder() : builder;
    }

    public String build() {
        final String result;
        // Example: write() with no dataStream or widget call leaves pinIndex at -1, so the result
        // is "".
        if (pinIndex < 0 || pinType == (char) 0 || mode == (char) 0) {
            result = "";
        } else if (projectId == NO_PROJECT) {
            if (value == null) {
                result = HardwareMessage.create(
                        targetId, HardwareMessage.createPinMark(pinType, mode), pinIndex
                );
            } else {
                result = HardwareMessage.create(
                        targetId, HardwareMessage.createPinMark(pinType, mode), pinIndex, value
                );
            }
        } else if (NO_DEVICE == targetId) {
            if (value == null) {
                result = HardwareMessage.create(
                        projectId, HardwareMessage.createPinMark(pinType, mode), pinIndex
                );
            } else {
                result = HardwareMessage.create(
                        projectId, HardwareMessage.createPinMark(pinType, mode), pinIndex, value
                );
            }
        } else {
            // With both ids set, they are combined into a target pair, with the widget id placed
            // between them when one was given.
            final String target;
            if (widgetId == NO_WIDGET_ID) {
                target = HardwareMessage.createTargetPair(projectId, targetId);
            } else {
                target = HardwareMessage.createTargetPair(projectId, widgetId, targetId);
            }
            if (value == null) {
                result = HardwareMessage.create(
                        target, HardwareMessage.createPinMark(pinType, mode), pinIndex
                );
            } else {
                result = HardwareMessage.create(
                        target, HardwareMessage.createPinMark(pinType, mode), pinIndex, value
                );
            }
        }
        // Clearing must come before the offer; once queued, another thread can obtain this builder
        // and would otherwise see the old fields.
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
        // A stream with a null pin type leaves the pin fields as they were, so build yields ""
        // unless they were set elsewhere.
        if (dataStream != null && dataStream.getPinType() != null) {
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

    /**
     * Sets only the target; pin type and index must come from another call.
     */
    public ActionBodyBuilder widget(TargetWidget targetWidget) {
        if (targetWidget != null) {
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

    /**
     * Sets pin type, pin index and target together, but only when the pin type is non-null.
     */
    public ActionBodyBuilder widget(OnePinWidget onePinWidget) {
        if (onePinWidget != null && onePinWidget.getPinType() != null) {
            this.pinType = onePinWidget.getPinType().code;
            this.pinIndex = onePinWidget.getPinIndex();
            this.targetId = onePinWidget.getTargetId();
        }
        return this;
    }

    /**
     * The index i selects which pin of the widget to use. Its value replaces any value set
     * earlier, and a value call made after this one replaces the widget's value.
     */
    public ActionBodyBuilder widget(MultiPinWidget multiPinWidget, int i) {
        if (multiPinWidget != null) {
            this.pinType = multiPinWidget.getPinType(i).code;
            this.pinIndex = multiPinWidget.getPinIndex(i);
            this.value = multiPinWidget.getValue(i);
            this.targetId = multiPinWidget.getTargetId();
        }
        return this;
    }

    /**
     * Stores 'r', 'w' or 'u' from read, write or update; it is private so the mode cannot take any
     * other char.
     */
    private ActionBodyBuilder mode(char mode) {
        this.mode = mode;
        return this;
    }
}
