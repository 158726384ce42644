/*
 * Serialises a CreateDeviceDTO to JSON with the app's Gson configuration and sends it as the body
 * of a create-device request. The class keeps no fields of its own, so the Parcel constructor and
 * CREATOR only hand the Parcel to ServerAction.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.dto.CreateDeviceDTO;
import cc.zenbefen.model.utils.gson.GsonFactory;

public class CreateDeviceAction extends ServerAction {

    public CreateDeviceAction(CreateDeviceDTO dto) {
        super(Action.CREATE_DEVICE);
        // Serialisation uses the Gson instance from GsonFactory.createAppGson, so field naming and
        // type adapters follow that factory's setup.
        String body = GsonFactory.createAppGson().toJson(dto);
        this.setBody(body);
    }

    private CreateDeviceAction(Parcel source) {
        super(source);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<CreateDeviceAction> CREATOR = new Parcelable.Creator<CreateDeviceAction>() {
        @Override
        public CreateDeviceAction createFromParcel(Parcel source) {
            return new CreateDeviceAction(source);
        }

        @Override
        public CreateDeviceAction[] newArray(int size) {
            return new CreateDeviceAction[size];
        }
    };
}
