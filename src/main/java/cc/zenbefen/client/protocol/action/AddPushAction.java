/*
 * Server action of type ADD_PUSH whose body is made from a token and device info through
 * HardwareMessage.create. The Parcel constructor and CREATOR rebuild it through ServerAction's own
 * parcel handling and add no fields.
 */
package cc.zenbefen.client.protocol.action;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.HardwareMessage;

public final class AddPushAction extends ServerAction {

    public static final Parcelable.Creator<AddPushAction> CREATOR =
            new Parcelable.Creator<AddPushAction>() {
                @Override
                public AddPushAction createFromParcel(final Parcel in) {
                    return new AddPushAction(in);
                }

                @Override
                public AddPushAction[] newArray(final int size) {
                    return new AddPushAction[size];
                }
            };

    public AddPushAction(final String token, final String deviceInfo) {
        super(Action.ADD_PUSH);
        // The token and device info are not kept as fields; only the body carries them.
        setBody(HardwareMessage.create(token, deviceInfo));
    }

    private AddPushAction(final Parcel in) {
        super(in);
    }

}
