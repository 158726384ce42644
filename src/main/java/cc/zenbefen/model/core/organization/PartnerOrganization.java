/*
 * Extends Organization with a map of custom string fields, a contact email and a contact name, and
 * carries them through copying, equality, hashing and parcelling. Each of these steps first
 * delegates to the Organization version and then handles the three extra fields, so the superclass
 * data comes first in both the parcel and the hash.
 */
package cc.zenbefen.model.core.organization;

import android.os.Parcel;

import java.util.Objects;

import java.util.HashMap;

public class PartnerOrganization extends Organization {

    private HashMap<String, String> customFields;

    private String contactEmail;

    private String contactName;

    public PartnerOrganization() {
    }

    public PartnerOrganization(PartnerOrganization base) {
        super(base);
        // Copies the map into a new HashMap so that edits to the copy's map leave base's map
        // untouched. The String keys and values are shared, and a null map stays null.
        this.customFields = base.customFields == null ? null : new HashMap<>(base.customFields);
        this.contactEmail = base.contactEmail;
        this.contactName = base.contactName;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactName() {
        return contactName;
    }

    /**
     * Returns the live map rather than a copy, so changing it changes this object's equality and
     * hash.
     */
    public HashMap<String, String> getCustomFields() {
        return customFields;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes means a PartnerOrganization never equals an instance of another
        // class, even when the shared fields are identical.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        PartnerOrganization that = (PartnerOrganization) o;
        if (!Objects.equals(customFields, that.customFields)) {
            return false;
        }
        if (!Objects.equals(contactEmail, that.contactEmail)) {
            return false;
        }
        return Objects.equals(contactName, that.contactName);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Null fields add 0, which keeps the hash consistent with the null-tolerant Objects.equals
        // checks in equals.
        result = 31 * result + (customFields != null ? customFields.hashCode() : 0);
        result = 31 * result + (contactEmail != null ? contactEmail.hashCode() : 0);
        result = 31 * result + (contactName != null ? contactName.hashCode() : 0);
        return result;
    }

    protected PartnerOrganization(Parcel in) {
        super(in);
        // The read order must mirror writeToParcel: superclass data, then the serializable map,
        // then the email, then the name.
        customFields = (HashMap<String, String>) in.readSerializable();
        this.contactEmail = in.readString();
        this.contactName = in.readString();
    }

    public static final Creator<PartnerOrganization> CREATOR = new Creator<PartnerOrganization>() {
        @Override
        public PartnerOrganization createFromParcel(Parcel source) {
            return new PartnerOrganization(source);
        }

        @Override
        public PartnerOrganization[] newArray(int size) {
            return new PartnerOrganization[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.customFields);
        dest.writeString(this.contactEmail);
        dest.writeString(this.contactName);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
