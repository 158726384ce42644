/*
 * Builds a GET_DEVICE_TIMELINE request for one device, with paging and a time range. The
 * constructor turns its five arguments into a JSON body. It keeps only the offset as a field, so
 * the offset can be read back from the action later. The offset also survives Parcel round trips;
 * limit, to and from live only in the body string. The static getOffset lets code that holds a
 * plain ServerAction recover the offset without casting.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.action.DeviceServerAction;

import com.google.gson.JsonObject;

/** @noinspection ALL */
public class GetDeviceTimelineAction extends DeviceServerAction {

    public static final Parcelable.Creator<GetDeviceTimelineAction> CREATOR = new Parcelable.Creator<GetDeviceTimelineAction>() {
        public GetDeviceTimelineAction createFromParcel(Parcel in) {
            return new GetDeviceTimelineAction(in);
        }

        public GetDeviceTimelineAction[] newArray(int size) {
            return new GetDeviceTimelineAction[size];
        }
    };
    /**
     * Kept apart from the body so callers can read it without parsing JSON; it is written to and
     * read from the parcel after the superclass data.
     */
    private final int offset;
    public static final int DEFAULT_SIZE = 20;

    /**
     * Returns 0 for any other ServerAction subtype and also for null, because instanceof is false
     * for null; a timeline action built with offset 40 yields 40.
     */
    public static int getOffset(ServerAction serverAction) {
        if (serverAction instanceof GetDeviceTimelineAction) {
            return ((GetDeviceTimelineAction) serverAction).getOffset();
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass must write first, because the private Parcel constructor calls super(in)
        // before it reads the offset int; swapping the two steps would misalign the reads.
        super.writeToParcel(dest, flags);
        dest.writeInt(offset);
    }

    /**
     * The body repeats deviceId even though it also goes to the superclass; for example (7, 20,
     * 20, 1000L, 0L) gives a body of {"deviceId":7,"offset":20,"limit":20,"to":1000,"from":0}.
     */
    public GetDeviceTimelineAction(int deviceId, int offset, int limit, long to, long from) {
        super(Action.GET_DEVICE_TIMELINE, deviceId);
        this.offset = offset;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("offset", offset);
        jsonObject.addProperty("limit", limit);
        jsonObject.addProperty("to", to);
        jsonObject.addProperty("from", from);
        this.setBody(jsonObject.toString());
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Used only by CREATOR; it reads fields in the same order writeToParcel wrote them.
     */
    private GetDeviceTimelineAction(Parcel in) {
        super(in);
        offset = in.readInt();
    }

}
