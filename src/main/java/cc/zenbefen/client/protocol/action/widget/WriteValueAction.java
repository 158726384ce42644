/*
 * Produces pooled write requests that send a value to one pin of a single device. Three obtain
 * overloads take the widget id either from a TargetWidget or as an int. When the static queue has
 * a free instance, each resets the device id, widget id, value, pin fields, immediate and
 * frequency, then rebuilds the body; otherwise it calls a matching constructor. The body always
 * carries the device id, the stream's pin and the value, marked as a write. The widget id,
 * immediate and frequency exist only as fields and in the Parcel. release returns the instance for
 * reuse.
 */
package cc.zenbefen.client.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.action.ActionBodyBuilder;
import cc.zenbefen.client.protocol.action.DeviceServerAction;
import cc.zenbefen.model.core.datastream.BaseDataStream;
import cc.zenbefen.model.core.enums.PinType;
import cc.zenbefen.model.core.widget.TargetWidget;
import cc.zenbefen.model.core.widget.Widget;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class WriteValueAction extends DeviceServerAction {

    /**
     * All three obtain overloads and release share this queue across threads.
     */
    private static final AbstractQueue<WriteValueAction> queue = new ConcurrentLinkedQueue<>();

    private int widgetId;
    private int pinIndex;
    private PinType pinType;
    private String value;

    /**
     * Starts false on a new instance, becomes true only through setImmediate, and is reset to
     * false whenever a pooled instance is reused.
     */
    private boolean immediate;
    /**
     * Starts at 0 on construction and is reset to 0 on reuse. It is nonzero only after
     * setFrequency.
     */
    private int frequency = 0;

    public boolean isImmediate() {
        return immediate;
    }

    public void setImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    /**
     * Example of reuse: an instance released after setImmediate(true) and setFrequency(5) comes
     * back from this method with immediate false and frequency 0, the same as a new one.
     */
    public static WriteValueAction obtain(int deviceId, TargetWidget targetWidget, BaseDataStream dataStream,
                                          String value) {
        WriteValueAction action = queue.poll();
        if (action == null) {
            action = new WriteValueAction(deviceId, targetWidget, dataStream, value);
        } else {
            action.setDeviceId(deviceId);
            action.widgetId = targetWidget.getId();
            action.value = value;

            action.pinIndex = dataStream.getPinIndex();
            action.pinType = dataStream.getPinType();

            // Without these resets a reused instance would keep the flags of its previous caller,
            // because the constructors never set them and only a new object gets the defaults.
            action.immediate = false;
            action.frequency = 0;

            action.setBody(ActionBodyBuilder.obtain()
                    .targetId(deviceId)
                    .dataStream(dataStream)
                    .value(value)
                    .write()
                    .build());

        }
        return action;
    }

    /**
     * Follows the same steps as the four-argument TargetWidget overload. appName is handed to the
     * constructor only when no pooled instance is free.
     */
    public static WriteValueAction obtain(int deviceId, TargetWidget targetWidget, BaseDataStream dataStream,
                                          String value, String appName) {
        WriteValueAction action = queue.poll();
        if (action == null) {
            action = new WriteValueAction(deviceId, targetWidget, dataStream, value, appName);
        } else {
            action.setDeviceId(deviceId);
            action.widgetId = targetWidget.getId();
            action.value = value;

            action.pinIndex = dataStream.getPinIndex();
            action.pinType = dataStream.getPinType();

            action.immediate = false;
            action.frequency = 0;

            action.setBody(ActionBodyBuilder.obtain()
                    .targetId(deviceId)
                    .dataStream(dataStream)
                    .value(value)
                    .write()
                    .build());

        }
        return action;
    }

    /**
     * A TargetWidget passed by obtain arrives here as a Widget, and only getId() is read from it.
     * immediate and frequency stay at their field defaults.
     */
    private WriteValueAction(int deviceId, Widget widget, BaseDataStream dataStream,
                             String value) {
        super(Action.HARDWARE, deviceId);
        this.value = value;
        this.widgetId = widget.getId();

        this.pinIndex = dataStream.getPinIndex();
        this.pinType = dataStream.getPinType();
        setBody(ActionBodyBuilder.obtain()
                .targetId(deviceId)
                .dataStream(dataStream)
                .value(value)
                .write()
                .build());

    }

    /**
     * Sets the same fields and builds the same body as the constructor above.
     */
    private WriteValueAction(int deviceId, Widget widget, BaseDataStream dataStream,
                             String value, String appName) {
        super(Action.HARDWARE, deviceId);
        this.value = value;
        this.widgetId = widget.getId();

        this.pinIndex = dataStream.getPinIndex();
        this.pinType = dataStream.getPinType();
        setBody(ActionBodyBuilder.obtain()
                .targetId(deviceId)
                .dataStream(dataStream)
                .value(value)
                .write()
                .build());

    }


    /**
     * Serves callers that already hold the widget id as an int. It is otherwise identical to the
     * TargetWidget overloads, including the flag reset on reuse.
     */
    public static WriteValueAction obtain(int deviceId, int widgetId, BaseDataStream dataStream,
                                          String value) {
        WriteValueAction action = queue.poll();
        if (action == null) {
            action = new WriteValueAction(deviceId, widgetId, dataStream, value);
        } else {
            action.setDeviceId(deviceId);
            action.widgetId = widgetId;
            action.value = value;

            action.pinIndex = dataStream.getPinIndex();
            action.pinType = dataStream.getPinType();

            action.immediate = false;
            action.frequency = 0;

            action.setBody(ActionBodyBuilder.obtain()
                    .targetId(deviceId)
                    .dataStream(dataStream)
                    .value(value)
                    .write()
                    .build());

        }
        return action;
    }

    /**
     * Matches the other constructors but copies widgetId directly instead of reading it from a
     * Widget.
     */
    private WriteValueAction(int deviceId, int widgetId, BaseDataStream dataStream,
                             String value) {
        super(Action.HARDWARE, deviceId);
        this.value = value;
        this.widgetId = widgetId;

        this.pinIndex = dataStream.getPinIndex();
        this.pinType = dataStream.getPinType();
        setBody(ActionBodyBuilder.obtain()
                .targetId(deviceId)
                .dataStream(dataStream)
                .value(value)
                .write()
                .build());
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public PinType getPinType() {
        return pinType;
    }

    public String getValue() {
        return value;
    }

    public int getWidgetId() {
        return widgetId;
    }

    /**
     * Makes the instance available to the next obtain on any thread, so the caller must stop using
     * it. Each call adds another queue entry, so release once per obtain.
     */
    @Override
    public void release() {
        super.release();
        queue.offer(this);
    }

    /**
     * immediate is written as one byte, 1 or 0. pinType is written as its ordinal, with -1 for
     * null. The field order here and in the Parcel constructor must stay identical.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(widgetId);
        dest.writeByte(immediate ? (byte) 1 : (byte) 0);
        dest.writeInt(pinIndex);
        dest.writeInt(pinType == null ? -1 : pinType.ordinal());
        dest.writeString(value);
        dest.writeInt(frequency);
    }

    /**
     * Example: an immediate byte of 1, or any nonzero byte, yields true, and a pinType int of -1
     * yields null. frequency is read last, matching writeToParcel.
     */
    private WriteValueAction(Parcel in) {
        super(in);
        this.widgetId = in.readInt();
        this.immediate = in.readByte() != 0;
        this.pinIndex = in.readInt();
        int tmpPinType = in.readInt();
        this.pinType = tmpPinType == -1 ? null : PinType.values()[tmpPinType];
        this.value = in.readString();
        this.frequency = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WriteValueAction> CREATOR = new Parcelable.Creator<WriteValueAction>() {
        @Override
        public WriteValueAction createFromParcel(Parcel source) {
            return new WriteValueAction(source);
        }

        @Override
        public WriteValueAction[] newArray(int size) {
            return new WriteValueAction[size];
        }
    };
}
