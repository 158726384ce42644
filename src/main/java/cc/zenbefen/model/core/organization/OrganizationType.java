/*
 * Lists the organization kinds, each with a display label, and passes them through Parcel by
 * writing only the ordinal. find turns a stored string back into a constant. isPartnerSupported,
 * PARTNER_TYPES and PARTNER_DEFAULT pick out the four partner kinds.
 */
package cc.zenbefen.model.core.organization;

import android.os.Parcel;
import android.os.Parcelable;

public enum OrganizationType implements Parcelable {

    ROOT("ROOT"),
    BUSINESS("Business"),
    PERSONAL_GROUP("Personal group"),
    PARTNERS_GROUP("Partners group"),
    PERSONAL("Personal"),
    BRANCH("Branch"),
    DISTRIBUTOR("Distributor"),
    CONTRACTOR("Contractor"),
    INSTALLER("Installer"),
    RESELLER("Reseller");

    OrganizationType(String label) {
        this.label = label;
    }

    /**
     * Matches either the exact label or the constant name ignoring case. "Personal group" and
     * "personal_group" both give PERSONAL_GROUP, but "personal group" matches neither and yields
     * null, as a null input does.
     */
    public static OrganizationType find(String value) {
        if (value == null) {
            return null;
        }
        for (var e : values()){
            if (value.equals(e.label) || value.equalsIgnoreCase(e.name())) {
                return e;
            }
        }
        return null;
    }

    /**
     * Accepts the same four constants as PARTNER_TYPES, so adding a partner kind means updating
     * both places.
     */
    public boolean isPartnerSupported () {
        switch (this) {
            case DISTRIBUTOR:
            case CONTRACTOR:
            case INSTALLER:
            case RESELLER:
                return true;
            default: return false;
        }
    }

    public final String label;

    public static final OrganizationType[] PARTNER_TYPES = {
            DISTRIBUTOR,
            CONTRACTOR,
            INSTALLER,
            RESELLER
    };

    public static final OrganizationType PARTNER_DEFAULT = CONTRACTOR;

    public static final Creator<OrganizationType> CREATOR = new Creator<OrganizationType>() {
        @Override
        public OrganizationType createFromParcel(Parcel source) {
            // Reads back the ordinal written by writeToParcel, so both ends need the same constant
            // order. An ordinal outside 0..9 throws ArrayIndexOutOfBoundsException.
            return OrganizationType.values()[source.readInt()];
        }

        @Override
        public OrganizationType[] newArray(int size) {
            return new OrganizationType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}
