/*
 * Builds a request for the contractor record that carries no body, just the GET_CONTRACTOR action
 * code. ServerAction handles writing and reading the parcel, and describeContents reports zero
 * because no file descriptors are involved.
 */
package cc.zenbefen.client.protocol.action.organization;

import android.os.Parcel;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

public class GetContractorAction extends ServerAction {

    public GetContractorAction() {
        super(Action.GET_CONTRACTOR);
    }

    private GetContractorAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetContractorAction> CREATOR = new Creator<>() {
        @Override
        public GetContractorAction createFromParcel(Parcel in) {
            return new GetContractorAction(in);
        }

        @Override
        public GetContractorAction[] newArray(int size) {
            return new GetContractorAction[size];
        }
    };

}
