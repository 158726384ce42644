/*
 * Sends a logout request as command code 66, either with no body or with the given app name as a
 * plain-text body. Only base ServerAction state is parceled.
 */
package com.zenbefen.android.model.protocol.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;

/**
 * User logout request.
 */
public class LogoutAction extends ServerAction {

    public static final Parcelable.Creator<LogoutAction> CREATOR =
            new Parcelable.Creator<LogoutAction>() {
                @Override
                public LogoutAction createFromParcel(Parcel in) {
                    return new LogoutAction(in);
                }

                @Override
                public LogoutAction[] newArray(int size) {
                    return new LogoutAction[size];
                }
            };

    /**
     * Creates Logout Action request
     */
    public LogoutAction() {
        // There is no setBody call, so the body stays at whatever ServerAction starts it with.
        super((short) 66);
    }

    public LogoutAction(String appName) {
        super((short) 66);
        // The app name is sent as is, not wrapped in JSON like the automation actions.
        this.setBody(appName);
    }

    private LogoutAction(Parcel in) {
        // Body and code come back through ServerAction; nothing else is stored.
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

}
