/*
 * Builds a request for the organization with no body and no extra state, so the action code alone
 * tells the server what is wanted. The Parcel constructor and CREATOR rebuild it from whatever
 * ServerAction wrote.
 */
package cc.zenbefen.client.protocol.action.organization;

import android.os.Parcel;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

public class GetOrganizationAction extends ServerAction {

    public GetOrganizationAction() {
        super(Action.GET_ORG);
    }

    private GetOrganizationAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetOrganizationAction> CREATOR = new Creator<>() {
        @Override
        public GetOrganizationAction createFromParcel(Parcel in) {
            return new GetOrganizationAction(in);
        }

        @Override
        public GetOrganizationAction[] newArray(int size) {
            return new GetOrganizationAction[size];
        }
    };

}
