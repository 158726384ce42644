/*
 * Requests a page of timeline events for all devices within a time window, optionally restricted
 * by two flags. The constructor writes all six parameters into a JSON body but keeps only offset
 * and the two flags as fields; limit, to and from live only in the body. Those three fields are
 * parcelled as ints after the superclass state and read back in the same order.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import com.google.gson.JsonObject;

public class GetAllDevicesTimelineAction extends ServerAction {

    public static final int DEFAULT_SIZE = 20;

    /**
     * The parameter order puts to before from; both flags default to false here.
     */
    public GetAllDevicesTimelineAction(int offset, int limit, long to, long from) {
        this(offset, limit, to, from, false, false);
    }

    public GetAllDevicesTimelineAction(int offset, int limit, long to, long from,
                                       boolean isForNotifications, boolean isNotResolvedOnly) {
        super(Action.GET_TIMELINE_EVENTS_FOR_ALL_DEVICES);
        this.offset = offset;
        this.isForNotifications = isForNotifications;
        this.isNotResolvedOnly = isNotResolvedOnly;

        // For offset 0, limit 20, to T2, from T1 and both flags false, the body is
        // {"offset":0,"limit":20,"to":T2,"from":T1,"isForNotifications":false,"isNotResolvedOnly":false}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("offset", offset);
        jsonObject.addProperty("limit", limit);
        jsonObject.addProperty("to", to);
        jsonObject.addProperty("from", from);
        jsonObject.addProperty("isForNotifications", isForNotifications);
        jsonObject.addProperty("isNotResolvedOnly", isNotResolvedOnly);

        setBody(jsonObject.toString());
    }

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
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.offset);
        // Each flag is written as 1 or 0 and the reader treats only 1 as true, so the order
        // offset, isForNotifications, isNotResolvedOnly must match in both methods.
        dest.writeInt(this.isForNotifications ? 1 : 0);
        dest.writeInt(this.isNotResolvedOnly ? 1 : 0);
    }

    private GetAllDevicesTimelineAction(Parcel source) {
        super(source);
        this.offset = source.readInt();
        this.isForNotifications = source.readInt() == 1;
        this.isNotResolvedOnly = source.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unused")
    public static final Creator<GetAllDevicesTimelineAction> CREATOR = new Creator<GetAllDevicesTimelineAction>() {
        @Override
        public GetAllDevicesTimelineAction createFromParcel(Parcel source) {
            return new GetAllDevicesTimelineAction(source);
        }

        @Override
        public GetAllDevicesTimelineAction[] newArray(int size) {
            return new GetAllDevicesTimelineAction[size];
        }
    };
}
