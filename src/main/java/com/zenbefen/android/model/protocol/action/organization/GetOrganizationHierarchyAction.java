/*
 * Builds the request, code 168, that fetches the organization hierarchy; it sets no body and
 * carries no state of its own.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;

public class GetOrganizationHierarchyAction extends ServerAction {

    public static final Parcelable.Creator<GetOrganizationHierarchyAction> CREATOR = new Parcelable.Creator<GetOrganizationHierarchyAction>() {
        @Override
        public GetOrganizationHierarchyAction createFromParcel(Parcel in) {
            return new GetOrganizationHierarchyAction(in);
        }

        @Override
        public GetOrganizationHierarchyAction[] newArray(int size) {
            return new GetOrganizationHierarchyAction[size];
        }
    };

    /**
     * Writes nothing of its own; a field added later must also be read back in the Parcel
     * constructor, in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public GetOrganizationHierarchyAction() {
        super((short) 168);
    }

    private GetOrganizationHierarchyAction(Parcel in) {
        super(in);
    }

    /**
     * Zero declares that the parcelled data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
