/*
 * Builds command 20 read requests for one widget's data stream and recycles them through a static
 * lock-free pool. obtain takes a pooled instance when one exists and overwrites its device id,
 * body and pin fields; otherwise it constructs a new one. release runs the superclass release and
 * then offers the instance back, so a caller must not touch it afterwards. The body comes from
 * ActionBodyBuilder with the widget, the data stream and read mode. The pin index and type are
 * copied from the data stream so the reply can be matched.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.action.ActionBodyBuilder;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.zenbefen.android.model.widget.TargetWidget;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class ReadValueAction extends DeviceServerAction {

    /**
     * Unbounded and shared across threads; every released action stays here until a later obtain
     * polls it.
     */
    private static final AbstractQueue<ReadValueAction> queue = new ConcurrentLinkedQueue<>();
    public static final Parcelable.Creator<ReadValueAction> CREATOR = new Parcelable.Creator<ReadValueAction>() {
        @Override
        public ReadValueAction createFromParcel(Parcel in) {
            return new ReadValueAction(in);
        }

        @Override
        public ReadValueAction[] newArray(int size) {
            return new ReadValueAction[size];
        }
    };
    private int pinIndex;
    private PinType pinType;

    private ReadValueAction(TargetWidget targetWidget, BaseDataStream baseDataStream) {
        super((short) 20, targetWidget.getTargetId());
        setBody(getBody(targetWidget, baseDataStream));
        this.pinIndex = baseDataStream.getPinIndex();
        this.pinType = baseDataStream.getPinType();
    }

    private static String getBody(TargetWidget targetWidget, BaseDataStream baseDataStream) {
        ActionBodyBuilder builder = ActionBodyBuilder.obtain();
        return builder.widget(targetWidget).dataStream(baseDataStream).read().build();
    }

    public static ReadValueAction obtain(TargetWidget targetWidget, BaseDataStream baseDataStream) {
        ReadValueAction action = queue.poll();
        if (action == null) {
            action = new ReadValueAction(targetWidget, baseDataStream);
        } else {
            action.setDeviceId(targetWidget.getTargetId());
            action.setBody(getBody(targetWidget, baseDataStream));
            action.pinIndex = baseDataStream.getPinIndex();
            action.pinType = baseDataStream.getPinType();
        }
        return action;
    }

    private ReadValueAction(Parcel in) {
        super(in);
        this.pinIndex = in.readInt();
        int tmpPinType = in.readInt();
        // -1 stands for a null pin type and any other number is an ordinal, so PinType's constant
        // order must match between writer and reader.
        this.pinType = tmpPinType == -1 ? null : PinType.values()[tmpPinType];
    }

    public int getPinIndex() {
        return pinIndex;
    }

    public PinType getPinType() {
        return pinType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void release() {
        super.release();
        queue.offer(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.pinIndex);
        dest.writeInt(this.pinType == null ? -1 : this.pinType.ordinal());
    }

}
