/*
 * Extends Organization with a contact name, a contact email and a map of custom string fields.
 * Each extra field joins equality, hashing, copying and parceling after the base class has done
 * its part, so base and extra fields stay in one consistent order. Parcels carry the base fields
 * first and the three extra fields after them.
 */
package com.zenbefen.android.model.organization;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class PartnerOrganization extends Organization {

    private HashMap<String, String> customFields;
    private String contactEmail;
    private String contactName;

    public PartnerOrganization() {
    }

    /**
     * The custom field map is copied into a new HashMap, so adding or removing entries on the copy
     * leaves the source map unchanged; null stays null.
     */
    public PartnerOrganization(PartnerOrganization partnerOrganization) {
        super(partnerOrganization);
        this.customFields = partnerOrganization.customFields != null
                ? new HashMap<>(partnerOrganization.customFields) : null;
        this.contactEmail = partnerOrganization.contactEmail;
        this.contactName = partnerOrganization.contactName;
    }

    /**
     * Base fields must match first through super.equals; then each extra field must be null on
     * both sides or equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        PartnerOrganization that = (PartnerOrganization) o;

        if (customFields != null ? !customFields.equals(that.customFields) : that.customFields != null)
            return false;
        if (contactEmail != null ? !contactEmail.equals(that.contactEmail) : that.contactEmail != null)
            return false;
        return contactName != null ? contactName.equals(that.contactName) : that.contactName == null;

    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactName() {
        return contactName;
    }

    public HashMap<String, String> getCustomFields() {
        return customFields;
    }

    /**
     * Starts from the base hash and folds in each extra field with the factor 31, using 0 for
     * null.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (customFields != null ? customFields.hashCode() : 0);
        result = 31 * result + (contactEmail != null ? contactEmail.hashCode() : 0);
        result = 31 * result + (contactName != null ? contactName.hashCode() : 0);
        return result;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super must write first, matching the Parcel constructor, which reads the base fields
        // through super(in) before the map and the two strings.
        super.writeToParcel(dest, flags);
        dest.writeSerializable(customFields);
        dest.writeString(this.contactEmail);
        dest.writeString(this.contactName);
    }

    protected PartnerOrganization(Parcel in) {
        super(in);
        // The map is carried as a Java serializable value, and the cast back to HashMap is
        // unchecked.
        this.customFields = (HashMap<String, String>) in.readSerializable();
        this.contactEmail = in.readString();
        this.contactName = in.readString();
    }

    public static final Creator<PartnerOrganization> CREATOR = new Creator<PartnerOrganization>() {
        @Override
        public PartnerOrganization createFromParcel(Parcel in) {
            return new PartnerOrganization(in);
        }

        @Override
        public PartnerOrganization[] newArray(int size) {
            return new PartnerOrganization[size];
        }
    };
}
