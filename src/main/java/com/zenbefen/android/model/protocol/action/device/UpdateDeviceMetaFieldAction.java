/*
 * Builds a device request that updates meta fields, in one of two shapes: a single field sent
 * under request code 12, or an array of fields sent under code 11. Each constructor keeps a
 * private copy of its input and renders the request body once, from the caller's argument. Beyond
 * the base state, only metaFieldId is written to a Parcel, so an instance rebuilt from a Parcel
 * has null metaField and metaFields.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.MetaField;
import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.action.DeviceServerAction;
import com.google.gson.JsonObject;

import serialization.GsonHelper;

public class UpdateDeviceMetaFieldAction extends DeviceServerAction {

    public static final Parcelable.Creator<UpdateDeviceMetaFieldAction> CREATOR = new Parcelable.Creator<UpdateDeviceMetaFieldAction>() {
        @Override
        public UpdateDeviceMetaFieldAction createFromParcel(Parcel in) {
            return new UpdateDeviceMetaFieldAction(in);
        }

        @Override
        public UpdateDeviceMetaFieldAction[] newArray(int size) {
            return new UpdateDeviceMetaFieldAction[size];
        }
    };

    private MetaField metaField;
    private MetaField[] metaFields;
    private final int metaFieldId;

    public MetaField getMetaField() {
        return metaField;
    }

    public int getMetaFieldId() {
        return metaFieldId;
    }

    public MetaField[] getMetaFields() {
        return metaFields;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base state; the Parcel constructor reads it back in the same position,
        // so the two must change together.
        dest.writeInt(this.metaFieldId);
    }


    public UpdateDeviceMetaFieldAction(int deviceId, MetaField metaField) {
        super((short) 12, deviceId);

        // Throws NullPointerException if metaField is null, before any body is built.
        this.metaFieldId = metaField.getId();
        this.metaField = metaField.getType().copy(metaField);

        JsonObject body = new JsonObject();
        body.addProperty("deviceId", deviceId);
        body.add("metaField", GsonHelper.getGson().toJsonTree(metaField));
        setBody(body.toString());
    }

    public UpdateDeviceMetaFieldAction(int deviceId, MetaField[] metaFields) {
        super((short) 11, deviceId);

        this.metaFields = MetaField.clone(metaFields);
        // -1 marks the array form, which has no single field id.
        this.metaFieldId = -1;

        // HardwareMessage.create combines the device id with the JSON array of all the given
        // fields.
        String bodyString = HardwareMessage.create(deviceId, GsonHelper.getGson().toJson(metaFields));
        setBody(bodyString);
    }

    private UpdateDeviceMetaFieldAction(Parcel in) {
        super(in);
        this.metaFieldId = in.readInt();
    }
}
