/*
 * Requests the organization's tour list using the GET_ORG_TOURS action and sets no body of its
 * own. With no extra fields, both parceling and restoring rely entirely on the ServerAction base.
 */
package cc.zenbefen.client.protocol.action.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

public class GetOrganizationTourListAction extends ServerAction {

    public GetOrganizationTourListAction() {
        super(Action.GET_ORG_TOURS);
    }

    protected GetOrganizationTourListAction(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds the action from a Parcel that the inherited writeToParcel filled with base-class
     * data only.
     */
    public static final Parcelable.Creator<GetOrganizationTourListAction> CREATOR = new Parcelable.Creator<GetOrganizationTourListAction>() {
        @Override
        public GetOrganizationTourListAction createFromParcel(Parcel source) {
            return new GetOrganizationTourListAction(source);
        }

        @Override
        public GetOrganizationTourListAction[] newArray(int size) {
            return new GetOrganizationTourListAction[size];
        }
    };
}
