/*
 * Builds pooled command 28 write requests that send a value to a widget's data stream within a
 * group, addressed by group id instead of a device id. Both obtain overloads take an instance from
 * the static queue or construct one. Either path ends in the private setBody overload, which fills
 * every field and builds the body, and release hands the instance back to the queue. The value
 * field keeps the backup value while the body carries the value being sent, so the two can differ.
 */
package com.zenbefen.android.model.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.datastream.BaseDataStream;
import com.zenbefen.android.model.enums.PinType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.zenbefen.android.model.protocol.action.ActionBodyBuilder;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class WriteGroupValueAction extends ServerAction {

    private static final AbstractQueue<WriteGroupValueAction> queue = new ConcurrentLinkedQueue<>();

    public static final Parcelable.Creator<WriteGroupValueAction> CREATOR = new Parcelable.Creator<WriteGroupValueAction>() {
        @Override
        public WriteGroupValueAction createFromParcel(Parcel in) {
            return new WriteGroupValueAction(in);
        }

        @Override
        public WriteGroupValueAction[] newArray(int size) {
            return new WriteGroupValueAction[size];
        }
    };

    private int groupId;
    private int widgetId;
    private int pinIndex;
    private PinType pinType;
    private String value;

    /**
     * Overloads the inherited single-string setBody. It overwrites all five fields, which is what
     * lets a recycled instance drop its earlier state. The body uses project id 1, the group id as
     * target, the widget id, the data stream and write mode. For value "1" and backupValue "0",
     * the server receives "1" while getValue returns "0".
     */
    private void setBody(int groupId, int widgetId, BaseDataStream baseDataStream, String value, String backupValue) {
        this.groupId = groupId;
        this.value = backupValue;
        this.widgetId = widgetId;
        this.pinIndex = baseDataStream.getPinIndex();
        this.pinType = baseDataStream.getPinType();

        ActionBodyBuilder builder = ActionBodyBuilder.obtain();
        builder.projectId(1).targetId(groupId).widgetId(widgetId).dataStream(baseDataStream).value(value).write();

        setBody(builder.build());
    }

    private WriteGroupValueAction(int groupId, int widgetId, BaseDataStream baseDataStream, String value, String backupValue) {
        super((short) 28);

        setBody(groupId, widgetId, baseDataStream, value, backupValue);
    }

    public static WriteGroupValueAction obtain(int groupId, int widgetId, BaseDataStream baseDataStream, String value) {
        // Without a separate backup, the sent value and the stored value are the same string.
        return obtain(groupId, widgetId, baseDataStream, value, value);
    }

    public static WriteGroupValueAction obtain(int groupId, int widgetId, BaseDataStream baseDataStream, String value, String backupValue) {
        WriteGroupValueAction action = queue.poll();
        if (action == null) {
            action = new WriteGroupValueAction(groupId, widgetId, baseDataStream, value, backupValue);
        } else {
            action.setBody(groupId, widgetId, baseDataStream, value, backupValue);
        }
        return action;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; a pin type of -1 restores null.
     */
    private WriteGroupValueAction(Parcel in) {
        super(in);
        this.groupId = in.readInt();
        this.widgetId = in.readInt();
        this.pinIndex = in.readInt();
        int tmpPinType = in.readInt();
        this.pinType = tmpPinType == -1 ? null : PinType.values()[tmpPinType];
        this.value = in.readString();
    }

    public int getGroupId() {
        return groupId;
    }

    protected void setGroupId(int groupId) {
        this.groupId = groupId;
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
        dest.writeInt(this.groupId);
        dest.writeInt(this.widgetId);
        dest.writeInt(this.pinIndex);
        dest.writeInt(this.pinType == null ? -1 : this.pinType.ordinal());
        dest.writeString(this.value);
    }

}
