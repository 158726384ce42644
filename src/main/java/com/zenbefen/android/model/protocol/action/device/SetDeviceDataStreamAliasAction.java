/*
 * Sends a request under code 83 that gives one data stream of a device an alias name, as a JSON
 * body with deviceId, dataStreamId and alias. It extends plain ServerAction, so it keeps the
 * device id in its own field along with the stream id and alias name. All three are parcelled
 * after the superclass state.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;

import dh.JsonObjectBuilder;

public class SetDeviceDataStreamAliasAction extends ServerAction {

    public static final Parcelable.Creator<SetDeviceDataStreamAliasAction> CREATOR = new Parcelable.Creator<SetDeviceDataStreamAliasAction>() {
        @Override
        public SetDeviceDataStreamAliasAction createFromParcel(Parcel source) {
            return new SetDeviceDataStreamAliasAction(source);
        }

        @Override
        public SetDeviceDataStreamAliasAction[] newArray(int size) {
            return new SetDeviceDataStreamAliasAction[size];
        }
    };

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Two ints are written, then a string, and the Parcel constructor must read them in
        // exactly this order. Swapping deviceId and dataStreamId would go unnoticed, since both
        // are ints.
        dest.writeInt(this.deviceId);
        dest.writeInt(this.dataStreamId);
        dest.writeString(this.aliasName);
    }

    public SetDeviceDataStreamAliasAction(int deviceId, int dataStreamId, String aliasName) {
        super((short) 83);

        this.deviceId = deviceId;
        this.dataStreamId = dataStreamId;
        this.aliasName = aliasName;

        // The alias name goes out under the key alias, not aliasName.
        setBody(new JsonObjectBuilder()
                .addInt("deviceId", deviceId)
                .addInt("dataStreamId", dataStreamId)
                .addString("alias", aliasName)
                .build()
                .toString());
    }

    private SetDeviceDataStreamAliasAction(Parcel in) {
        super(in);
        this.deviceId = in.readInt();
        this.dataStreamId = in.readInt();
        this.aliasName = in.readString();
    }

}
