/*
 * Wraps a push notification request as a server action with command code 27, whose body
 * HardwareMessage builds from the title and message. Parceling carries only the state ServerAction
 * itself writes.
 */
package com.zenbefen.android.model.protocol.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.HardwareMessage;
import com.zenbefen.android.model.protocol.ServerAction;

/**
 * Push notification action.
 */
public final class AddPushAction extends ServerAction {

    public static final Parcelable.Creator<AddPushAction> CREATOR =
            new Parcelable.Creator<AddPushAction>() {
                @Override
                public AddPushAction createFromParcel(Parcel in) {
                    return new AddPushAction(in);
                }

                @Override
                public AddPushAction[] newArray(int size) {
                    return new AddPushAction[size];
                }
            };

    /**
     * Creates Add Push Action request
     */
    public AddPushAction(String title, String message) {
        super((short) 27);
        this.setBody(HardwareMessage.create(title, message));
    }

    private AddPushAction(Parcel in) {
        // Code and body come back through ServerAction, and there are no fields of its own to
        // read.
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing beyond the base state is written, which matches the parcel constructor reading
        // nothing extra.
        super.writeToParcel(dest, flags);
    }

}
