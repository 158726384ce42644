/*
 * Requests the organization's order list using the GET_ORDERS action and sets no request body of
 * its own. The class adds no fields, so parceling writes and restores only what the ServerAction
 * base holds.
 */
package cc.zenbefen.client.protocol.action.tracking;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

public class GetOrganizationOrderListAction extends ServerAction {

    public GetOrganizationOrderListAction() {
        super(Action.GET_ORDERS);
    }

    protected GetOrganizationOrderListAction(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds the action from a Parcel, which the inherited writeToParcel filled with base-class
     * data only.
     */
    public static final Parcelable.Creator<GetOrganizationOrderListAction> CREATOR = new Parcelable.Creator<GetOrganizationOrderListAction>() {
        @Override
        public GetOrganizationOrderListAction createFromParcel(Parcel source) {
            return new GetOrganizationOrderListAction(source);
        }

        @Override
        public GetOrganizationOrderListAction[] newArray(int size) {
            return new GetOrganizationOrderListAction[size];
        }
    };
}
