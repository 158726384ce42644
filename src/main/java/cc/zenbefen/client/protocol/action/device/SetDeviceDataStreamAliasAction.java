/*
 * Sends SET_ALIAS to give one datastream of a device an alias name. It extends ServerAction rather
 * than DeviceServerAction, so it stores its own deviceId alongside dataStreamId and aliasName. All
 * three are serialized into a JSON body and written to the Parcel in the order deviceId,
 * dataStreamId, aliasName, which is the order the private constructor reads them.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import app.json.JsonObjectBuilder;
import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

public class SetDeviceDataStreamAliasAction extends ServerAction {

    public static final Parcelable.Creator<SetDeviceDataStreamAliasAction> CREATOR = new Parcelable.Creator<SetDeviceDataStreamAliasAction>() {

        public SetDeviceDataStreamAliasAction createFromParcel(Parcel source) {
            return new SetDeviceDataStreamAliasAction(source);
        }

        public SetDeviceDataStreamAliasAction[] newArray(int size) {
            return new SetDeviceDataStreamAliasAction[size];
        }
    };
    /**
     * These are kept here because the superclass takes only the action, with no device id.
     */
    private final int deviceId;
    private final int dataStreamId;
    private final String aliasName;

    public String getAliasName() {
        return aliasName;
    }

    public int getDataStreamId() {
        return dataStreamId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    /**
     * Int, int, then string; changing this order means changing the Parcel constructor to match.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.deviceId);
        dest.writeInt(this.dataStreamId);
        dest.writeString(this.aliasName);
    }

    public SetDeviceDataStreamAliasAction(int deviceId, int dataStreamId, String aliasName) {
        super(Action.SET_ALIAS);
        this.deviceId = deviceId;
        this.dataStreamId = dataStreamId;
        this.aliasName = aliasName;
        // Device 4, stream 9 and alias "Temp" produce
        // {"deviceId":4,"dataStreamId":9,"alias":"Temp"}; note the key is "alias", not
        // "aliasName".
        this.setBody(new JsonObjectBuilder()
                .addNumber("deviceId", deviceId)
                .addNumber("dataStreamId", dataStreamId)
                .addString("alias", aliasName)
                .build()
                .toString());
    }

    /**
     * Reads the three fields after super(in), in the exact order writeToParcel wrote them.
     */
    private SetDeviceDataStreamAliasAction(Parcel in) {
        super(in);
        deviceId = in.readInt();
        dataStreamId = in.readInt();
        aliasName = in.readString();
    }

    /**
     * Returns 0 since no file descriptors are parceled.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
