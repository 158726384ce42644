/*
 * Builds a device-creation request from a board type and an optional connection type, as a Gson
 * JsonObject sent under code 106. Nothing is kept in fields, so parcelling carries only
 * ServerAction's state.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.device.BoardType;
import com.zenbefen.android.model.device.ConnectionType;
import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

public class CreateFTEDeviceAction extends ServerAction {

    public static final Parcelable.Creator<CreateFTEDeviceAction> CREATOR = new Parcelable.Creator<CreateFTEDeviceAction>() {
        @Override
        public CreateFTEDeviceAction createFromParcel(Parcel source) {
            return new CreateFTEDeviceAction(source);
        }

        @Override
        public CreateFTEDeviceAction[] newArray(int size) {
            return new CreateFTEDeviceAction[size];
        }
    };

    public CreateFTEDeviceAction(BoardType boardType, ConnectionType connectionType) {
        super((short) 106);

        JsonObject object = new JsonObject();
        // boardType is dereferenced through toString, so a null board type throws
        // NullPointerException.
        object.addProperty("boardType", boardType.toString());
        // A null connection type leaves the key out, so the body then holds the boardType property
        // alone.
        if (connectionType != null) {
            object.addProperty("connectionType", connectionType.toString());
        }

        setBody(object.toString());
    }

    private CreateFTEDeviceAction(Parcel in) {
        super(in);
    }
}
