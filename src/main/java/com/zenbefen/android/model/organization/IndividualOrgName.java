/*
 * Five fixed names for an individual organization, each with a display label; Organization parcels
 * them by ordinal, so the order of the constants matters.
 */
package com.zenbefen.android.model.organization;

public enum IndividualOrgName {

    HOME("Home"),
    HOUSEHOLD("Household"),
    FAMILY("Family"),
    COMPANY("My company"),
    ORGANIZATION("My organization"),;

    public final String label;

    IndividualOrgName(String label) {
        this.label = label;
    }

}
