/*
 * Serializes an Organization into the JSON body of a request with action code 139 that updates it
 * on the server. The common fields are always written, while the optional enum fields and the
 * address are written only when present. A PartnerOrganization also adds its contact details and a
 * filtered map of custom fields. Unlike the client invite actions, the address object is built
 * field by field rather than through Gson, and the parcel carries only ServerAction's state.
 */
package com.zenbefen.android.model.protocol.action.organization;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zenbefen.android.model.organization.OrgAddress;
import com.zenbefen.android.model.organization.Organization;
import com.zenbefen.android.model.organization.PartnerOrganization;
import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Set;

public class UpdateOrganizationAction extends ServerAction {

    public UpdateOrganizationAction(Organization organization) {
        super((short) 139);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", organization.getId());
        jsonObject.addProperty("name", organization.getName());
        jsonObject.addProperty("logoUrl", organization.getLogoUrl());
        jsonObject.addProperty("description", organization.getDescription());
        jsonObject.addProperty("tz", organization.getTz());
        // The type is sent by enum name without a null check, so it must be set; locationTerm and
        // individualOrgName below are optional and dropped from the body when null.
        jsonObject.addProperty("type", organization.getType().name());
        jsonObject.addProperty("canCreateOrgs", organization.isCanCreateOrgs());
        if (organization.getLocationTerm() != null) {
            jsonObject.addProperty("locationTerm", organization.getLocationTerm().name());
        }
        if (organization.getIndividualOrgName() != null) {
            jsonObject.addProperty("individualOrgName", organization.getIndividualOrgName().name());
        }

        OrgAddress orgAddress = organization.getAddress();
        if (orgAddress != null) {
            // Only these five address fields are placed in the nested address object.
            JsonObject addressObj = new JsonObject();
            addressObj.addProperty("fullAddress", orgAddress.getFullAddress());
            addressObj.addProperty("city", orgAddress.getCity());
            addressObj.addProperty("country", orgAddress.getCountry());
            addressObj.addProperty("state", orgAddress.getState());
            addressObj.addProperty("zip", orgAddress.getZip());

            jsonObject.add("address", addressObj);
        }

        jsonObject.addProperty("phoneNumber", organization.getPhoneNumber());

        if (organization instanceof PartnerOrganization) {
            PartnerOrganization partnerOrg = (PartnerOrganization) organization;
            jsonObject.addProperty("contactEmail", partnerOrg.getContactEmail());
            jsonObject.addProperty("contactName", partnerOrg.getContactName());

            HashMap<String, String> customFields = partnerOrg.getCustomFields();
            // A null map leaves customFields out, but a non-null map always yields the key, as an
            // empty object when every value is empty.
            if (customFields != null) {

                JsonObject customFieldsObj = new JsonObject();
                Set<String> keys = customFields.keySet();
                for (String key : keys) {
                    String val = customFields.get(key);
                    // Entries whose value is null or empty are skipped, so a map of a to "x" and b
                    // to "" is sent as just {"a":"x"}.
                    if (!TextUtils.isEmpty(val)) {
                        customFieldsObj.addProperty(key, val);
                    }
                }

                jsonObject.add("customFields", customFieldsObj);

            }
        }

        setBody(jsonObject.toString());
    }

    private UpdateOrganizationAction(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<UpdateOrganizationAction> CREATOR = new Parcelable.Creator<UpdateOrganizationAction>() {
        @Override
        public UpdateOrganizationAction createFromParcel(Parcel parcel) {
            return new UpdateOrganizationAction(parcel);
        }

        @Override
        public UpdateOrganizationAction[] newArray(int size) {
            return new UpdateOrganizationAction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);

    }

}
