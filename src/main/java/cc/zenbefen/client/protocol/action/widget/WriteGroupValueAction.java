/*
 * Produces pooled write requests addressed to a group instead of a single device, so the base is
 * ServerAction with no device id. Both obtain overloads either poll a released instance and refill
 * it through the private setBody, or construct a new one that calls the same setBody. Fresh and
 * reused instances therefore end up identical. setBody records the group, widget, pin and value
 * fields, then builds the write body. release returns the instance to the static queue, and the
 * fields are carried through a Parcel.
 */
package cc.zenbefen.client.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.action.ActionBodyBuilder;
import cc.zenbefen.model.core.datastream.BaseDataStream;
import cc.zenbefen.model.core.enums.PinType;

import java.util.AbstractQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class WriteGroupValueAction extends ServerAction {

    /**
     * Both obtain overloads and release share this queue across threads. poll returns null when it
     * is empty.
     */
    private static final AbstractQueue<WriteGroupValueAction> queue = new ConcurrentLinkedQueue<>();

    private int groupId;
    private int widgetId;
    private int pinIndex;
    private PinType pinType;
    private String value;

    /**
     * Passes value as both the value and the appName argument. The targetId argument is stored in
     * the widgetId field.
     */
    public static WriteGroupValueAction obtain(int groupId, int targetId, BaseDataStream dataStream,
                                         String value) {
        WriteGroupValueAction action = queue.poll();
        if (action == null) {
            action = new WriteGroupValueAction(groupId, targetId, dataStream, value, value);
        } else {
            action.setBody(groupId, targetId, dataStream, value, value);
        }
        return action;
    }

    private WriteGroupValueAction(int groupId, int widgetId, BaseDataStream dataStream, String value, String appName) {
        super(Action.HARDWARE_GROUP);
        setBody(groupId, widgetId, dataStream, value, appName);
    }

    /**
     * Fields are stored first, then the body is built: projectId 1, groupId as the target, the
     * widget id, the stream's pin and the value, marked as a write. The final setBody call takes
     * the builder's String result, so it resolves to the inherited String overload and not to this
     * method.
     */
    private void setBody(int groupId, int widgetId, BaseDataStream dataStream, String value, String appName) {
        this.groupId = groupId;
        this.value = value;
        this.widgetId = widgetId;

        this.pinIndex = dataStream.getPinIndex();
        this.pinType = dataStream.getPinType();

        ActionBodyBuilder actionBodyBuilder = ActionBodyBuilder.obtain();
        actionBodyBuilder
                .projectId(1)
                .targetId(groupId)
                .widgetId(widgetId)
                .dataStream(dataStream)
                .value(value)
                .write();

        setBody(actionBodyBuilder.build());
    }

    /**
     * Follows the same steps as the four-argument overload, with appName passed through to
     * setBody.
     */
    public static WriteGroupValueAction obtain(int groupId, int targetId, BaseDataStream dataStream,
                                               String value, String appName) {
        WriteGroupValueAction action = queue.poll();
        if (action == null) {
            action = new WriteGroupValueAction(groupId, targetId, dataStream, value, appName);
        } else {
            action.setBody(groupId, targetId, dataStream, value, appName);
        }
        return action;
    }

    public int getGroupId() {
        return groupId;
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
     * The order is groupId, widgetId, pinIndex, the pinType ordinal or -1 for null, then value.
     * The Parcel constructor reads in the same order, so the two must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(groupId);
        dest.writeInt(widgetId);
        dest.writeInt(pinIndex);
        dest.writeInt(pinType == null ? -1 : pinType.ordinal());
        dest.writeString(value);
    }

    /**
     * Instances rebuilt from a Parcel are created here rather than taken from the queue. release
     * would still add them to it.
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

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WriteGroupValueAction> CREATOR = new Parcelable.Creator<WriteGroupValueAction>() {
        @Override
        public WriteGroupValueAction createFromParcel(Parcel source) {
            return new WriteGroupValueAction(source);
        }

        @Override
        public WriteGroupValueAction[] newArray(int size) {
            return new WriteGroupValueAction[size];
        }
    };
}
