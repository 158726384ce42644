/*
 * Three wordings for a location, each with singular and plural display text; Organization parcels
 * them by ordinal, so keep their order.
 */
package com.zenbefen.android.model.organization;

public enum LocationTerm {

    LOCATION("Location", "Locations"),
    JOB_SITE("Job site", "Job sites"),
    FACILITY("Facility", "Facilities"),;

    public final String term;
    public final String pluralTerm;

    LocationTerm(String term, String pluralTem) {
        this.term = term;
        this.pluralTerm = pluralTem;
    }

}
