/*
 * Builds a request to delete a device's data, optionally narrowed to given data stream ids and
 * delete types. The four constructors funnel into the last one, which writes deviceId plus
 * optional arrays into a JSON body and records deviceId in its own field, because this class
 * extends ServerAction rather than DeviceServerAction. deviceId is parcelled after the superclass
 * state and read back in the same order.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.enums.DeleteType;

import app.json.JsonArrayBuilder;
import app.json.JsonObjectBuilder;

public class DeleteDeviceDataAction extends ServerAction {

    public DeleteDeviceDataAction(int deviceId) {
        // An empty array, not null, is passed because the main constructor reads
        // deleteTypes.length without a null check.
        this(deviceId, null, new DeleteType[0]);
    }

    public DeleteDeviceDataAction(int deviceId, DeleteType deleteType) {
        // deleteType must be non-null, since the main constructor calls name() on each element.
        this(deviceId, null, new DeleteType[]{deleteType});
    }

    public DeleteDeviceDataAction(int deviceId, DeleteType[] deleteTypes) {
        this(deviceId, null, deleteTypes);
    }

    public DeleteDeviceDataAction(int deviceId, int[] dataStreamIds, DeleteType[] deleteTypes) {
        super(Action.DELETE_DEVICE_DATA);
        JsonObjectBuilder body = new JsonObjectBuilder();
        body.addNumber("deviceId", deviceId);
        // A null or empty id array leaves the key out entirely; for ids {3, 5} the body gains
        // "dataStreamIds":[3,5].
        if (dataStreamIds != null && dataStreamIds.length > 0) {
            JsonArrayBuilder array = new JsonArrayBuilder();
            for (int dataStreamId : dataStreamIds) {
                array.addNumber(dataStreamId);
            }
            body.addElement("dataStreamIds", array.build());
        }
        // deleteTypes itself must be non-null; an empty array omits the key, so the
        // single-argument constructor yields just {"deviceId":N}.
        if (deleteTypes.length > 0) {
            JsonArrayBuilder array = new JsonArrayBuilder();
            for (DeleteType deleteType : deleteTypes) {
                array.addString(deleteType.name());
            }
            body.addBuilder("deleteTypes", array);
        }
        setBody(body.build().toString());
        this.deviceId = deviceId;
    }

    private DeleteDeviceDataAction(Parcel source) {
        super(source);
        this.deviceId = source.readInt();
    }

    /**
     * Kept so the id survives parcelling and can be read through getDeviceId.
     */
    private final int deviceId;

    public int getDeviceId() {
        return deviceId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.deviceId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<DeleteDeviceDataAction> CREATOR = new Parcelable.Creator<DeleteDeviceDataAction>() {
        @Override
        public DeleteDeviceDataAction createFromParcel(Parcel source) {
            return new DeleteDeviceDataAction(source);
        }

        @Override
        public DeleteDeviceDataAction[] newArray(int size) {
            return new DeleteDeviceDataAction[size];
        }
    };
}
