/*
 * Builds the body for creating an FTE device from a board type and an optional connection type,
 * using Gson's JsonObject. Only the body is set and no fields are kept, so parcelling goes through
 * ServerAction alone.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.device.BoardType;
import cc.zenbefen.model.core.device.ConnectionType;

import com.google.gson.JsonObject;

public class CreateFTEDeviceAction extends ServerAction {

    public CreateFTEDeviceAction(BoardType boardType, ConnectionType connectionType) {
        super(Action.CREATE_FTE_DEVICE);
        JsonObject jsonObject = new JsonObject();
        // boardType is required: calling toString on null throws a NullPointerException before any
        // body is set.
        jsonObject.addProperty("boardType", boardType.toString());
        // A null connection type omits the key, giving a body with the single property boardType.
        if (connectionType != null) {
            jsonObject.addProperty("connectionType", connectionType.toString());
        }
        this.setBody(jsonObject.toString());
    }

    private CreateFTEDeviceAction(Parcel source) {
        super(source);
    }

    @SuppressWarnings("unused")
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
}
