/*
 * Builds pooled command 20 write requests that send a value to one data stream on a target device.
 * Each request remembers the widget id, the pin index and type, and a stored value. Three obtain
 * overloads take an instance from the static queue or construct one. A recycled instance gets
 * every field reassigned, and its immediate flag and frequency are reset to false and 0, which is
 * how a fresh instance starts. Only the target id, data stream, value and write mode go into the
 * body; the widget id stays a field. setImmediate and setFrequency can be applied after obtain,
 * and release returns the instance to the queue.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.action.ActionBodyBuilder;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.zenbefen.android.model.widget.TargetWidget;
import com.zenbefen.android.model.widget.Widget;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class WriteValueAction extends DeviceServerAction {

    /**
     * Unbounded queue shared by all threads and all three obtain overloads; after release, the
     * same object may be handed to another caller.
     */
    private static final AbstractQueue<WriteValueAction> queue = new ConcurrentLinkedQueue<>();

    public static final Parcelable.Creator<WriteValueAction> CREATOR = new Parcelable.Creator<WriteValueAction>() {
        @Override
        public WriteValueAction createFromParcel(Parcel in) {
            return new WriteValueAction(in);
        }

        @Override
        public WriteValueAction[] newArray(int size) {
            return new WriteValueAction[size];
        }
    };

    private int widgetId;
    /**
     * False on construction and reset to false on recycle; only setImmediate turns it on.
     */
    private boolean immediate;
    private int pinIndex;
    private PinType pinType;
    private String value;
    /**
     * Starts at 0 here and is reset to 0 on recycle; no constructor sets it.
     */
    private int frequency = 0;

    /**
     * Leaves immediate and frequency at their defaults. The four-argument Widget constructor below
     * does the same but takes the id from the widget.
     */
    private WriteValueAction(int targetId, int widgetId, BaseDataStream baseDataStream, String value) {
        super((short) 20, targetId);

        this.value = value;
        this.widgetId = widgetId;
        this.pinIndex = baseDataStream.getPinIndex();
        this.pinType = baseDataStream.getPinType();

        setBody(ActionBodyBuilder.obtain().targetId(targetId).dataStream(baseDataStream).value(value).write().build());
    }

    public static WriteValueAction obtain(int targetId, int widgetId, BaseDataStream baseDataStream, String value) {
        WriteValueAction action = queue.poll();
        if (action == null) {
            action = new WriteValueAction(targetId, widgetId, baseDataStream, value);
        } else {
            action.setDeviceId(targetId);
            action.widgetId = widgetId;
            action.value = value;
            action.pinIndex = baseDataStream.getPinIndex();
            action.pinType = baseDataStream.getPinType();
            // Without these resets, a recycled action would still carry the immediate flag and
            // frequency its previous user set.
            action.immediate = false;
            action.frequency = 0;

            action.setBody(ActionBodyBuilder.obtain().targetId(targetId).dataStream(baseDataStream).value(value).write().build());
        }
        return action;
    }

    public static WriteValueAction obtain(int targetId, TargetWidget targetWidget, BaseDataStream baseDataStream, String value) {
        WriteValueAction action = queue.poll();
        if (action == null) {
            // Passing the TargetWidget lands in the Widget constructor, which takes the widget id
            // from getId, just as the recycle branch does.
            action = new WriteValueAction(targetId, targetWidget, baseDataStream, value);
        } else {
            action.setDeviceId(targetId);
            action.widgetId = targetWidget.getId();
            action.value = value;
            action.pinIndex = baseDataStream.getPinIndex();
            action.pinType = baseDataStream.getPinType();
            action.immediate = false;
            action.frequency = 0;

            action.setBody(ActionBodyBuilder.obtain().targetId(targetId).dataStream(baseDataStream).value(value).write().build());
        }
        return action;
    }


    private WriteValueAction(int targetId, Widget widget, BaseDataStream baseDataStream, String value) {
        super((short) 20, targetId);

        this.value = value;
        this.widgetId = widget.getId();
        this.pinIndex = baseDataStream.getPinIndex();
        this.pinType = baseDataStream.getPinType();

        setBody(ActionBodyBuilder.obtain().targetId(targetId).dataStream(baseDataStream).value(value).write().build());
    }

    /**
     * The stored value is backupValue while the body sends value. For example, sending "255" with
     * backup "on" makes getValue return "on".
     */
    private WriteValueAction(int targetId, Widget widget, BaseDataStream baseDataStream, String value, String backupValue) {
        super((short) 20, targetId);

        this.value = backupValue;
        this.widgetId = widget.getId();
        this.pinIndex = baseDataStream.getPinIndex();
        this.pinType = baseDataStream.getPinType();

        setBody(ActionBodyBuilder.obtain().targetId(targetId).dataStream(baseDataStream).value(value).write().build());
    }

    public static WriteValueAction obtain(int targetId, TargetWidget targetWidget, BaseDataStream baseDataStream, String value, String backupValue) {
        WriteValueAction action = queue.poll();
        if (action == null) {
            action = new WriteValueAction(targetId, targetWidget, baseDataStream, value, backupValue);
        } else {
            action.setDeviceId(targetId);
            action.widgetId = targetWidget.getId();
            // As in the five-argument constructor, the field gets backupValue and only the body
            // gets value.
            action.value = backupValue;
            action.pinIndex = baseDataStream.getPinIndex();
            action.pinType = baseDataStream.getPinType();
            action.immediate = false;
            action.frequency = 0;

            action.setBody(ActionBodyBuilder.obtain().targetId(targetId).dataStream(baseDataStream).value(value).write().build());
        }
        return action;
    }

    /**
     * Reads in the same order writeToParcel writes: widget id, immediate as a byte, pin index, pin
     * type ordinal or -1, value, then frequency.
     */
    protected WriteValueAction(Parcel in) {
        super(in);
        this.widgetId = in.readInt();
        this.immediate = in.readByte() != 0;
        this.pinIndex = in.readInt();
        int tmpPinType = in.readInt();
        this.pinType = tmpPinType == -1 ? null : PinType.values()[tmpPinType];
        this.value = in.readString();
        this.frequency = in.readInt();
    }

    public int getFrequency() {
        return frequency;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public PinType getPinType() {
        return pinType;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public boolean isImmediate() {
        return this.immediate;
    }

    public String getValue() {
        return value;
    }

    public int getWidgetId() {
        return widgetId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    @Override
    public void release() {
        super.release();
        queue.offer(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.widgetId);
        // immediate travels as byte 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte(this.immediate ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pinIndex);
        dest.writeInt(this.pinType == null ? -1 : this.pinType.ordinal());
        dest.writeString(this.value);
        dest.writeInt(this.frequency);
    }

}
