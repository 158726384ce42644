/*
 * Server action of type LOGOUT, created either with no body or with a body string supplied by the
 * caller. It is restored from a Parcel through ServerAction alone.
 */
package cc.zenbefen.client.protocol.action;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

public class LogoutAction extends ServerAction {

    public static final Parcelable.Creator<LogoutAction> CREATOR =
            new Parcelable.Creator<LogoutAction>() {
                @Override
                public LogoutAction createFromParcel(final Parcel in) {
                    return new LogoutAction(in);
                }

                @Override
                public LogoutAction[] newArray(final int size) {
                    return new LogoutAction[size];
                }
            };

    /**
     * Sets no body, so it stays whatever ServerAction gives by default.
     */
    public LogoutAction() {
        super(Action.LOGOUT);
    }

    /**
     * The body string is passed to setBody as it is, without being changed or checked.
     */
    public LogoutAction(final String body) {
        super(Action.LOGOUT);
        setBody(body);
    }

    private LogoutAction(final Parcel in) {
        super(in);
    }

}
