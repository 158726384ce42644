/*
 * Produces read requests for one pin of a device's data stream and recycles them through a static,
 * thread-safe queue. Callers get an instance from one of the obtain methods. These poll a released
 * instance and overwrite its device id, body and pin fields, or construct a new one. release
 * returns the instance to the queue for the next obtain. The pin index and type are copied out of
 * the data stream so they can be read without it and sent through a Parcel.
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

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ReadValueAction extends DeviceServerAction {

    /**
     * Every thread that calls obtain or release shares this queue. ConcurrentLinkedQueue is
     * unbounded and non-blocking, so poll returns null when it is empty instead of waiting.
     */
    private static final AbstractQueue<ReadValueAction> queue = new ConcurrentLinkedQueue<>();

    private int pinIndex;
    private PinType pinType;

    /**
     * The body targets deviceId and the stream's pin and is marked as a read. Both constructors
     * and both reuse paths in obtain call this, so every instance's body is built the same way.
     */
    private static String getBody(int deviceId, BaseDataStream dataStream) {
        return ActionBodyBuilder.obtain()
                .targetId(deviceId)
                .dataStream(dataStream)
                .read()
                .build();
    }

    private ReadValueAction(TargetWidget targetWidget, BaseDataStream dataStream) {
        super(Action.HARDWARE, targetWidget.getTargetId());
        setBody(getBody(targetWidget.getTargetId(), dataStream));
        pinIndex = dataStream.getPinIndex();
        pinType = dataStream.getPinType();
    }

    private ReadValueAction(int deviceId, BaseDataStream dataStream) {
        super(Action.HARDWARE, deviceId);
        setBody(getBody(deviceId, dataStream));
        pinIndex = dataStream.getPinIndex();
        pinType = dataStream.getPinType();
    }

    /**
     * When a pooled instance exists, its device id, body, pinIndex and pinType are all
     * overwritten, so nothing from its previous use remains in them. The id comes from
     * targetWidget.getTargetId().
     */
    public static ReadValueAction obtain(TargetWidget targetWidget, BaseDataStream dataStream) {
        ReadValueAction action = queue.poll();
        if (action == null) {
            action = new ReadValueAction(targetWidget, dataStream);
        } else {
            action.setDeviceId(targetWidget.getTargetId());
            action.setBody(getBody(targetWidget.getTargetId(), dataStream));
            action.pinIndex = dataStream.getPinIndex();
            action.pinType = dataStream.getPinType();
        }
        return action;
    }

    /**
     * Follows the same steps as the TargetWidget overload, but the device id is given directly.
     */
    public static ReadValueAction obtain(int deviceId, BaseDataStream dataStream) {
        ReadValueAction action = queue.poll();
        if (action == null) {
            action = new ReadValueAction(deviceId, dataStream);
        } else {
            action.setDeviceId(deviceId);
            action.setBody(getBody(deviceId, dataStream));
            action.pinIndex = dataStream.getPinIndex();
            action.pinType = dataStream.getPinType();
        }
        return action;
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public PinType getPinType() {
        return pinType;
    }

    /**
     * After this call a later obtain on any thread may hand the instance out again, so the caller
     * must stop using it. Each call adds one more queue entry, so release once per obtain.
     */
    @Override
    public void release() {
        super.release();
        queue.offer(this);
    }

    /**
     * pinType is written as its ordinal, or -1 when it is null. The reading side maps -1 back to
     * null and any other value through PinType.values(), so the enum's constant order must be the
     * same on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(pinIndex);
        dest.writeInt(pinType == null ? -1 : pinType.ordinal());
    }

    /**
     * Example: a written ordinal of 2 becomes PinType.values()[2]. A value outside the array
     * throws ArrayIndexOutOfBoundsException.
     */
    private ReadValueAction(Parcel in) {
        super(in);
        this.pinIndex = in.readInt();
        int tmpPinType = in.readInt();
        this.pinType = tmpPinType == -1 ? null : PinType.values()[tmpPinType];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ReadValueAction> CREATOR = new Parcelable.Creator<ReadValueAction>() {
        @Override
        public ReadValueAction createFromParcel(Parcel source) {
            return new ReadValueAction(source);
        }

        @Override
        public ReadValueAction[] newArray(int size) {
            return new ReadValueAction[size];
        }
    };
}
