/*
 * Builds the request, code 108, that fetches an organization's users. The body is the bare decimal
 * org id rather than a JSON object, so org 42 gives the body "42".
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.protocol.ServerAction;

public final class GetOrganizationUsersAction extends ServerAction {

    public static final Parcelable.Creator<GetOrganizationUsersAction> CREATOR = new Parcelable.Creator<GetOrganizationUsersAction>() {
        @Override
        public GetOrganizationUsersAction createFromParcel(Parcel in) {
            return new GetOrganizationUsersAction(in);
        }

        @Override
        public GetOrganizationUsersAction[] newArray(int size) {
            return new GetOrganizationUsersAction[size];
        }
    };

    public GetOrganizationUsersAction(int orgId) {
        super((short) 108);
        setBody(String.valueOf(orgId));
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * CREATOR calls this to rebuild an instance; the class adds no fields, so nothing past the
     * base state is read.
     */
    protected GetOrganizationUsersAction(Parcel in) {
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
