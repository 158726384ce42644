/*
 * Sends the server a claim request built from a type string and the text read from a QR code,
 * packed as a two-key JSON object under code 26. The class keeps no fields of its own, so
 * parcelling writes and restores only what ServerAction handles.
 */
package com.zenbefen.android.model.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;

import dh.JsonObjectBuilder;

public class ClaimDeviceAction extends ServerAction {

    public static final Parcelable.Creator<ClaimDeviceAction> CREATOR = new Parcelable.Creator<ClaimDeviceAction>() {
        @Override
        public ClaimDeviceAction createFromParcel(Parcel source) {
            return new ClaimDeviceAction(source);
        }

        @Override
        public ClaimDeviceAction[] newArray(int size) {
            return new ClaimDeviceAction[size];
        }
    };

    public ClaimDeviceAction(String type, String qrBody) {
        super((short) 26);

        setBody(new JsonObjectBuilder()
                .addString("type", type)
                .addString("qrBody", qrBody)
                .build()
                .toString());
    }

    private ClaimDeviceAction(Parcel in) {
        super(in);
    }

}
