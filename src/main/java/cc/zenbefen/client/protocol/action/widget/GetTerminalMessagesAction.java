/*
 * Builds the request for the terminal messages of one data stream on a device. The body object
 * holds deviceId and dataStreamId, so device 5 and stream 3 send deviceId 5 and dataStreamId 3.
 * Both ids are kept as fields so the static getters can read them back from a generic
 * ServerAction, and both are parceled after the superclass state.
 */
package cc.zenbefen.client.protocol.action.widget;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import app.json.JsonObjectBuilder;

public class GetTerminalMessagesAction extends ServerAction {

    private final int deviceId;
    private final int dataStreamId;

    public GetTerminalMessagesAction(int deviceId, int dataStreamId) {
        super(Action.GET_DEVICE_DASH_TERMINAL_MSGS);
        this.deviceId = deviceId;
        this.dataStreamId = dataStreamId;
        setBody(new JsonObjectBuilder()
                .addNumber("deviceId", deviceId)
                .addNumber("dataStreamId", dataStreamId)
                .build().toString());
    }

    /**
     * Any other action type, or null, gives -1.
     */
    public static int getDataStreamId(ServerAction serverAction) {
        if (serverAction instanceof GetTerminalMessagesAction) {
            return ((GetTerminalMessagesAction) serverAction).getDataStreamId();
        }
        return -1;
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    /**
     * Falls back to -1 in the same way as getDataStreamId.
     */
    public static int getDeviceId(ServerAction serverAction) {
        if (serverAction instanceof GetTerminalMessagesAction) {
            return ((GetTerminalMessagesAction) serverAction).getDeviceId();
        }
        return -1;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public static final Parcelable.Creator<GetTerminalMessagesAction> CREATOR = new Parcelable.Creator<GetTerminalMessagesAction>() {
        @Override
        public GetTerminalMessagesAction createFromParcel(Parcel source) {
            return new GetTerminalMessagesAction(source);
        }

        @Override
        public GetTerminalMessagesAction[] newArray(int size) {
            return new GetTerminalMessagesAction[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Device id goes first, then stream id. The Parcel constructor reads them in this order,
        // and swapping the order on either side would silently exchange the two values.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.deviceId);
        dest.writeInt(this.dataStreamId);
    }

    private GetTerminalMessagesAction(Parcel in) {
        super(in);
        this.deviceId = in.readInt();
        this.dataStreamId = in.readInt();
    }
}
