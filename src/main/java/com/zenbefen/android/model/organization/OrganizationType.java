/*
 * Lists organization kinds with display labels, marks which kinds support partners, and turns text
 * into a kind. find falls back to CONTRACTOR for null or unknown text. As a Parcelable, each
 * constant is written and read as its ordinal.
 */
package com.zenbefen.android.model.organization;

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
    RESELLER("Reseller"),;

    public final String label;

    OrganizationType(String label) {
        this.label = label;
    }

    /**
     * True only for DISTRIBUTOR, CONTRACTOR, INSTALLER and RESELLER.
     */
    public boolean isPartnerSupported() {
        switch (this) {
            case DISTRIBUTOR:
            case CONTRACTOR:
            case INSTALLER:
            case RESELLER:
                return true;
            default:
                return false;
        }
    }

    /**
     * Matches either the exact label or the constant name ignoring case. Example: "Partners group"
     * and "partners_group" both give PARTNERS_GROUP, while "partners group" matches neither and
     * gives CONTRACTOR.
     */
    public static OrganizationType find(String name) {
        if (name == null) {
            return CONTRACTOR;
        }

        for (OrganizationType organizationType : values()) {
            if (name.equals(organizationType.label)
                    || name.equalsIgnoreCase(organizationType.name())) {
                return organizationType;
            }
        }
        return CONTRACTOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }

    public static final Creator<OrganizationType> CREATOR = new Creator<OrganizationType>() {
        @Override
        public OrganizationType createFromParcel(Parcel in) {
            return OrganizationType.values()[in.readInt()];
        }

        @Override
        public OrganizationType[] newArray(int size) {
            return new OrganizationType[size];
        }
    };

}
