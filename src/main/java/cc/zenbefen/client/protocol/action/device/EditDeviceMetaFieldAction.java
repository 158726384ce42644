/*
 * Sends an updated meta field for a device, serialised through the app Gson, and keeps the field's
 * id and the result of MetaField.clone for later lookup. Only the id is parcelled, so an action
 * restored from a Parcel reports getMetaFieldId correctly but getMetaField as null. The static
 * helpers read either value from a plain ServerAction, returning null or -1 for other action
 * types.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.action.DeviceServerAction;
import cc.zenbefen.model.core.device.MetaField;
import cc.zenbefen.model.utils.gson.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class EditDeviceMetaFieldAction extends DeviceServerAction {

    public static MetaField getMetaField(ServerAction serverAction) {
        if (serverAction instanceof EditDeviceMetaFieldAction) {
            return ((EditDeviceMetaFieldAction) serverAction).getMetaField();
        } else {
            return null;
        }
    }

    public static int getMetaFieldId(ServerAction serverAction) {
        if (serverAction instanceof EditDeviceMetaFieldAction) {
            return ((EditDeviceMetaFieldAction) serverAction).getMetaFieldId();
        } else {
            return -1;
        }
    }

    private final int metaFieldId;
    private final MetaField metaField;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // metaField itself is not written, which is why the Parcel constructor sets it to null.
        dest.writeInt(this.metaFieldId);
    }

    public EditDeviceMetaFieldAction(int deviceId, MetaField metaField) {
        super(Action.EDIT_DEVICE_META_FIELD, deviceId);
        // metaField must be non-null; getId is called on it before anything else.
        this.metaFieldId = metaField.getId();
        this.metaField = MetaField.clone(metaField);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("deviceId", deviceId);
        // The same Gson instance builds the metaField tree and serialises the wrapper, giving a
        // body of the form {"deviceId":N,"metaField":{...}}.
        Gson gson = GsonFactory.createAppGson();
        jsonObject.add("metaField", GsonFactory.toZenbefenJsonTree(gson, metaField));
        this.setBody(gson.toJson(jsonObject));
    }

    public MetaField getMetaField() {
        return metaField;
    }

    public int getMetaFieldId() {
        return metaFieldId;
    }

    private EditDeviceMetaFieldAction(Parcel source) {
        super(source);
        this.metaFieldId = source.readInt();
        // Callers of getMetaField on a restored action must handle null.
        this.metaField = null;
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<EditDeviceMetaFieldAction> CREATOR = new Parcelable.Creator<EditDeviceMetaFieldAction>() {
        @Override
        public EditDeviceMetaFieldAction createFromParcel(Parcel source) {
            return new EditDeviceMetaFieldAction(source);
        }

        @Override
        public EditDeviceMetaFieldAction[] newArray(int size) {
            return new EditDeviceMetaFieldAction[size];
        }
    };
}
