/*
 * Requests devices by a reference meta field of a given device. The body comes from
 * HardwareMessage.create with the device id and meta field id, and the meta field id is also
 * stored and parcelled so a restored action can still report it. writeToParcel appends it after
 * the superclass state and the Parcel constructor reads it back in that order.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.action.DeviceServerAction;
import cc.zenbefen.model.core.HardwareMessage;

public class GetDeviceReferenceMetaFieldAction extends DeviceServerAction {

    public int getMetaFieldId() {
        return metaFieldId;
    }

    /**
     * Kept outside the body so getMetaFieldId works on both newly built and parcel-restored
     * actions.
     */
    private final int metaFieldId;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.metaFieldId);
    }

    public GetDeviceReferenceMetaFieldAction(int deviceId, int metaFieldId) {
        super(Action.GET_DEVICES_BY_REFERENCE_META_FIELD, deviceId);
        this.metaFieldId = metaFieldId;
        // The body is built from the constructor arguments, not from the stored field, so both
        // come from the same metaFieldId only at construction.
        this.setBody(HardwareMessage.create(deviceId, metaFieldId));
    }

    private GetDeviceReferenceMetaFieldAction(Parcel source) {
        super(source);
        this.metaFieldId = source.readInt();
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<GetDeviceReferenceMetaFieldAction> CREATOR = new Parcelable.Creator<GetDeviceReferenceMetaFieldAction>() {
        @Override
        public GetDeviceReferenceMetaFieldAction createFromParcel(Parcel source) {
            return new GetDeviceReferenceMetaFieldAction(source);
        }

        @Override
        public GetDeviceReferenceMetaFieldAction[] newArray(int size) {
            return new GetDeviceReferenceMetaFieldAction[size];
        }
    };
}
