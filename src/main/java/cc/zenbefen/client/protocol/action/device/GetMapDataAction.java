/*
 * Builds a GET_MAP_DATA request for one datastream of a device over a time window from..to. The
 * constructor always sends period "CUSTOM" with the explicit bounds. The datastream id is kept as
 * a field and carried through Parcel after the superclass data. The static accessor recovers it
 * from any ServerAction.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.action.DeviceServerAction;

import com.google.gson.JsonObject;

/** @noinspection ALL */
public class GetMapDataAction extends DeviceServerAction {

    public static final Parcelable.Creator<GetMapDataAction> CREATOR = new Parcelable.Creator<GetMapDataAction>() {
        public GetMapDataAction createFromParcel(Parcel in) {
            return new GetMapDataAction(in);
        }

        public GetMapDataAction[] newArray(int size) {
            return new GetMapDataAction[size];
        }
    };
    /**
     * The only request value stored outside the body; from and to are not kept, so a restored
     * instance can report the stream but not the window.
     */
    private final int dataStreamId;

    /**
     * Falls back to 0 for null or for any non-map action, so a caller cannot tell that case apart
     * from a real stream id of 0.
     */
    public static int getDataStreamId(ServerAction serverAction) {
        if (serverAction instanceof GetMapDataAction) {
            return ((GetMapDataAction) serverAction).dataStreamId;
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.dataStreamId);
    }

    /**
     * For (3, 5, 100L, 200L) the body is
     * {"deviceId":3,"dataStreamId":5,"from":100,"to":200,"period":"CUSTOM"}; the bounds go in as
     * given, with no check that from is less than to.
     */
    public GetMapDataAction(int deviceId, int dataStreamId, long from, long to) {
        super(Action.GET_MAP_DATA, deviceId);
        this.dataStreamId = dataStreamId;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", deviceId);
        jsonObject.addProperty("dataStreamId", dataStreamId);
        jsonObject.addProperty("from", from);
        jsonObject.addProperty("to", to);
        jsonObject.addProperty("period", "CUSTOM");
        this.setBody(jsonObject.toString());
    }

    /**
     * Reads dataStreamId after super(in), matching the write order in writeToParcel.
     */
    private GetMapDataAction(Parcel in) {
        super(in);
        this.dataStreamId = in.readInt();
    }

}
