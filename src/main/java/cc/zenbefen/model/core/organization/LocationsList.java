/*
 * Wraps an OrgLocation array that is exposed through a single getter, with no setter in the class.
 */
package cc.zenbefen.model.core.organization;

public final class LocationsList {

    private OrgLocation[] locations;
	
    public OrgLocation[] getLocations() {
		return locations;
	}

}
