/*
 * Holds an OrgLocation array behind a getter; no member here assigns it, so it is null on
 * construction.
 */
package com.zenbefen.android.model.organization;

public final class LocationsList {

    private OrgLocation[] locations;

    public LocationsList() {
    }

    public OrgLocation[] getLocations() {
        return locations;
    }
}
