/*
 * Server action of type GET_TEMP_SECURE_TOKEN that sets no body and has no fields of its own. The
 * Parcel constructor and CREATOR rebuild it from ServerAction's parcel data alone.
 */
package cc.zenbefen.client.protocol.action;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

public class GetSecureTokenAction extends ServerAction {

    public static final Parcelable.Creator<GetSecureTokenAction> CREATOR =
            new Parcelable.Creator<GetSecureTokenAction>() {
                @Override
                public GetSecureTokenAction createFromParcel(final Parcel in) {
                    return new GetSecureTokenAction(in);
                }

                @Override
                public GetSecureTokenAction[] newArray(final int size) {
                    return new GetSecureTokenAction[size];
                }
            };


    public GetSecureTokenAction() {
        super(Action.GET_TEMP_SECURE_TOKEN);
    }

    /**
     * Protected rather than private, so subclasses can restore themselves from a Parcel through
     * it.
     */
    protected GetSecureTokenAction(final Parcel in) {
        super(in);
    }
}
