/*
 * Builds the request for the organization hierarchy; it sets no body, only the GET_ORG_HIERARCHY
 * action code. The class declares no fields, so the private Parcel constructor needs nothing
 * beyond ServerAction's own state, and CREATOR exposes it to Android's Parcelable machinery.
 */
package cc.zenbefen.client.protocol.action.organization;

import android.os.Parcel;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

public class GetOrganizationHierarchyAction extends ServerAction {

    public GetOrganizationHierarchyAction() {
        super(Action.GET_ORG_HIERARCHY);
    }

    private GetOrganizationHierarchyAction(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetOrganizationHierarchyAction> CREATOR = new Creator<>() {
        @Override
        public GetOrganizationHierarchyAction createFromParcel(Parcel in) {
            return new GetOrganizationHierarchyAction(in);
        }

        @Override
        public GetOrganizationHierarchyAction[] newArray(int size) {
            return new GetOrganizationHierarchyAction[size];
        }
    };

}
