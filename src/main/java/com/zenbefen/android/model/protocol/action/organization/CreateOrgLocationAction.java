/*
 * Builds the request, code 208, that creates an organization location; its body is the whole
 * OrgLocation, serialized with the simple Gson instance. There is no writeToParcel override, so
 * only the inherited state is parcelled.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbefen.android.model.organization.OrgLocation;
import com.zenbefen.android.model.protocol.ServerAction;

import serialization.GsonHelper;

public class CreateOrgLocationAction extends ServerAction {

    public static final Parcelable.Creator<CreateOrgLocationAction> CREATOR = new Parcelable.Creator<CreateOrgLocationAction>() {
        @Override
        public CreateOrgLocationAction createFromParcel(Parcel in) {
            return new CreateOrgLocationAction(in);
        }

        @Override
        public CreateOrgLocationAction[] newArray(int size) {
            return new CreateOrgLocationAction[size];
        }
    };

    public CreateOrgLocationAction(OrgLocation location) {
        super((short) 208);
        // The JSON string is fixed here, so later edits to location do not change the request.
        setBody(GsonHelper.getSimpleGson().toJson(location));
    }

    private CreateOrgLocationAction(Parcel in) {
        super(in);
    }

}
