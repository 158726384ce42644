/*
 * Wraps a scanned QR payload and its type into a JSON request body for the claim-device-via-QR
 * action. No state is kept beyond what ServerAction holds, so parcelling relies entirely on the
 * superclass.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import app.json.JsonObjectBuilder;

public class ClaimDeviceAction extends ServerAction {

    public ClaimDeviceAction(String type, String rawBody) {
        super(Action.CLAIM_DEVICE_VIA_QR);
        // rawBody is sent unchanged as a JSON string under the key qrBody.
        setBody(new JsonObjectBuilder()
                .addString("type", type)
                .addString("qrBody", rawBody)
                .build().toString());
    }

    /**
     * There are no subclass fields, so restoring from a Parcel is only the superclass read.
     */
    private ClaimDeviceAction(Parcel source) {
        super(source);
    }

    @SuppressWarnings("unused")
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
}
