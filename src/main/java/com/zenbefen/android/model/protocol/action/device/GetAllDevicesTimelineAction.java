/*
 * Requests one page of timeline entries across all devices between two timestamps. It sends the
 * offset, limit, time range and two filter flags as a JSON body under code 180. Only the offset
 * and the two flags are kept in fields; size, to and from exist only in the body. The short
 * constructor sets both flags to false.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

public class GetAllDevicesTimelineAction extends ServerAction {

    /**
     * A page size that callers can pass as the size argument.
     */
    public static final int DEFAULT_SIZE = 20;

    public static final Parcelable.Creator<GetAllDevicesTimelineAction> CREATOR = new Parcelable.Creator<GetAllDevicesTimelineAction>() {
        @Override
        public GetAllDevicesTimelineAction createFromParcel(Parcel source) {
            return new GetAllDevicesTimelineAction(source);
        }

        @Override
        public GetAllDevicesTimelineAction[] newArray(int size) {
            return new GetAllDevicesTimelineAction[size];
        }
    };

    private final int offset;
    private final boolean isForNotifications;
    private final boolean isNotResolvedOnly;

    public int getOffset() {
        return offset;
    }

    public boolean isForNotifications() {
        return isForNotifications;
    }

    public boolean isNotResolvedOnly() {
        return isNotResolvedOnly;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.offset);
        // Booleans are parcelled as ints, 1 for true and 0 for false, and read back by comparing
        // with 1. The three writes come after super and must keep this order to match the Parcel
        // constructor.
        dest.writeInt(this.isForNotifications ? 1 : 0);
        dest.writeInt(this.isNotResolvedOnly ? 1 : 0);
    }

    public GetAllDevicesTimelineAction(int offset, int size, long to, long from) {
        this(offset, size, to, from, false, false);
    }

    public GetAllDevicesTimelineAction(int offset, int size, long to, long from,
                                       boolean isForNotifications, boolean isNotResolvedOnly) {
        super((short) 180);

        this.offset = offset;
        this.isForNotifications = isForNotifications;
        this.isNotResolvedOnly = isNotResolvedOnly;

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("offset", offset);
        // The size argument goes out under the key limit. For example, new
        // GetAllDevicesTimelineAction(0, 20, to, from) sends offset 0 and limit 20, with both
        // flags false.
        jsonObject.addProperty("limit", size);
        jsonObject.addProperty("to", to);
        jsonObject.addProperty("from", from);
        jsonObject.addProperty("isForNotifications", isForNotifications);
        jsonObject.addProperty("isNotResolvedOnly", isNotResolvedOnly);

        setBody(jsonObject.toString());
    }

    private GetAllDevicesTimelineAction(Parcel in) {
        super(in);
        this.offset = in.readInt();
        this.isForNotifications = in.readInt() == 1;
        this.isNotResolvedOnly = in.readInt() == 1;
    }

}
