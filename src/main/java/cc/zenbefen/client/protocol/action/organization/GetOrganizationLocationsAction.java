/*
 * Builds a request for the organization's locations that has no body and is identified only by its
 * action code. The class overrides neither describeContents nor writeToParcel and adds no state,
 * so the Parcel constructor just hands the parcel to ServerAction.
 */
package cc.zenbefen.client.protocol.action.organization;

import android.os.Parcel;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

public class GetOrganizationLocationsAction extends ServerAction {

    public GetOrganizationLocationsAction() {
        super(Action.GET_ORG_LOCATIONS);
    }

    private GetOrganizationLocationsAction(Parcel in) {
        super(in);
    }

    public static final Creator<GetOrganizationLocationsAction> CREATOR = new Creator<>() {
        @Override
        public GetOrganizationLocationsAction createFromParcel(Parcel in) {
            return new GetOrganizationLocationsAction(in);
        }

        @Override
        public GetOrganizationLocationsAction[] newArray(int size) {
            return new GetOrganizationLocationsAction[size];
        }
    };

}
