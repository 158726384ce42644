/*
 * Builds the request that edits the caller's own organization by copying selected Organization
 * fields into a hand-built JSON body, rather than serializing the object with Gson. The action
 * also keeps an Organization built from the argument, plus a tracked flag that the static
 * isTracked can test on any ServerAction. writeToParcel appends the organization and then the flag
 * after ServerAction's data, and the Parcel constructor reads them back in that same order.
 */
package cc.zenbefen.client.protocol.action.organization;

import android.os.Parcel;
import android.text.TextUtils;

import androidx.core.os.ParcelCompat;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;
import cc.zenbefen.model.core.organization.OrgAddress;
import cc.zenbefen.model.core.organization.Organization;
import cc.zenbefen.model.core.organization.PartnerOrganization;

import com.google.gson.JsonObject;

import java.util.HashMap;

public class EditOwnOrganizationAction extends ServerAction {

    private final Organization organization;
    private final boolean tracked;

    /**
     * Returns false for any other action type and for null, since instanceof is false for null.
     */
    public static boolean isTracked(ServerAction action) {
        if (action instanceof EditOwnOrganizationAction) {
            return ((EditOwnOrganizationAction) action).isTracked();
        }
        return false;
    }

    public Organization getOrganization() {
        return organization;
    }

    public EditOwnOrganizationAction(Organization organization, boolean tracked) {
        super(Action.EDIT_OWN_ORG);
        this.tracked = tracked;

        // The stored organization is a new Organization made from the argument, not the caller's
        // reference, while the body below still reads from the argument itself.
        this.organization = new Organization(organization);

        JsonObject bodyJson = new JsonObject();

        bodyJson.addProperty("id", organization.getId());
        bodyJson.addProperty("name", organization.getName());
        bodyJson.addProperty("logoUrl", organization.getLogoUrl());
        bodyJson.addProperty("description", organization.getDescription());
        bodyJson.addProperty("tz", organization.getTz());
        // The type is sent as its enum constant name, and this line requires a non-null type.
        bodyJson.addProperty("type", organization.getType().name());
        bodyJson.addProperty("canCreateOrgs", organization.isCanCreateOrgs());
        // These two enums are optional: when null the key is omitted, otherwise the constant name
        // is sent.
        if (organization.getLocationTerm() != null) {
            bodyJson.addProperty("locationTerm", organization.getLocationTerm().name());
        }
        if (organization.getUnitSystem() != null) {
            bodyJson.addProperty("unitSystem", organization.getUnitSystem().name());
        }

        // The address is built field by field, so only these five values are sent, and a null
        // address omits the key.
        OrgAddress business = organization.getAddress();
        if (business != null) {
            JsonObject addressJsonObject = new JsonObject();
            addressJsonObject.addProperty("fullAddress", business.getFullAddress());
            addressJsonObject.addProperty("city", business.getCity());
            addressJsonObject.addProperty("country", business.getCountry());
            addressJsonObject.addProperty("state", business.getState());
            addressJsonObject.addProperty("zip", business.getZip());
            bodyJson.add("address", addressJsonObject);
        }

        bodyJson.addProperty("phoneNumber", organization.getPhoneNumber());

        // Contact details and custom fields are sent only for PartnerOrganization instances; org
        // is the same object viewed as that type.
        if (organization instanceof PartnerOrganization org) {
            bodyJson.addProperty("contactEmail", org.getContactEmail());
            bodyJson.addProperty("contactName", org.getContactName());

            HashMap<String, String> customFields = org.getCustomFields();

            // A null map omits customFields, but any non-null map sends the object, even when it
            // ends up empty.
            if (customFields != null) {
                JsonObject customFieldsJsonObject = new JsonObject();
                for (String customFieldKey : customFields.keySet()) {
                    String value = customFields.get(customFieldKey);
                    // TextUtils.isEmpty is true for both null and empty strings, so
                    // {"a":"1","b":""} is sent as {"a":"1"}.
                    if (!TextUtils.isEmpty(value)) {
                        customFieldsJsonObject.addProperty(customFieldKey, value);
                    }
                }

                bodyJson.add("customFields", customFieldsJsonObject);
            }
        }

        setBody(bodyJson.toString());
    }

    public boolean isTracked() {
        return tracked;
    }

    private EditOwnOrganizationAction(Parcel in) {
        super(in);
        this.organization = in.readParcelable(Organization.class.getClassLoader());
        this.tracked = ParcelCompat.readBoolean(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(organization, flags);
        ParcelCompat.writeBoolean(dest, tracked);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EditOwnOrganizationAction> CREATOR = new Creator<>() {
        @Override
        public EditOwnOrganizationAction createFromParcel(Parcel in) {
            return new EditOwnOrganizationAction(in);
        }

        @Override
        public EditOwnOrganizationAction[] newArray(int size) {
            return new EditOwnOrganizationAction[size];
        }
    };

}
