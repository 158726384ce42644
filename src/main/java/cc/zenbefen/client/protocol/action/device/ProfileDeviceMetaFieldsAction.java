/*
 * Sends PROFILE_DEVICE_META_FIELDS for one device with an array of MetaField values. The
 * constructor stores the array from MetaField.clone and wraps a Gson JSON array of the fields in a
 * HardwareMessage as the body. For Parcel, the array is written as a Gson JSON string after the
 * superclass data and parsed back into MetaField[] on read. The static getMetaFields returns the
 * array for this action type and null otherwise.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.action.DeviceServerAction;
import cc.zenbefen.model.core.HardwareMessage;
import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.utils.gson.GsonFactory;

public class ProfileDeviceMetaFieldsAction extends DeviceServerAction {

    public static final Parcelable.Creator<ProfileDeviceMetaFieldsAction> CREATOR = new Parcelable.Creator<ProfileDeviceMetaFieldsAction>() {
        public ProfileDeviceMetaFieldsAction createFromParcel(Parcel in) {
            return new ProfileDeviceMetaFieldsAction(in);
        }

        public ProfileDeviceMetaFieldsAction[] newArray(int size) {
            return new ProfileDeviceMetaFieldsAction[size];
        }
    };
    /**
     * Not final, because the Parcel constructor assigns it from parsed JSON after super(in).
     */
    private MetaField[] metaFields;

    /**
     * Returns null, not an empty array, for null or any other action type, so callers must check
     * before iterating.
     */
    public static MetaField[] getMetaFields(ServerAction serverAction) {
        if (serverAction instanceof ProfileDeviceMetaFieldsAction) {
            return ((ProfileDeviceMetaFieldsAction) serverAction).getMetaFields();
        }
        return null;
    }

    public ProfileDeviceMetaFieldsAction(int deviceId, MetaField[] metaFields) {
        super(Action.PROFILE_DEVICE_META_FIELDS, deviceId);
        // The field receives what MetaField.clone returns, while the body below serializes the
        // caller's metaFields argument itself, because the parameter shadows the field.
        this.metaFields = MetaField.clone(metaFields);
        // HardwareMessage.create receives the device id boxed as an Integer plus the JSON array
        // text.
        this.setBody(HardwareMessage.create(Integer.valueOf(deviceId), GsonFactory.createAppGson().toJson(metaFields)));
    }

    public MetaField[] getMetaFields() {
        return metaFields;
    }

    private ProfileDeviceMetaFieldsAction(Parcel in) {
        super(in);
        // Relies on writeToParcel having written exactly one string after the superclass data;
        // Gson parses it back into a MetaField[].
        this.metaFields = GsonFactory.createAppGson().fromJson(in.readString(), MetaField[].class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The whole array goes as one JSON string through the same app Gson used for reading, so
        // both sides use the same field mapping.
        dest.writeString(GsonFactory.createAppGson().toJson(metaFields));
    }

}
