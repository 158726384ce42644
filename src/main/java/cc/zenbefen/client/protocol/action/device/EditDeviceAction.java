/*
 * Sends a device's icon name and its exclude-from-automations flag as an edit request, and keeps
 * both values so they survive parcelling. The static helpers let callers holding a plain
 * ServerAction read these values without casting, falling back to defaults for any other action
 * type. writeToParcel appends the icon name then the flag after the superclass state, and the
 * Parcel constructor reads them in that order.
 */
package cc.zenbefen.client.protocol.action.device;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.client.protocol.action.DeviceServerAction;

import com.google.gson.JsonObject;

public class EditDeviceAction extends DeviceServerAction {

    /**
     * Returns false for any action that is not an EditDeviceAction, including null, since
     * instanceof is false for null.
     */
    public static boolean getExcludeFromAutomations(ServerAction serverAction) {
        if (serverAction instanceof EditDeviceAction) {
            return ((EditDeviceAction) serverAction).isExcludeFromAutomations();
        } else {
            return false;
        }
    }

    /**
     * Returns null for non-matching actions, so a null result does not tell a missing icon apart
     * from a different action type.
     */
    public static String getIconName(ServerAction serverAction) {
        if (serverAction instanceof EditDeviceAction) {
            return ((EditDeviceAction) serverAction).getIconName();
        } else {
            return null;
        }
    }

    private final String iconName;
    private final boolean excludeFromAutomations;

    public boolean isExcludeFromAutomations() {
        return excludeFromAutomations;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.iconName);
        // The flag travels as an int, 1 for true and 0 for false, and the reader treats only 1 as
        // true.
        dest.writeInt(this.excludeFromAutomations ? 1 : 0);
    }

    public EditDeviceAction(int deviceId, String iconName, boolean excludeFromAutomations) {
        super(Action.EDIT_DEVICE, deviceId);
        this.iconName = iconName;
        this.excludeFromAutomations = excludeFromAutomations;
        JsonObject body = new JsonObject();
        // The body carries the device id under the key id, not deviceId.
        body.addProperty("id", deviceId);
        body.addProperty("iconName", iconName);
        body.addProperty("excludeFromAutomations", excludeFromAutomations);
        setBody(body.toString());
    }

    public String getIconName() {
        return iconName;
    }

    private EditDeviceAction(Parcel source) {
        super(source);
        this.iconName = source.readString();
        this.excludeFromAutomations = source.readInt() == 1;
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<EditDeviceAction> CREATOR = new Parcelable.Creator<EditDeviceAction>() {
        @Override
        public EditDeviceAction createFromParcel(Parcel source) {
            return new EditDeviceAction(source);
        }

        @Override
        public EditDeviceAction[] newArray(int size) {
            return new EditDeviceAction[size];
        }
    };
}
