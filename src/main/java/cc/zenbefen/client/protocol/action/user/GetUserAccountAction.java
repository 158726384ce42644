/*
 * Requests the signed-in user's own account with the GET_OWN_USER action and sends no body.
 * writeToParcel and the Parcel constructor only defer to the base class, because there is no extra
 * state to save.
 */
package cc.zenbefen.client.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

public class GetUserAccountAction extends ServerAction {

    /**
     * Adds nothing to the parcel beyond the base-class data, which keeps it in step with the
     * constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public GetUserAccountAction() {
        super(Action.GET_OWN_USER);
    }

    private GetUserAccountAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds the action from data written solely by the base class.
     */
    public static final Parcelable.Creator<GetUserAccountAction> CREATOR = new Parcelable.Creator<GetUserAccountAction>() {
        @Override
        public GetUserAccountAction createFromParcel(Parcel source) {
            return new GetUserAccountAction(source);
        }

        @Override
        public GetUserAccountAction[] newArray(int size) {
            return new GetUserAccountAction[size];
        }
    };
}
