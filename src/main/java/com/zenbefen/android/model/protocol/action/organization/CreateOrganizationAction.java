/*
 * Builds the request, code 120, that creates an organization; the body is the Organization
 * serialized whole by the simple Gson instance, not wrapped in another object.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.protocol.ServerAction;

import serialization.GsonHelper;

public class CreateOrganizationAction extends ServerAction {

    public static final Parcelable.Creator<CreateOrganizationAction> CREATOR = new Parcelable.Creator<CreateOrganizationAction>() {
        @Override
        public CreateOrganizationAction createFromParcel(Parcel in) {
            return new CreateOrganizationAction(in);
        }

        @Override
        public CreateOrganizationAction[] newArray(int size) {
            return new CreateOrganizationAction[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public CreateOrganizationAction(Organization organization) {
        super((short) 120);
        // The JSON string is taken at construction, so changes to organization afterwards do not
        // reach the request.
        setBody(GsonHelper.getSimpleGson().toJson(organization));
    }

    private CreateOrganizationAction(Parcel in) {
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
