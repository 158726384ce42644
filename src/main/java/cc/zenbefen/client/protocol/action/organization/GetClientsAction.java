/*
 * Builds a request for the contractor's clients list that carries no body. Only the action code
 * passed to ServerAction sets it apart, and because the class has no fields of its own, parceling
 * is left entirely to ServerAction.
 */
package cc.zenbefen.client.protocol.action.organization;

import android.os.Parcel;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

public class GetClientsAction extends ServerAction {

    public GetClientsAction() {
        super(Action.GET_CONTRACTOR_CLIENTS);
    }

    private GetClientsAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetClientsAction> CREATOR = new Creator<>() {
        @Override
        public GetClientsAction createFromParcel(Parcel in) {
            return new GetClientsAction(in);
        }

        @Override
        public GetClientsAction[] newArray(int size) {
            return new GetClientsAction[size];
        }
    };

}
